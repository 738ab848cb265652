// Plain stand-in of Minecraft's Entity: holds only what the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Something in a level: position, rotation, motion, collision flags and Forge's persistent data.
 * There is no physics; the host and the mod set positions and motion directly.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private int remainingFireTicks;
    private int airSupply;
    private Entity vehicle;
    private Entity.RemovalReason removalReason;
    private CompoundTag persistentData;
    private Collection<ItemEntity> captureDrops;

    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public boolean f_19863_;
    public boolean f_19864_;
    public float f_19789_;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.airSupply = m_6062_();
    }

    public Level m_9236_() {
        return level;
    }

    protected void m_284535_(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    public String m_20149_() {
        return f_19820_.toString();
    }

    public String m_6302_() {
        return m_20149_();
    }

    public Component m_7755_() {
        // Names the entity as a literal: its type's registry path, or its class name when the type
        // is unregistered. Minecraft gives the type's translatable description instead.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237113_(key == null ? getClass().getSimpleName() : key.m_135815_());
    }

    // ---- position and rotation

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /** The block the entity stands on (just below its feet). */
    public BlockPos m_20097_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_ - 0.2, position.f_82481_);
    }

    public final void m_20343_(double x, double y, double z) {
        // Only stores the vector. Minecraft also updates the cached block and chunk position and
        // tells the level when the entity crosses a section.
        this.position = new Vec3(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
    }

    /** Moves the entity and sets where it was last tick to the same place (no interpolation). */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_20343_(x, y, z);
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            // Clamps the pitch to [-90, 90] here, while Minecraft's setter stores any finite pitch
            // unclamped.
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    public void m_5616_(float yHeadRot) {
    }

    public Direction m_6350_() {
        return Direction.m_122364_(m_146908_());
    }

    public float m_20192_() {
        return type.m_20680_().f_20378_ * 0.85F;
    }

    public AABB m_20191_() {
        float halfWidth = type.m_20680_().f_20377_ / 2.0F;
        float height = type.m_20680_().f_20378_;
        return new AABB(m_20185_() - halfWidth, m_20186_(), m_20189_() - halfWidth,
                m_20185_() + halfWidth, m_20186_() + height, m_20189_() + halfWidth);
    }

    public final Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public Vec3 m_20299_(float partialTick) {
        double x = f_19790_ + (m_20185_() - f_19790_) * partialTick;
        double y = f_19791_ + (m_20186_() - f_19791_) * partialTick + m_20192_();
        double z = f_19792_ + (m_20189_() - f_19792_) * partialTick;
        return new Vec3(x, y, z);
    }

    /** The unit vector the entity looks along. */
    public Vec3 m_20252_(float partialTick) {
        // Ignores partialTick and uses the current rotation. Minecraft interpolates from last
        // tick's rotation when partialTick is not 1.
        return m_20171_(m_146909_(), m_146908_());
    }

    protected final Vec3 m_20171_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public float m_20270_(Entity other) {
        double dx = m_20185_() - other.m_20185_();
        double dy = m_20186_() - other.m_20186_();
        double dz = m_20189_() - other.m_20189_();
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion and state

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** A player walks into this entity; plain entities do nothing. */
    public void m_6123_(Player player) {
    }

    /** Whether this source cannot hurt the entity (plain entities: never). */
    public boolean m_6673_(DamageSource source) {
        // Only a removed entity is immune here. Minecraft also checks the invulnerable flag.
        return m_213877_();
    }

    /** Fall damage on landing; plain entities take none. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    public int m_20146_() {
        return airSupply;
    }

    public int m_6062_() {
        return 300;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_5833_() {
        return false;
    }

    // ---- permissions, messages and sounds

    protected int m_8088_() {
        return 0;
    }

    public boolean m_20310_(int level) {
        return m_8088_() >= level;
    }

    /** A message from the game to this entity; plain entities ignore it. */
    public void m_213846_(Component message) {
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /** Plays a sound at the entity's position (the level reports it). */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // There is no silence check here, while Minecraft plays nothing for a silent entity.
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    // ---- ticking and removal

    /** One game tick: remembers last tick's position and rotation and counts the tick. */
    public void m_8119_() {
        m_6075_();
    }

    /**
     * Unlike Minecraft, this handles no fire damage, lava, water or portals and keeps no last
     * pitch; burning just counts down.
     */
    public void m_6075_() {
        this.f_19790_ = m_20185_();
        this.f_19791_ = m_20186_();
        this.f_19792_ = m_20189_();
        this.f_19859_ = yRot;
        this.f_19797_++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142687_(Entity.RemovalReason reason) {
        if (removalReason == null) {
            // Keeps only the first reason. Minecraft's removal also dismounts riders and notifies
            // the level's callback, which this stub does not do.
            removalReason = reason;
        }
    }

    protected void m_146912_() {
        this.removalReason = null;
    }

    public void m_146870_() {
        m_142687_(Entity.RemovalReason.DISCARDED);
    }

    /** Forge's per-entity data that mods may read and write freely. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** Forge: while set, items this entity drops are collected here instead of entering the level. */
    public Collection<ItemEntity> captureDrops() {
        return captureDrops;
    }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        this.captureDrops = value;
        return old;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_()
                + ", y=" + m_20186_() + ", z=" + m_20189_() + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
