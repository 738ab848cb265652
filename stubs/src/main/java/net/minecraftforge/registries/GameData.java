// Plain stand-in of Forge's GameData: creates every registry and fires their registration events in order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.IEventBus;

public final class GameData {
    /** Every registry, in the order their RegisterEvents fire: blocks, then items, then the rest. */
    private static final Map<ResourceKey<? extends Registry<?>>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    static {
        add(ForgeRegistries.Keys.BLOCKS, "net.minecraft.world.level.block.Blocks");
        add(ForgeRegistries.Keys.ITEMS, "net.minecraft.world.item.Items");
        add(ForgeRegistries.Keys.SOUND_EVENTS, "net.minecraft.sounds.SoundEvents");
        add(ForgeRegistries.Keys.FLUIDS, "net.minecraft.world.level.material.Fluids");
        add(ForgeRegistries.Keys.MOB_EFFECTS, "net.minecraft.world.effect.MobEffects");
        add(ForgeRegistries.Keys.POTIONS, "net.minecraft.world.item.alchemy.Potions");
        add(ForgeRegistries.Keys.ENTITY_TYPES, "net.minecraft.world.entity.EntityType");
        add(ForgeRegistries.Keys.PARTICLE_TYPES, "net.minecraft.core.particles.ParticleTypes");
        add(ForgeRegistries.Keys.BLOCK_ENTITY_TYPES, "net.minecraft.world.level.block.entity.BlockEntityType");
        add(ForgeRegistries.Keys.PAINTING_VARIANTS, null);
        add(ForgeRegistries.Keys.RECIPE_TYPES, null);
        add(ForgeRegistries.Keys.RECIPE_SERIALIZERS, null);
        add(Registries.f_279569_, null);
    }

    private static <V> void add(ResourceKey<Registry<V>> key, String vanillaHolder) {
        REGISTRIES.put(key, new ForgeRegistry<>(key, vanillaHolder));
    }

    /** The registry of a key, or null when the stand-in has none. */
    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.get(key);
    }

    /**
     * Posts one {@link RegisterEvent} per registry on a mod bus, blocks first and items second, as
     * Forge does while loading; every {@code DeferredRegister} attached to the bus fills its entries.
     */
    public static void postRegisterEvents(IEventBus modBus) {
        List<Map.Entry<ResourceKey<? extends Registry<?>>, ForgeRegistry<?>>> order =
                new ArrayList<>(REGISTRIES.entrySet());
        for (Map.Entry<ResourceKey<? extends Registry<?>>, ForgeRegistry<?>> entry : order) {
            modBus.post(new RegisterEvent(entry.getKey(), entry.getValue()));
        }
    }
}
