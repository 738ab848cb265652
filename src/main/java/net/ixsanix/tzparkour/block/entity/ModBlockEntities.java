/*
 * Registers the parkour chest's block entity type under the tzparkour namespace through a Forge
 * deferred register. Nothing is registered until register attaches the deferred register to the
 * mod event bus.
 */
package net.ixsanix.tzparkour.block.entity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.ixsanix.tzparkour.block.ModBlocks;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "tzparkour");

    /**
     * The lambda delays ModBlocks.PARKOUR_CHEST.get() until Forge runs registration, by which time
     * the block exists. That block is the only one the type accepts, and instances are made with
     * the ParkourChestBlockEntity constructor.
     */
    public static final RegistryObject<BlockEntityType<ParkourChestBlockEntity>> PARKOUR_CHEST =
            BLOCK_ENTITIES.register("parkour_chest", () ->
                    BlockEntityType.Builder.m_155273_(ParkourChestBlockEntity::new, new Block[]{ModBlocks.PARKOUR_CHEST.get()}).m_58966_(null));

    /**
     * Call this with the mod event bus during setup; without the call PARKOUR_CHEST never
     * resolves.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
