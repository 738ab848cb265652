// Plain stand-in of Minecraft's ContainerSynchronizer: holds only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Tells the menu's viewer about changed slots (a server player's synchronizer sends packets). */
public interface ContainerSynchronizer {
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    void m_142529_(AbstractContainerMenu menu, ItemStack carried);
}
