// Plain stand-in of Minecraft's RecipeType: holds only what the mod calls.
package net.minecraft.world.item.crafting;

/** A kind of recipe (crafting, smelting, ...); registered under Registries.RECIPE_TYPE. */
public interface RecipeType<T extends Recipe<?>> {
}
