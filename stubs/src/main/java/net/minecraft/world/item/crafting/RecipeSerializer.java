// Plain stand-in of Minecraft's RecipeSerializer: holds only what the mod calls.
package net.minecraft.world.item.crafting;

/** Reads and writes one kind of recipe; registered in ForgeRegistries.RECIPE_SERIALIZERS. */
public interface RecipeSerializer<T extends Recipe<?>> {
}
