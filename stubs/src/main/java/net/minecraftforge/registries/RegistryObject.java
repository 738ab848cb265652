// Plain stand-in of Forge's RegistryObject: a named entry that answers its value once it is registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Resolves a named entry from GameData's registry on demand and caches it once found.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name,
            ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    /** The registered value; throws while the registry has none under this name. */
    @Override
    public T get() {
        // Unlike Forge, which only returns what updateReference cached, this stub looks the value
        // up here until found.
        T current = lookup();
        if (current == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return current;
    }

    public ResourceLocation getId() {
        return name;
    }

    /** Looks the value up again, after its registry's RegisterEvent. */
    void updateReference() {
        value = null;
        lookup();
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        if (value == null) {
            ForgeRegistry<?> registry = GameData.getRegistry((ResourceKey<Registry<Object>>) registryKey);
            if (registry != null) {
                value = (T) registry.getValue(name);
            }
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof RegistryObject<?> object
                && name.equals(object.name) && registryKey.equals(object.registryKey);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
