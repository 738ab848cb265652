package net.ixsanix.tzparkour.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.ixsanix.tzparkour.block.entity.ModBlockEntities;

/**
 * Deferred registry for the mod's blocks; the parkour chest is a chest whose block entity type
 * comes from ModBlockEntities once both registries are built.
 */
public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "tzparkour");

    public static final RegistryObject<Block> PARKOUR_CHEST = BLOCKS.register("parkour_chest", () ->
            new ParkourChestBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50087_),
                    () -> ModBlockEntities.PARKOUR_CHEST.get()));

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
