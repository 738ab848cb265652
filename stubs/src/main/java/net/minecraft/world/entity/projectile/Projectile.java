// Plain stand-in of Minecraft's Projectile: holds only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import host.Hooks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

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

    /** Sets off from the shooter's eyes along its look, at the speed in blocks a tick; the shooter owns it. */
    public void shootFrom(Entity shooter, float speed) {
        this.cachedOwner = shooter;
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_20256_(shooter.m_20252_(1.0F).m_82490_(speed));
    }

    /**
     * One tick of flight: moves by its motion (slowed by the air, pulled down by gravity); the
     * first player (not the owner) or block on the way is hit: ProjectileImpactEvent, and unless
     * that is cancelled (it flies on), {@link #onHit}. Below the world it is gone.
     */
    protected void fly(double gravity) {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        for (Player player : m_9236_().m_6907_()) {
            Optional<Vec3> at = player == cachedOwner || player.m_5833_() ? Optional.empty() : player.m_20191_().m_82400_(0.3).clip(from, to);
            if (at.isPresent()) {
                hit = new EntityHitResult(player, at.get());
                to = at.get();
            }
        }
        m_6034_(from.f_82479_ + m_20184_().f_82479_, from.f_82480_ + m_20184_().f_82480_, from.f_82481_ + m_20184_().f_82481_);
        m_20256_(m_20184_().m_82490_(0.99).m_82520_(0.0, -gravity, 0.0));
        if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            String what = hit instanceof BlockHitResult b ? "block " + b.m_82425_().m_123341_() + " " + b.m_82425_().m_123342_()
                    + " " + b.m_82425_().m_123343_() : ((EntityHitResult) hit).m_82443_().m_7755_().getString();
            Hooks.line("[hit] " + m_7755_().getString() + " on " + what);
            onHit(hit);
        }
        if (m_20186_() < -128.0) {
            m_146870_();
        }
    }

    /** What a hit does: here, the projectile is gone. */
    protected void onHit(HitResult hit) {
        m_146870_();
    }
}
