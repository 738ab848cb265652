// Plain stand-in of Minecraft's Registry: only the type that registry keys name; the entries live in Forge's registries.
package net.minecraft.core;

public interface Registry<T> {
}
