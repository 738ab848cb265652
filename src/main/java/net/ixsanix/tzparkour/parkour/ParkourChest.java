/*
 * Stores one parkour reward chest: its position, facing, owning section name, loot stacks and two
 * flags. It converts to and from NBT for saving, and to and from a network buffer for syncing. The
 * constructors, setItems and fromNbt skip null stacks and stacks that fail the m_41619_ check.
 * Equality and hashing use only the position, so two chests at one position count as the same
 * chest in sets and lookups.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class ParkourChest {
    private final BlockPos pos;
    private Direction facing;
    private String sectionName;
    /**
     * The list is final and is changed in place by setItems; getItems returns this same list, so
     * callers that edit it edit the chest directly.
     */
    private final List<ItemStack> items = new ArrayList<>();
    /**
     * These defaults, one-time use on and close loot off, match those passed by the shorter
     * constructors and those fromNbt uses when a key is absent.
     */
    private boolean oneTimeUse = true;
    private boolean closeLoot = false;

    public ParkourChest(BlockPos pos, Direction facing, String sectionName) {
        this(pos, facing, sectionName, null, true, false);
    }

    public ParkourChest(BlockPos pos, Direction facing, String sectionName, List<ItemStack> items) {
        this(pos, facing, sectionName, items, true, false);
    }

    public ParkourChest(BlockPos pos, Direction facing, String sectionName, List<ItemStack> items, boolean oneTimeUse, boolean closeLoot) {
        this.pos = pos;
        // A null facing falls back to NORTH and a null section name to an empty string, so the NBT
        // and buffer writers always get values.
        this.facing = facing != null ? facing : Direction.NORTH;
        this.sectionName = sectionName != null ? sectionName : "";
        this.oneTimeUse = oneTimeUse;
        this.closeLoot = closeLoot;
        if (items != null) {
            for (ItemStack s : items) {
                // Each kept stack is stored as the result of m_41777_, not as the caller's own
                // reference.
                if (s != null && !s.m_41619_()) this.items.add(s.m_41777_());
            }
        }
    }

    public BlockPos getPos() { return pos; }
    public Direction getFacing() { return facing; }
    public void setFacing(Direction facing) { this.facing = facing != null ? facing : Direction.NORTH; }

    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName != null ? sectionName : ""; }

    public boolean isOneTimeUse() { return oneTimeUse; }
    public void setOneTimeUse(boolean oneTimeUse) { this.oneTimeUse = oneTimeUse; }

    public boolean isCloseLoot() { return closeLoot; }
    public void setCloseLoot(boolean closeLoot) { this.closeLoot = closeLoot; }

    public List<ItemStack> getItems() { return items; }

    public void setItems(List<ItemStack> newItems) {
        // Clearing first makes this a full replacement; a null argument leaves the chest with no
        // items.
        items.clear();
        if (newItems != null) {
            for (ItemStack s : newItems) {
                if (s != null && !s.m_41619_()) items.add(s.m_41777_());
            }
        }
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        tag.m_128359_("Facing", facing.m_122433_());
        tag.m_128359_("SectionName", sectionName != null ? sectionName : "");
        tag.m_128379_("OneTimeUse", oneTimeUse);
        tag.m_128379_("CloseLoot", closeLoot);

        ListTag list = new ListTag();
        for (ItemStack stack : items) {
            // Stacks that fail m_41619_ are skipped here as well, so they are never saved.
            if (!stack.m_41619_()) list.add(stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    public static ParkourChest fromNbt(CompoundTag tag) {
        BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("Pos"));
        Direction facing = Direction.m_122402_(tag.m_128461_("Facing"));
        // If m_122402_ yields null for the stored string, the chest faces NORTH.
        if (facing == null) facing = Direction.NORTH;

        String sectionName = tag.m_128461_("SectionName");
        // Presence is checked first so that a tag saved without these flags gets the same defaults
        // as a new chest.
        boolean oneTimeUse = tag.m_128441_("OneTimeUse") ? tag.m_128471_("OneTimeUse") : true;
        boolean closeLoot = tag.m_128441_("CloseLoot") ? tag.m_128471_("CloseLoot") : false;

        List<ItemStack> items = new ArrayList<>();
        // 9 = list tag, 10 = compound tag
        if (tag.m_128425_("Items", 9)) {
            ListTag list = tag.m_128437_("Items", 10);
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
                if (!stack.m_41619_()) items.add(stack);
            }
        }
        // The constructor filters the decoded stacks again and stores its own m_41777_ results.
        return new ParkourChest(pos, facing, sectionName, items, oneTimeUse, closeLoot);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130068_(facing);
        // The 100 limit here must match the limit decode passes when it reads the name back.
        buf.m_130072_(sectionName != null ? sectionName : "", 100);
        buf.writeBoolean(oneTimeUse);
        buf.writeBoolean(closeLoot);
        buf.m_130130_(items.size());
        for (ItemStack stack : items) buf.m_130055_(stack);
    }

    public static ParkourChest decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        Direction facing = buf.m_130066_(Direction.class);
        String sectionName = buf.m_130136_(100);
        boolean oneTimeUse = buf.readBoolean();
        boolean closeLoot = buf.readBoolean();
        int count = buf.m_130242_();
        // As in the chest update packet, capacity is clamped to the readable bytes while the loop
        // still reads count stacks.
        List<ItemStack> items = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) items.add(buf.m_130267_());
        return new ParkourChest(pos, facing, sectionName, items, oneTimeUse, closeLoot);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParkourChest that = (ParkourChest) o;
        // Only the position is compared; facing, section, flags and items play no part.
        return Objects.equals(pos, that.pos);
    }

    @Override
    public int hashCode() { return Objects.hash(pos); }
}
