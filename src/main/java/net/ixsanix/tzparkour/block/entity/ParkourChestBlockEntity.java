/*
 * A chest block entity that reports the parkour chest type, read from ModBlockEntities at
 * construction, and otherwise keeps all of ChestBlockEntity's behaviour.
 */
package net.ixsanix.tzparkour.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ParkourChestBlockEntity extends ChestBlockEntity {
    public ParkourChestBlockEntity(BlockPos pos, BlockState blockState) {
        super((BlockEntityType) ModBlockEntities.PARKOUR_CHEST.get(), pos, blockState);
    }
}
