// Plain stand-in of Minecraft's Container: holds only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Numbered item slots (a player inventory, a chest). */
public interface Container extends Clearable {
    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    /** Takes up to count items out of a slot. */
    ItemStack m_7407_(int slot, int count);

    /** Takes the whole stack out of a slot. */
    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();

    boolean m_6542_(Player player);
}
