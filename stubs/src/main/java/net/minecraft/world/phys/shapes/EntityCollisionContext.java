// Plain stand-in of Minecraft's EntityCollisionContext: a collision context that knows its entity.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** No block shape here depends on who asks, so the entity is only kept. */
public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext f_82868_ = new EntityCollisionContext(null);

    protected EntityCollisionContext(Entity entity) {
    }
}
