// Plain stand-in of Minecraft's Inventory: holds only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: 36 main slots (0-8 the hotbar), 4 armor slots and the offhand. As a
 * container, slots 0-35 are the main slots, 36-39 armor (feet first) and 40 the offhand.
 */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = filledList(36);
    public final List<ItemStack> f_35975_ = filledList(4);
    public final List<ItemStack> f_35976_ = filledList(1);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    /** The selected hotbar slot (0-8). */
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** A fixed-size list of empty stacks: set works, add and remove do not (like NonNullList). */
    private static List<ItemStack> filledList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** The first empty main slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack origin) {
        return !destination.m_41619_() && ItemStack.m_150942_(destination, origin)
                && destination.m_41613_() < destination.m_41741_() && destination.m_41613_() < 64;
    }

    /** The slot a stack would merge into: the selected slot, the offhand, then the main slots; or -1. */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) {
            return 40;
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a stack, merging into matching stacks first and then filling empty slots; whatever
     * fits is taken out of the given stack. Answers whether anything was added. A creative
     * player's inventory swallows what does not fit.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_ != null && f_35978_.m_7500_()) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) {
            slot = m_36062_();
        }
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack existing = m_8020_(slot);
        if (existing.m_41619_()) {
            existing = stack.m_41777_();
            existing.m_41764_(0);
            m_6836_(slot, existing);
        }
        int moved = Math.min(count, Math.min(existing.m_41741_(), 64) - existing.m_41613_());
        if (moved <= 0) {
            return count;
        }
        existing.m_41769_(moved);
        return count - moved;
    }

    /** Whether any slot holds the same item with the same tag. */
    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack held : compartment) {
                if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drops every stack around the player (on death) and empties the slots. */
    public void m_36071_() {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                ItemStack stack = compartment.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    compartment.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Writes the non-empty slots with their "Slot" byte: 0-35 main, 100-103 armor, 150 offhand. */
    public ListTag m_36026_(ListTag out) {
        writeCompartment(out, f_35974_, 0);
        writeCompartment(out, f_35975_, 100);
        writeCompartment(out, f_35976_, 150);
        return out;
    }

    private static void writeCompartment(ListTag out, List<ItemStack> compartment, int firstSlot) {
        for (int i = 0; i < compartment.size(); i++) {
            if (!compartment.get(i).m_41619_()) {
                CompoundTag tag = new CompoundTag();
                tag.m_128344_("Slot", (byte) (i + firstSlot));
                compartment.get(i).m_41739_(tag);
                out.add(tag);
            }
        }
    }

    /** Replaces all slots with those written by {@link #m_36026_}. */
    public void m_36035_(ListTag in) {
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag tag = in.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) {
                continue;
            }
            if (slot < f_35974_.size()) {
                f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < f_35975_.size() + 100) {
                f_35975_.set(slot - 100, stack);
            } else if (slot >= 150 && slot < f_35976_.size() + 150) {
                f_35976_.set(slot - 150, stack);
            }
        }
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) {
                if (!stack.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                return compartment.get(slot);
            }
            slot -= compartment.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                compartment.set(i, ItemStack.f_41583_);
            }
        }
    }
}
