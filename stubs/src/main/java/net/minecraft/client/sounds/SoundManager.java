// Plain stand-in of Minecraft's SoundManager: plays nothing, but tells the host each sound played.
package net.minecraft.client.sounds;

import host.Hooks;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** play: the host sees "[sound] location". */
    public void m_120367_(SoundInstance sound) {
        Hooks.line("[sound] " + sound.m_7904_());
    }
}
