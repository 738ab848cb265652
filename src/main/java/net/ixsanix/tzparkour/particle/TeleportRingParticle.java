/*
 * Draws a client-only effect: five flat square sprites stacked in a vertical column at the
 * particle position, glowing at full brightness and fading in and out over a fixed lifetime while
 * drifting at the speed it was spawned with. The nested Provider creates each particle with the
 * shared sprite set, the constructor sets the look and lifetime, and each tick updates age,
 * transparency and position. The render method writes two quads per ring into the vertex buffer,
 * blending the position between ticks.
 */
package net.ixsanix.tzparkour.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class TeleportRingParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    private static final int RING_COUNT = 5;
    private static final float TOTAL_HEIGHT = 1.45f;
    private static final float RING_RADIUS = 0.48f;

    protected TeleportRingParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;

        // The requested speeds are stored directly, so the move at the end of each tick uses
        // exactly the values passed to the provider.
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;

        // Lifetime in ticks, no gravity
        this.f_107225_ = 60; 
        this.f_107226_ = 0.0F;

        this.f_107219_ = false;
        this.f_107663_ = RING_RADIUS; // base sprite size

        // White, nearly opaque
        this.f_107227_ = 1.0f;
        this.f_107228_ = 1.0f;
        this.f_107229_ = 1.0f;
        this.f_107230_ = 0.95f;

        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 0xF000F0; // Full bright
    }

    @Override
    public void m_5989_() {
        // The three fields the render method blends from are set to the current values before this
        // tick's move, so drawing between ticks goes smoothly from the old spot to the new one.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The age is compared before it is incremented, so with a lifetime of 60 the particle is
        // removed on the 61st tick, after ages 1 through 60 have run.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        this.m_108339_(this.sprites);

        // Worked values with lifetime 60: age 3 gives progress 0.05 and transparency 0.475, ages 6
        // through 48 hold 0.95, age 54 gives progress 0.9 and transparency 0.475 again, and age 60
        // reaches 0 just before removal.
        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        // Smooth fade in/out
        if (progress < 0.1f) {
            this.f_107230_ = (progress / 0.1f) * 0.95f;
        } else if (progress > 0.8f) {
            this.f_107230_ = (1.0f - (progress - 0.8f) / 0.2f) * 0.95f;
        } else {
            this.f_107230_ = 0.95f;
        }

        // Move by the current velocity
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 camPos = camera.m_90583_();
        // Subtracting the camera position places every vertex relative to the camera.
        float px = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.m_7096_());
        float py = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.m_7098_());
        float pz = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.m_7094_());

        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = this.m_6355_(partialTicks);
        // Half the side of each square; with the 0.48 set in the constructor each ring is 0.96
        // blocks across.
        float r = this.f_107663_;

        // Render a vertical stack of flat horizontal rings
        for (int i = 0; i < RING_COUNT; i++) {
            // With five rings the spacing is 1.45 / 4, giving heights 0.02, 0.3825, 0.745, 1.1075
            // and 1.47 above the particle position.
            float ringYOffset = (float) i / (RING_COUNT - 1) * TOTAL_HEIGHT + 0.02f;
            float currentY = py + ringYOffset;

            // Render quad 1
            buffer.m_5483_(px - r, currentY, pz - r).m_7421_(u1, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(px - r, currentY, pz + r).m_7421_(u1, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(px + r, currentY, pz + r).m_7421_(u0, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(px + r, currentY, pz - r).m_7421_(u0, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();

            // Render quad 2 (reversed winding so the ring is visible from both sides)
            buffer.m_5483_(px + r, currentY, pz - r).m_7421_(u0, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(px + r, currentY, pz + r).m_7421_(u0, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(px - r, currentY, pz + r).m_7421_(u1, v0).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
            buffer.m_5483_(px - r, currentY, pz - r).m_7421_(u1, v1).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new TeleportRingParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
