/*
 * Records a remover block at a position, tied to a section name, with a target chest index and an
 * optional target chest position. It saves to NBT and to a network buffer. The optional position
 * is written only when it is set, and in the buffer form it comes after a presence boolean. Unlike
 * the chest and message types, equality and hashing combine position and section name, so one
 * position with two different section names gives two distinct removers.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;

public class ParkourRemover {
    private final BlockPos pos;
    private String sectionName;
    /**
     * The index is 0 from the short constructor and when the NBT key is missing; no range is
     * checked in this class.
     */
    private int targetChestIndex;
    private BlockPos targetChestPos;

    public ParkourRemover(BlockPos pos, String sectionName) {
        this(pos, sectionName, 0, null);
    }

    public ParkourRemover(BlockPos pos, String sectionName, int targetChestIndex, BlockPos targetChestPos) {
        this.pos = pos;
        // Names are trimmed and null becomes empty, so " Start " is stored as "Start". This
        // matters because equals compares the name exactly, including case.
        this.sectionName = sectionName != null ? sectionName.trim() : "";
        this.targetChestIndex = targetChestIndex;
        this.targetChestPos = targetChestPos;
    }

    public BlockPos getPos() { return pos; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName != null ? sectionName.trim() : ""; }
    public int getTargetChestIndex() { return targetChestIndex; }
    public void setTargetChestIndex(int targetChestIndex) { this.targetChestIndex = targetChestIndex; }
    public BlockPos getTargetChestPos() { return targetChestPos; }
    public void setTargetChestPos(BlockPos targetChestPos) { this.targetChestPos = targetChestPos; }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        tag.m_128359_("SectionName", sectionName != null ? sectionName : "");
        tag.m_128405_("TargetChestIndex", targetChestIndex);
        if (targetChestPos != null) tag.m_128365_("TargetChestPos", NbtUtils.m_129224_(targetChestPos));
        return tag;
    }

    public static ParkourRemover fromNbt(CompoundTag tag) {
        BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("Pos"));
        String sectionName = tag.m_128461_("SectionName");
        int targetChestIndex = tag.m_128441_("TargetChestIndex") ? tag.m_128451_("TargetChestIndex") : 0;
        // A missing key leaves the target position null, and toNbt then omits it again.
        BlockPos targetChestPos = tag.m_128441_("TargetChestPos") ? NbtUtils.m_129239_(tag.m_128469_("TargetChestPos")) : null;
        return new ParkourRemover(pos, sectionName, targetChestIndex, targetChestPos);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130070_(sectionName != null ? sectionName : "");
        // The index and then the presence flag are written in the order fromBytes reads them; the
        // position follows only when the flag is true.
        buf.m_130130_(targetChestIndex);
        buf.writeBoolean(targetChestPos != null);
        if (targetChestPos != null) buf.m_130064_(targetChestPos);
    }

    public static ParkourRemover fromBytes(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String sectionName = buf.m_130277_();
        int targetChestIndex = buf.m_130242_();
        BlockPos targetChestPos = buf.readBoolean() ? buf.m_130135_() : null;
        return new ParkourRemover(pos, sectionName, targetChestIndex, targetChestPos);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParkourRemover that = (ParkourRemover) o;
        return Objects.equals(pos, that.pos) && Objects.equals(sectionName, that.sectionName);
    }

    @Override
    public int hashCode() { return Objects.hash(pos, sectionName); }
}
