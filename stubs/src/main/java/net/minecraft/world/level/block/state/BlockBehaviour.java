// Plain stand-in of Minecraft's BlockBehaviour: a block's settings and the shape/fluid rules of its states.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean f_60443_;
    protected final Properties f_60439_;

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
    }

    /** getShape: the outline; a full cube unless a block says otherwise. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape: the outline, or nothing for blocks without collision. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    /** getFluidState: none, unless the block is a liquid. */
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    /** use: a player's right click on the block; most blocks do nothing. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean isAir;

        private Properties() {}

        /** of: a plain solid block. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** copy: the same settings as another block. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties copy = new Properties();
            copy.hasCollision = block.f_60439_.hasCollision;
            copy.isAir = block.f_60439_.isAir;
            return copy;
        }

        /** noCollission. */
        public Properties m_60910_() {
            this.hasCollision = false;
            return this;
        }

        /** air. */
        public Properties m_60996_() {
            this.isAir = true;
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, ?> definition) {
            super(owner, values, definition);
        }

        /** asState. */
        protected abstract BlockState m_7160_();

        /** getBlock. */
        public Block m_60734_() {
            return f_61112_;
        }

        /** is(block). */
        public boolean m_60713_(Block block) {
            return f_61112_ == block;
        }

        /** isAir. */
        public boolean m_60795_() {
            return f_61112_.f_60439_.isAir;
        }

        /**
         * isSolid: as the game works it out, a block with collision whose collision box covers on
         * average at least about three quarters of a cube per side, or is a full block tall.
         */
        public boolean m_280555_() {
            if (!f_61112_.f_60443_) {
                return false;
            }
            VoxelShape shape = m_60742_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_, CollisionContext.m_82749_());
            if (shape.m_83281_()) {
                return false;
            }
            AABB bounds = shape.m_83215_();
            double size = (bounds.m_82362_() + bounds.m_82376_() + bounds.m_82385_()) / 3.0;
            return size >= 0.7291666666666666 || bounds.m_82376_() >= 1.0;
        }

        /** getShape(level, pos, context). */
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return f_61112_.m_5940_(m_7160_(), level, pos, context);
        }

        /** getCollisionShape(level, pos). */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return m_60742_(level, pos, CollisionContext.m_82749_());
        }

        /** getCollisionShape(level, pos, context). */
        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return f_61112_.m_5939_(m_7160_(), level, pos, context);
        }

        /** getFluidState. */
        public FluidState m_60819_() {
            return f_61112_.m_5888_(m_7160_());
        }

        /** use: the block's answer to a right click on it. */
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }
    }
}
