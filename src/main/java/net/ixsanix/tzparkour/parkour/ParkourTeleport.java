/*
 * Holds a teleport link from a source block to a destination block, with a facing yaw and an
 * owning section name, and converts it to and from NBT and a network buffer.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;

public class ParkourTeleport {
    private final BlockPos sourcePos;
    private final BlockPos destinationPos;
    private final float yaw;
    /**
     * The only mutable field; it is always trimmed, and a null name is stored as an empty string.
     */
    private String sectionName;

    public ParkourTeleport(BlockPos sourcePos, BlockPos destinationPos, float yaw, String sectionName) {
        this.sourcePos = sourcePos;
        this.destinationPos = destinationPos;
        this.yaw = yaw;
        this.sectionName = sectionName != null ? sectionName.trim() : "";
    }

    /**
     * Defaults the yaw to 0.0.
     */
    public ParkourTeleport(BlockPos sourcePos, BlockPos destinationPos, String sectionName) {
        this(sourcePos, destinationPos, 0.0f, sectionName);
    }

    public BlockPos getSourcePos() {
        return sourcePos;
    }

    public BlockPos getDestinationPos() {
        return destinationPos;
    }

    public float getYaw() {
        return yaw;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName != null ? sectionName.trim() : "";
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("SourcePos", NbtUtils.m_129224_(sourcePos));
        tag.m_128365_("DestinationPos", NbtUtils.m_129224_(destinationPos));
        tag.m_128350_("Yaw", yaw);
        tag.m_128359_("SectionName", sectionName != null ? sectionName : "");
        return tag;
    }

    public static ParkourTeleport fromNbt(CompoundTag tag) {
        BlockPos sourcePos = NbtUtils.m_129239_(tag.m_128469_("SourcePos"));
        BlockPos destinationPos = NbtUtils.m_129239_(tag.m_128469_("DestinationPos"));
        // The yaw falls back to 0.0 when the Yaw check fails; the section name passes through the
        // constructor, so it is trimmed again.
        float yaw = tag.m_128441_("Yaw") ? tag.m_128457_("Yaw") : 0.0f;
        String sectionName = tag.m_128461_("SectionName");
        return new ParkourTeleport(sourcePos, destinationPos, yaw, sectionName);
    }

    /**
     * The write order must match fromBytes: source, destination, yaw, then section name.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(sourcePos);
        buf.m_130064_(destinationPos);
        buf.writeFloat(yaw);
        buf.m_130070_(sectionName != null ? sectionName : "");
    }

    public static ParkourTeleport fromBytes(FriendlyByteBuf buf) {
        BlockPos sourcePos = buf.m_130135_();
        BlockPos destinationPos = buf.m_130135_();
        float yaw = buf.readFloat();
        String sectionName = buf.m_130277_();
        return new ParkourTeleport(sourcePos, destinationPos, yaw, sectionName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParkourTeleport that = (ParkourTeleport) o;
        // Float.compare makes two NaN yaws equal and keeps 0.0 and -0.0 apart, which matches how
        // the boxed yaw hashes in hashCode.
        return Float.compare(that.yaw, yaw) == 0 &&
                Objects.equals(sourcePos, that.sourcePos) &&
                Objects.equals(destinationPos, that.destinationPos) &&
                Objects.equals(sectionName, that.sectionName);
    }

    @Override
    public int hashCode() {
        // sectionName is part of the hash, so calling setSectionName on an instance held in a
        // hash-based collection leaves it under a stale hash.
        return Objects.hash(sourcePos, destinationPos, yaw, sectionName);
    }
}
