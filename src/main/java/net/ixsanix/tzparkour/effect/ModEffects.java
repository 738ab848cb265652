/*
 * Holds the deferred register for mob effects in the tzparkour namespace; register must be called
 * with an event bus so that entries added to EFFECTS get registered when that bus fires.
 */
package net.ixsanix.tzparkour.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tzparkour");


    public static void register(IEventBus eventBus) {
        EFFECTS.register(eventBus);
    }
}
