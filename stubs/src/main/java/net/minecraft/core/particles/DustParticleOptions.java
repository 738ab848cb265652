// Plain stand-in of Minecraft's DustParticleOptions: coloured redstone-style dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Unlike the game's class, this has no codec or deserializer.
 */
public class DustParticleOptions extends DustParticleOptionsBase {
    public DustParticleOptions(Vector3f color, float scale) {
        super(color, scale);
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.f_123811_;
    }

    @Override
    public String toString() {
        return "dust " + color.x() + " " + color.y() + " " + color.z() + " " + scale;
    }
}
