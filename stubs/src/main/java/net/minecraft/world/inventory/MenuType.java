// Plain stand-in of Minecraft's MenuType: holds only what the mod calls.
package net.minecraft.world.inventory;

/** A kind of container menu (chest, furnace, ...); the player's own inventory menu has none. */
public class MenuType<T extends AbstractContainerMenu> {
}
