/*
 * Registers the mod's single particle type, a simple type named "teleport_ring" in the "tzparkour"
 * namespace, through a deferred register. register must be given the event bus during setup, and
 * TELEPORT_RING holds no value until that bus has fired registration.
 */
package net.ixsanix.tzparkour.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "tzparkour");

    public static final RegistryObject<SimpleParticleType> TELEPORT_RING =
            PARTICLE_TYPES.register("teleport_ring", () -> new SimpleParticleType(false));

    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }
}
