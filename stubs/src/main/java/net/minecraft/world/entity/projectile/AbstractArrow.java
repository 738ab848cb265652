// Plain stand-in of Minecraft's AbstractArrow: holds only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** An arrow-like projectile; {@code f_36705_} says whether players may pick it up again. */
public abstract class AbstractArrow extends Projectile {
    private static final ResourceKey<DamageType> ARROW = ResourceKey.m_135785_(DamageTypes.REGISTRY, new ResourceLocation("arrow"));

    public AbstractArrow.Pickup f_36705_ = AbstractArrow.Pickup.DISALLOWED;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** tick: flies, pulled down 0.05 a tick, until it sticks in a block. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!inGround) {
            fly(0.05);
        }
    }

    /** onHit: a hit entity takes 6 damage (a fully drawn bow's arrow) and the arrow is gone; in a block it sticks where it hit. */
    @Override
    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) {
            if (e.m_82443_() instanceof LivingEntity living) {
                living.m_6469_(new DamageSource(ARROW, this, m_19749_()), 6.0F);
            }
            m_146870_();
            return;
        }
        Vec3 at = hit.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        this.inGround = true;
    }

    /** playerTouch: a stuck arrow goes into the player's inventory when its pickup allows that (creative only: just gone). */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || !inGround) {
            return;
        }
        boolean taken = switch (f_36705_) {
            case ALLOWED -> player.m_150109_().m_36054_(new ItemStack(Items.f_42412_));
            case CREATIVE_ONLY -> player.m_7500_();
            default -> false;
        };
        if (taken) {
            m_146870_();
        }
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
