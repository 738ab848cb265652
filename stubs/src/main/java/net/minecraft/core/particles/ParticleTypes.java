// Plain stand-in of Minecraft's ParticleTypes: the vanilla particle types the mod spawns, registered under their minecraft: names.
package net.minecraft.core.particles;

import net.minecraftforge.registries.ForgeRegistries;

public class ParticleTypes {
    /** DUST */
    public static final ParticleType<DustParticleOptions> f_123811_ = register("dust", new ParticleType<>(false) { });
    /** SCULK_CHARGE_POP */
    public static final SimpleParticleType f_235900_ = register("sculk_charge_pop", new SimpleParticleType(true));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(name, type);
        return type;
    }
}
