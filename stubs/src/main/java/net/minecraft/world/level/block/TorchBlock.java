// Plain stand-in of Minecraft's TorchBlock: a torch standing on the floor.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The outline is the game's standing-torch box, 4 wide and 10 tall.
 */
public class TorchBlock extends Block {
    private static final VoxelShape SHAPE = Block.m_49796_(6.0, 0.0, 6.0, 10.0, 10.0, 10.0);

    public TorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
