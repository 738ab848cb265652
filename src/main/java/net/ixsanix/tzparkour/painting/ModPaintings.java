/*
 * Holds a deferred register for painting variants in the tzparkour namespace. No entries are added
 * to it here. register must be called with an event bus before any entries can reach the game.
 */
package net.ixsanix.tzparkour.painting;

import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registry for custom painting variants; none is registered yet.
 */
public class ModPaintings {
    public static final DeferredRegister<PaintingVariant> PAINTING_VARIANTS =
            DeferredRegister.create(ForgeRegistries.PAINTING_VARIANTS, "tzparkour");

    public static void register(IEventBus eventBus) {
        // Attaching the register to the bus is what lets Forge add its entries when the registries
        // are built.
        PAINTING_VARIANTS.register(eventBus);
    }
}
