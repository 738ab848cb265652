// Plain stand-in of Minecraft's BlockAndTintGetter: block access for rendering (light and tint are not modelled).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
