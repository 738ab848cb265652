// Plain stand-in of Minecraft's ThrowableProjectile: holds only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A thrown projectile (snowball, egg, ender pearl). */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /** tick: flies, pulled down 0.03 a tick. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        fly(0.03);
    }
}
