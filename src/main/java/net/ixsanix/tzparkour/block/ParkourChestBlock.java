/*
 * A chest block that behaves like the vanilla chest, except that its block-entity factory creates
 * a ParkourChestBlockEntity. The supplier given to the constructor is passed to ChestBlock
 * unchanged.
 */
package net.ixsanix.tzparkour.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.ixsanix.tzparkour.block.entity.ParkourChestBlockEntity;

public class ParkourChestBlock extends ChestBlock {
    public ParkourChestBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityTypeSupplier) {
        super(properties, blockEntityTypeSupplier);
    }

    /**
     * Creates the entity for a placed chest. That entity's constructor reads its type from
     * ModBlockEntities, so that registry entry must already be filled when a chest is placed.
     */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ParkourChestBlockEntity(pos, state);
    }
}
