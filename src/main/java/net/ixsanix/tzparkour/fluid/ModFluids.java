package net.ixsanix.tzparkour.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registry for custom fluid types used by the parkour system.
 * No fluids are registered yet.
 */
public class ModFluids {
    /**
     * The "tzparkour" namespace must match the mod id, or entries will register under a foreign
     * namespace.
     */
    public static final DeferredRegister<net.minecraft.world.level.material.Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "tzparkour");

    /**
     * Registers all deferred entries with the given event bus.
     *
     * @param eventBus the mod-specific event bus to register entries on
     */
    public static void register(IEventBus eventBus) {
        // Must run during mod construction, before the registry events fire; registering later
        // misses the window and the deferred entries never appear.
        FLUIDS.register(eventBus);
    }
}
