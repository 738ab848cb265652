/*
 * Describes a box of whole blocks spanned by two corner positions, plus a section name that is
 * always trimmed and never null. The constructor works out the per-coordinate minimum and maximum
 * corners once. The box, both containment tests and equality all read those, while saving to a tag
 * and writing to a byte buffer keep the two raw corners. Both readers rebuild through the
 * constructor, so a loaded zone is normalized and trimmed the same way as a new one.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.AABB;

public class ParkourZone {
    /**
     * The corners are kept exactly as given, in either order, so saving and reloading reproduces
     * them; bounds checks use the min and max fields instead.
     */
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final BlockPos minPos;
    private final BlockPos maxPos;
    private String sectionName;

    public ParkourZone(BlockPos pos1, BlockPos pos2, String sectionName) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.sectionName = sectionName != null ? sectionName.trim() : "";

        // Each coordinate is sorted on its own, so corners (5, 10, 0) and (2, 3, 7) give a minimum
        // of (2, 3, 0) and a maximum of (5, 10, 7).
        int minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
        int minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
        int minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());

        int maxX = Math.max(pos1.m_123341_(), pos2.m_123341_());
        int maxY = Math.max(pos1.m_123342_(), pos2.m_123342_());
        int maxZ = Math.max(pos1.m_123343_(), pos2.m_123343_());

        minPos = new BlockPos(minX, minY, minZ);
        maxPos = new BlockPos(maxX, maxY, maxZ);
    }

    public BlockPos getPos1() { return pos1; }
    public BlockPos getPos2() { return pos2; }
    public BlockPos getMinPos() { return minPos; }
    public BlockPos getMaxPos() { return maxPos; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName != null ? sectionName.trim() : ""; }

    /**
     * One is added to each maximum so the box covers the whole volume of the far blocks; a zone
     * from (0, 0, 0) to (2, 1, 2) becomes the box 0..3, 0..2, 0..3.
     */
    public AABB getAABB() {
        return new AABB(
                minPos.m_123341_(),
                minPos.m_123342_(),
                minPos.m_123343_(),
                maxPos.m_123341_() + 1.0,
                maxPos.m_123342_() + 1.0,
                maxPos.m_123343_() + 1.0
        );
    }

    /**
     * Inclusive at both ends on block coordinates, so the maximum corner block itself is inside; a
     * null position is never inside.
     */
    public boolean contains(BlockPos pos) {
        if (pos == null) return false;
        return pos.m_123341_() >= minPos.m_123341_() && pos.m_123341_() <= maxPos.m_123341_() &&
               pos.m_123342_() >= minPos.m_123342_() && pos.m_123342_() <= maxPos.m_123342_() &&
               pos.m_123343_() >= minPos.m_123343_() && pos.m_123343_() <= maxPos.m_123343_();
    }

    /**
     * Uses the same raised upper bound as getAABB and compares with <=, so a point exactly on the
     * far face, such as x = 3.0 for a maximum x of 2, counts as inside.
     */
    public boolean contains(double x, double y, double z) {
        return x >= minPos.m_123341_() && x <= maxPos.m_123341_() + 1.0 &&
               y >= minPos.m_123342_() && y <= maxPos.m_123342_() + 1.0 &&
               z >= minPos.m_123343_() && z <= maxPos.m_123343_() + 1.0;
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Pos1", NbtUtils.m_129224_(pos1));
        tag.m_128365_("Pos2", NbtUtils.m_129224_(pos2));
        tag.m_128359_("SectionName", sectionName);
        return tag;
    }

    public static ParkourZone fromNbt(CompoundTag tag) {
        BlockPos p1 = NbtUtils.m_129239_(tag.m_128469_("Pos1"));
        BlockPos p2 = NbtUtils.m_129239_(tag.m_128469_("Pos2"));
        String sec = tag.m_128461_("SectionName");
        return new ParkourZone(p1, p2, sec);
    }

    /**
     * fromBytes reads back in this same order: first corner, second corner, then the name.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos1);
        buf.m_130064_(pos2);
        buf.m_130070_(sectionName);
    }

    public static ParkourZone fromBytes(FriendlyByteBuf buf) {
        BlockPos p1 = buf.m_130135_();
        BlockPos p2 = buf.m_130135_();
        String sec = buf.m_130277_();
        return new ParkourZone(p1, p2, sec);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParkourZone that = (ParkourZone) o;
        // Compares the normalized bounds rather than the raw corners, so two zones given the same
        // corners in swapped order are equal and hash alike.
        return Objects.equals(minPos, that.minPos) && 
               Objects.equals(maxPos, that.maxPos) &&
               Objects.equals(sectionName, that.sectionName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minPos, maxPos, sectionName);
    }
}
