// Plain stand-in of Forge's IForgeRegistry: a named registry of game objects, iterated in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    /** Registers a value; a name without a namespace is in "minecraft". */
    void register(String key, V value);

    void register(ResourceLocation key, V value);

    /** The value of a name, or null. */
    V getValue(ResourceLocation key);

    /** The name of a value, or null. */
    ResourceLocation getKey(V value);

    Collection<V> getValues();

    Set<Map.Entry<ResourceKey<V>, V>> getEntries();
}
