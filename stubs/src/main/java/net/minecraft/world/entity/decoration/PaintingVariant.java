// Plain stand-in of Minecraft's PaintingVariant: holds only what the mod calls.
package net.minecraft.world.entity.decoration;

/** A painting motive and its size in pixels; registered in ForgeRegistries.PAINTING_VARIANTS. */
public class PaintingVariant {
}
