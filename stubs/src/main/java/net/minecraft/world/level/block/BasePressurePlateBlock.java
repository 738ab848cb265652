// Plain stand-in of Minecraft's BasePressurePlateBlock: a pressure plate.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BasePressurePlateBlock extends Block {
    private static final VoxelShape SHAPE = Block.m_49796_(1.0, 0.0, 1.0, 15.0, 1.0, 15.0);

    protected BasePressurePlateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The outline stays 1/16 high even while pressed, unlike Minecraft, which lowers it to 1/32
     * for a pressed plate.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
