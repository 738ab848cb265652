// Plain stand-in of Minecraft's LivingEntity: holds only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * An entity with health, held items and status effects. Damage, falls and death post Forge's
 * living events the way the game does.
 */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected boolean f_20890_;

    public float f_20885_;
    public float f_20886_;
    public int f_20916_;
    public int f_20917_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    // ---- health

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** Attributes are not modelled: every living entity has the player's 20 health. */
    public float m_21233_() {
        return 20.0F;
    }

    public int m_21230_() {
        return 0;
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    // ---- held and worn items

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    // ---- effects

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** Host: the game's addEffect: added unless MobEffectEvent.Applicable answers DENY; answers whether it was added. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) {
            return false;
        }
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    /** Counts every effect down one tick and drops the finished ones. */
    protected void m_21217_() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().m_19552_(this, () -> {})) {
                it.remove();
            }
        }
    }

    // ---- ticking, damage and death

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_20886_ = f_20885_;
        if (f_20916_ > 0) {
            f_20916_--;
        }
        m_21217_();
        aiStep();
    }

    /** aiStep: what the entity does by itself each tick (here: nothing, except a client's own player walking). */
    protected void aiStep() {
    }

    /**
     * Hurts the entity: posts LivingAttackEvent (cancel = no damage); an invulnerable entity
     * stops there. Then LivingHurtEvent (which may change the amount), lowers health and dies at
     * zero. Answers whether damage was dealt.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_()) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return false;
        }
        m_21153_(m_21223_() - hurt.getAmount());
        this.f_20917_ = 10;
        this.f_20916_ = 10;
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /**
     * Fall damage on landing: LivingFallEvent may cancel it or change distance and multiplier;
     * the first three blocks are free.
     */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    /** Dies unless LivingDeathEvent is cancelled; then drops its loot through LivingDropsEvent. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (!m_213877_() && !f_20890_) {
            this.f_20890_ = true;
            if (!m_9236_().m_5776_()) {
                m_6668_(source);
            }
        }
    }

    protected void m_6668_(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        captureDrops(drops);
        m_5907_();
        captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, true))) {
            for (ItemEntity drop : drops) {
                m_9236_().m_7967_(drop);
            }
        }
    }

    /** Drops what the entity carries on death; plain living entities carry nothing. */
    protected void m_5907_() {
    }
}
