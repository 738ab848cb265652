// Plain stand-in of Minecraft's TrapDoorBlock: a trapdoor that is open or shut.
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
 * Lacks the game's half and waterlogged properties, so a shut trapdoor always gives the bottom
 * slab, never the game's top-half one.
 */
public class TrapDoorBlock extends HorizontalDirectionalBlock {
    /** OPEN. */
    public static final BooleanProperty f_57514_ = BlockStateProperties.f_61446_;
    private static final VoxelShape BOTTOM = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 3.0, 16.0);

    public TrapDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false)
                .m_61124_(BlockStateProperties.f_61448_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_57514_, BlockStateProperties.f_61448_);
    }

    /** Shut: a 3/16 slab at the bottom; open: a panel standing against the side it faces away from. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(f_57514_) ? DoorBlock.panel(state.m_61143_(f_54117_)) : BOTTOM;
    }
}
