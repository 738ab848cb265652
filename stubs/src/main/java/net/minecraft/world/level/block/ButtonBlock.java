// Plain stand-in of Minecraft's ButtonBlock: a button that is pressed (powered) or not.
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
 * Nothing here handles use or scheduled ticks, so the button is never pressed by hand or released,
 * unlike Minecraft, where a press powers it until a tick lets it go.
 */
public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
    /** POWERED. */
    public static final BooleanProperty f_51045_ = BlockStateProperties.f_61448_;

    public ButtonBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_51045_, false)
                .m_61124_(f_53179_, AttachFace.WALL));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_53179_, f_54117_, f_51045_);
    }

    /** A flat plate on the face it is fixed to: 2/16 thick, 1/16 while pressed. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(f_54117_);
        boolean alongX = facing.m_122434_() == Direction.Axis.X;
        double t = state.m_61143_(f_51045_) ? 1.0 : 2.0;
        return switch (state.m_61143_(f_53179_)) {
            case FLOOR -> alongX ? Block.m_49796_(6.0, 0.0, 5.0, 10.0, t, 11.0) : Block.m_49796_(5.0, 0.0, 6.0, 11.0, t, 10.0);
            case CEILING -> alongX ? Block.m_49796_(6.0, 16.0 - t, 5.0, 10.0, 16.0, 11.0) : Block.m_49796_(5.0, 16.0 - t, 6.0, 11.0, 16.0, 10.0);
            case WALL -> switch (facing) {
                case NORTH -> Block.m_49796_(5.0, 6.0, 16.0 - t, 11.0, 10.0, 16.0);
                case SOUTH -> Block.m_49796_(5.0, 6.0, 0.0, 11.0, 10.0, t);
                case WEST -> Block.m_49796_(16.0 - t, 6.0, 5.0, 16.0, 10.0, 11.0);
                default -> Block.m_49796_(0.0, 6.0, 5.0, t, 10.0, 11.0);
            };
        };
    }
}
