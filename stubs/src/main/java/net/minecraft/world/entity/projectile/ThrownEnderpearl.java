// Plain stand-in of Minecraft's ThrownEnderpearl: holds only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

/** A thrown ender pearl. */
public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42584_;
    }

    /** onHit: the owner (a player in this level) lands where the pearl hit, unless EntityTeleportEvent.EnderPearl is cancelled. */
    @Override
    protected void onHit(HitResult hit) {
        Vec3 at = hit.m_82450_();
        if (m_19749_() instanceof ServerPlayer owner && owner.m_9236_() == m_9236_()
                && !MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent.EnderPearl(owner, at.f_82479_, at.f_82480_, at.f_82481_, this, 5.0F, hit))) {
            owner.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        }
        super.onHit(hit);
    }
}
