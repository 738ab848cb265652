// Plain stand-in of Minecraft's DustParticleOptionsBase: a dust colour and scale.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public abstract class DustParticleOptionsBase implements ParticleOptions {
    protected final Vector3f color;
    protected final float scale;

    /** The scale is clamped to 0.01..4 as in the game. */
    public DustParticleOptionsBase(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }
}
