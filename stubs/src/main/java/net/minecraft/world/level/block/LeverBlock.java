// Plain stand-in of Minecraft's LeverBlock: a lever that is on (powered) or off.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * No use handling is defined here, so the lever cannot be flipped by hand, unlike Minecraft, where
 * using it toggles POWERED and updates neighbours.
 */
public class LeverBlock extends FaceAttachedHorizontalDirectionalBlock {
    /** POWERED. */
    public static final BooleanProperty f_54622_ = BlockStateProperties.f_61448_;

    public LeverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_54622_, false)
                .m_61124_(f_53179_, AttachFace.WALL));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_53179_, f_54117_, f_54622_);
    }

    /** A small stalk on the face it is fixed to. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(f_54117_);
        boolean alongX = facing.m_122434_() == Direction.Axis.X;
        return switch (state.m_61143_(f_53179_)) {
            case FLOOR -> alongX ? Block.m_49796_(4.0, 0.0, 5.0, 12.0, 6.0, 11.0) : Block.m_49796_(5.0, 0.0, 4.0, 11.0, 6.0, 12.0);
            case CEILING -> alongX ? Block.m_49796_(4.0, 10.0, 5.0, 12.0, 16.0, 11.0) : Block.m_49796_(5.0, 10.0, 4.0, 11.0, 16.0, 12.0);
            case WALL -> switch (facing) {
                case NORTH -> Block.m_49796_(5.0, 4.0, 10.0, 11.0, 12.0, 16.0);
                case SOUTH -> Block.m_49796_(5.0, 4.0, 0.0, 11.0, 12.0, 6.0);
                case WEST -> Block.m_49796_(10.0, 4.0, 5.0, 16.0, 12.0, 11.0);
                default -> Block.m_49796_(0.0, 4.0, 5.0, 6.0, 12.0, 11.0);
            };
        };
    }
}
