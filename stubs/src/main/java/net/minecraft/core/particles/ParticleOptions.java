// Plain stand-in of Minecraft's ParticleOptions: what to spawn (a type plus its parameters).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
