/*
 * Declares the mod's sound events through one deferred register: each constant gets an entry named
 * tzparkour:<name> from registerSoundEvents, and register attaches the register to the mod event
 * bus so those entries are created.
 */
package net.ixsanix.tzparkour.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "tzparkour");

    public static final RegistryObject<SoundEvent> APPLAUSE_SOUND =
            registerSoundEvents("applause_sound");


    public static final RegistryObject<SoundEvent> DISAPPOINTMENT_SOUND =
            registerSoundEvents("disappointment_sound");

    /**
     * The supplier runs only when registration fires, so the returned handle must not be read
     * before then.
     */
    public static RegistryObject<SoundEvent> registerSoundEvents(String name){
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("tzparkour", name)));

    };

    public static void register(IEventBus eventBus){
        SOUND_EVENTS.register(eventBus);
    }
}
