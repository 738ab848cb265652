// Plain stand-in of Minecraft's Recipe: holds only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

/** A crafting recipe over a container's items; the stand-in crafts nothing. */
public interface Recipe<C extends Container> {
}
