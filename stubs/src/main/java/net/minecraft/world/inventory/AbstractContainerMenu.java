// Plain stand-in of Minecraft's AbstractContainerMenu: holds only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * An open container screen's server side: its slots, the stack on the cursor, and a state id
 * that counts changes. {@link #m_38946_} reports changed slots to the synchronizer.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack lastCarried = ItemStack.f_41583_;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public int m_182425_() {
        return stateId;
    }

    public int m_182424_() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Compares every slot and the cursor with what was last reported and reports the differences. */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            ItemStack last = lastSlots.get(i);
            if (!sameStack(last, current)) {
                ItemStack copy = current.m_41777_();
                lastSlots.set(i, copy);
                if (synchronizer != null) {
                    synchronizer.m_142074_(this, i, copy);
                }
            }
        }
        if (!sameStack(lastCarried, carried)) {
            lastCarried = carried.m_41777_();
            if (synchronizer != null) {
                synchronizer.m_142529_(this, lastCarried);
            }
        }
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && ItemStack.m_150942_(a, b);
    }
}
