// Plain stand-in of Minecraft's SimpleSoundInstance: a sound event with volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y,
            double z) {
        this.sound = sound;
    }

    /** forUI: a menu sound (pitch given, volume 0.25). */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, 0.25F, pitch, 0.0, 0.0, 0.0);
    }

    /** forUI: a menu sound (pitch given, volume 0.25). */
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        return m_119752_(sound.m_203334_(), pitch);
    }

    /** getLocation */
    @Override
    public ResourceLocation m_7904_() {
        return sound.m_11660_();
    }
}
