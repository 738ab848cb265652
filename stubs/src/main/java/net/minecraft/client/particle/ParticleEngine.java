// Plain stand-in of Minecraft's ParticleEngine: particle providers by type and the live particles, ticked.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private static final int MAX_PARTICLES_PER_TYPE = 16384;
    private static final ResourceLocation PARTICLES_ATLAS = new ResourceLocation("textures/atlas/particles.png");

    /** particles: the live particles by render type */
    private final Map<ParticleRenderType, Queue<Particle>> f_107293_ = new LinkedHashMap<>();
    /** level */
    protected ClientLevel f_107287_;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new IdentityHashMap<>();

    public ParticleEngine(ClientLevel level) {
        this.f_107287_ = level;
    }

    /** setLevel: drops every particle of the old level. */
    public void m_107342_(ClientLevel level) {
        this.f_107287_ = level;
        f_107293_.clear();
    }

    /** register a provider built on the type's sprite set */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        ResourceLocation key = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        ResourceLocation name = key != null ? key : new ResourceLocation("missingno");
        sprites.m_107415_(List.of(new TextureAtlasSprite(PARTICLES_ATLAS, name, 0.0F, 1.0F, 0.0F, 1.0F)));
        providers.put(type, registration.m_107419_(sprites));
    }

    /** createParticle: builds the particle with the type's provider and adds it; null without a provider. */
    public Particle m_107370_(ParticleOptions options, double x, double y, double z,
                              double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            m_107344_(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z,
                                                              double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        return provider == null ? null : provider.m_6966_(options, f_107287_, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** add: the oldest particle of the render type is dropped beyond 16384. */
    public void m_107344_(Particle particle) {
        Queue<Particle> queue = f_107293_.computeIfAbsent(particle.m_7556_(), type -> new ArrayDeque<>());
        if (queue.size() >= MAX_PARTICLES_PER_TYPE) {
            queue.poll();
        }
        queue.add(particle);
    }

    /** tick: ticks every particle and drops the dead ones. */
    public void m_107388_() {
        for (Queue<Particle> queue : f_107293_.values()) {
            for (Particle particle : new ArrayList<>(queue)) {
                particle.m_5989_();
            }
            Iterator<Particle> it = queue.iterator();
            while (it.hasNext()) {
                if (!it.next().m_107276_()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Stand-in only (the game's render takes its own buffers per sheet): draws every live particle into
     * the buffer as the camera sees it and answers them in drawing order.
     */
    public List<Particle> render(VertexConsumer buffer, Camera camera, float partialTick) {
        List<Particle> drawn = new ArrayList<>();
        for (Queue<Particle> queue : f_107293_.values()) {
            for (Particle particle : queue) {
                particle.m_5744_(buffer, camera, partialTick);
                drawn.add(particle);
            }
        }
        return drawn;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprites.get(Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime)));
        }

        /** rebuild */
        public void m_107415_(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }
    }
}
