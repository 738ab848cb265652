// Plain stand-in of Minecraft's TripWireHookBlock: a tripwire hook facing one way, powered or not.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Facing and powered only, without the game's attached property; the four wall boxes match the
 * game's, with east reached through default.
 */
public class TripWireHookBlock extends Block {
    /** POWERED. */
    public static final BooleanProperty f_57668_ = BlockStateProperties.f_61448_;

    public TripWireHookBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH).m_61124_(f_57668_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, f_57668_);
    }

    /** A hook on the wall behind its facing. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(BlockStateProperties.f_61374_)) {
            case NORTH -> Block.m_49796_(5.0, 0.0, 10.0, 11.0, 10.0, 16.0);
            case SOUTH -> Block.m_49796_(5.0, 0.0, 0.0, 11.0, 10.0, 6.0);
            case WEST -> Block.m_49796_(10.0, 0.0, 5.0, 16.0, 10.0, 11.0);
            default -> Block.m_49796_(0.0, 0.0, 5.0, 6.0, 10.0, 11.0);
        };
    }
}
