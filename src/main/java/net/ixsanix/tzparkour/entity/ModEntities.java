/*
 * Holds the deferred register for entity types in the tzparkour namespace; register must be called
 * with an event bus so that entries added to ENTITY_TYPES get registered when that bus fires.
 */
package net.ixsanix.tzparkour.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES,
                    "tzparkour");



    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
