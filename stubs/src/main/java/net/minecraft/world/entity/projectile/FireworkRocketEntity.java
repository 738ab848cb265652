// Plain stand-in of Minecraft's FireworkRocketEntity: holds only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A launched firework rocket; it keeps the rocket stack (flight and explosions in its tag). */
public class FireworkRocketEntity extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.f_20451_, level);
        m_6034_(x, y, z);
        if (!stack.m_41619_()) {
            this.item = stack.m_41777_();
        }
        m_20334_(0.0, 0.05, 0.0);
    }
}
