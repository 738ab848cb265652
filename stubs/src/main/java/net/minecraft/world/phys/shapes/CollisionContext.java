// Plain stand-in of Minecraft's CollisionContext: who is asking for a block's shape.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** empty: no entity. */
    static CollisionContext m_82749_() {
        return EntityCollisionContext.f_82868_;
    }

    /** of(entity). */
    static CollisionContext m_82750_(Entity entity) {
        return new EntityCollisionContext(entity);
    }
}
