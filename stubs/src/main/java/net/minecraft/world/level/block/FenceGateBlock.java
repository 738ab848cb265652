// Plain stand-in of Minecraft's FenceGateBlock: a fence gate that is open or shut.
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * No in-wall property or use handling is defined here, so gates neither sit lower beside walls nor
 * open by hand, as they do in Minecraft.
 */
public class FenceGateBlock extends HorizontalDirectionalBlock {
    /** OPEN. */
    public static final BooleanProperty f_53341_ = BlockStateProperties.f_61446_;
    private static final VoxelShape Z_SHAPE = Block.m_49796_(0.0, 0.0, 6.0, 16.0, 16.0, 10.0);
    private static final VoxelShape X_SHAPE = Block.m_49796_(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);
    private static final VoxelShape Z_COLLISION = Block.m_49796_(0.0, 0.0, 6.0, 16.0, 24.0, 10.0);
    private static final VoxelShape X_COLLISION = Block.m_49796_(6.0, 0.0, 0.0, 10.0, 24.0, 16.0);

    public FenceGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_53341_, false)
                .m_61124_(BlockStateProperties.f_61448_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_53341_, BlockStateProperties.f_61448_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.X ? X_SHAPE : Z_SHAPE;
    }

    /** Open gates let everything through; shut ones are a block and a half tall, like fences. */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(f_53341_)) {
            return Shapes.m_83040_();
        }
        return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.X ? X_COLLISION : Z_COLLISION;
    }
}
