// Plain stand-in of Forge's ForgeRegistry: keeps names and values both ways, in registration order.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final String vanillaHolder;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private boolean bootstrapped;

    /**
     * @param vanillaHolder the class whose static initializer registers the vanilla entries
     *        ({@code Blocks}, {@code Items}, ...); it is loaded the first time the registry is read.
     *        Null when there is none.
     */
    ForgeRegistry(ResourceKey<Registry<V>> key, String vanillaHolder) {
        this.key = key;
        this.vanillaHolder = vanillaHolder;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(String key, V value) {
        register(new ResourceLocation(key), value);
    }

    /**
     * Registers a value; a second value under the same name replaces the first. A mod's entry loads
     * the vanilla entries first, so they come first in iteration order as in the game.
     */
    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) {
            throw new NullPointerException("Can not register a null value: " + key);
        }
        if (!key.m_135827_().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
            bootstrap();
        }
        V old = byName.put(key, value);
        if (old != null && old != value) {
            byValue.remove(old);
        }
        byValue.put(value, key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        bootstrap();
        return byName.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        bootstrap();
        return byValue.get(value);
    }

    @Override
    public Collection<V> getValues() {
        bootstrap();
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byName.values()));
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        bootstrap();
        Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, V> entry : byName.entrySet()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.m_135785_(key, entry.getKey()), entry.getValue()));
        }
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    /** Loads the vanilla holder class once, so its constants are registered before the first read. */
    private void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        if (vanillaHolder != null) {
            try {
                Class.forName(vanillaHolder, true, ForgeRegistry.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // No vanilla entries in this stand-in.
            }
        }
    }

    @Override
    public String toString() {
        return "Registry[" + getRegistryName() + "]";
    }
}
