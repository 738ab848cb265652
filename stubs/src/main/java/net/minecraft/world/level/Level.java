// Plain stand-in of Minecraft's Level: a block map (air elsewhere), block entities and an entity list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import host.Hooks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.BlockEvent;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD. */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;

    /** isClientSide. */
    public final boolean f_46443_;
    /** random. */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final List<Entity> entities;
    private final WorldBorder worldBorder;
    protected long gameTime;

    /** A level of its own: an empty world (all air) with no entities. */
    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.blocks = new HashMap<>();
        this.blockEntities = new HashMap<>();
        this.entities = new ArrayList<>();
        this.worldBorder = new WorldBorder();
    }

    /**
     * A view of another level's world (for the client level of the integrated server): the same
     * dimension, blocks, block entities, entity list and border, seen from the given side.
     */
    protected Level(Level shared, boolean isClientSide) {
        this.dimension = shared.dimension;
        this.f_46443_ = isClientSide;
        this.blocks = shared.blocks;
        this.blockEntities = shared.blockEntities;
        this.entities = shared.entities;
        this.worldBorder = shared.worldBorder;
    }

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide. */
    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getServer: none, except on a server level. */
    public MinecraftServer m_7654_() {
        return null;
    }

    /** getRandom. */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getWorldBorder. */
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** isOutsideBuildHeight: below -64 or from 320 up. */
    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < MIN_BUILD_HEIGHT || pos.m_123342_() >= MAX_BUILD_HEIGHT;
    }

    /** isLoaded: the whole world is loaded here, within the build height. */
    public boolean m_46749_(BlockPos pos) {
        return !m_151570_(pos);
    }

    /** hasChunkAt: every chunk exists here. */
    public boolean m_46805_(BlockPos pos) {
        return m_46749_(pos);
    }

    /** getBlockState: the stored state, air elsewhere. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** getFluidState: the fluid of the block there. */
    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** Stand-in only: every stored (non-air) block of the level, by position (the server saves them). */
    public Map<BlockPos, BlockState> blocks() {
        return Collections.unmodifiableMap(blocks);
    }

    /** Stand-in only: every block entity of the level (the host draws them). */
    public Collection<BlockEntity> blockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    /**
     * setBlock: stores the state (air clears the position) and keeps the block entity in step: a
     * new block that carries one gets a fresh one, a block that does not loses it, and a changed
     * state of the same block updates it. Answers false outside the build height or when nothing
     * changed. With flag 1 the neighbours are told (blockUpdated).
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) {
            return false;
        }
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        Block newBlock = state.m_60734_();
        BlockEntity existing = blockEntities.get(key);
        if (old.m_60734_() != newBlock || !(newBlock instanceof EntityBlock)) {
            if (existing != null) {
                existing.m_7651_();
                blockEntities.remove(key);
            }
            if (newBlock instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) {
                    created.m_142339_(this);
                    blockEntities.put(key, created);
                }
            }
        } else if (existing != null) {
            existing.m_155250_(state);
        }
        if ((flags & 1) != 0) {
            m_46672_(key, old.m_60734_());
        }
        return true;
    }

    /** removeBlock: air in its place. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    /** blockUpdated: tells the neighbours a block changed (Forge posts NeighborNotifyEvent; no block reacts in the stand-in). */
    public void m_46672_(BlockPos pos, Block block) {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, m_8055_(pos), EnumSet.allOf(Direction.class), false));
    }

    /** playSound at the centre of a block. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound at a point: the host prints it. */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Hooks.line("[sound] " + sound.m_11660_());
    }

    /** addParticle: particles are not drawn. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** addFreshEntity: posts EntityJoinLevelEvent (as Forge does); a cancelled entity is not added. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    /** The live entity list (removed entities are dropped from it on every look-up). */
    protected List<Entity> entityList() {
        entities.removeIf(Entity::m_213877_);
        return entities;
    }

    /** getEntity(id). */
    public Entity m_6815_(int id) {
        for (Entity e : entityList()) {
            if (e.m_19879_() == id) {
                return e;
            }
        }
        return null;
    }

    /** players: every player entity in the level. */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e instanceof Player p) {
                players.add(p);
            }
        }
        return players;
    }

    /** getEntitiesOfClass(class, box): entities of that class touching the box, spectators excluded. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    /** getEntitiesOfClass(class, box, filter). */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : new ArrayList<>(entityList())) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }
}
