// Plain stand-in of Minecraft's Projectile: holds only what the mod calls.
package net.minecraft.world.entity.projectile;


import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

/** Something thrown or shot, remembering its owner. */
public abstract class Projectile extends Entity implements TraceableEntity {
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    public Entity m_19749_() {
        return cachedOwner;
    }
}
