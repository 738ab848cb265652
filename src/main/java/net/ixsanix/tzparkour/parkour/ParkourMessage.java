/*
 * Describes a text message placed at a block position, with a visibility distance, an optional
 * second block position and an optional section that limits when the message shows. The
 * constructors and setters normalise their input: null text becomes empty, a non-positive distance
 * becomes DEFAULT_VISIBILITY_DISTANCE, and a blank section or the literal "(none)" becomes null.
 * The NBT and buffer forms write the optional fields only when they are present; in the buffer
 * form, a boolean flag comes before each one. Equality uses only the position.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;

public class ParkourMessage {
    /**
     * This value replaces any zero or negative distance, both when one is set and when one is
     * read.
     */
    public static final int DEFAULT_VISIBILITY_DISTANCE = 48;

    private final BlockPos pos;
    private String message;
    private int visibilityDistance;
    private BlockPos showingBlockPos;
    private String sectionName;

    public ParkourMessage(BlockPos pos, String message) {
        this(pos, message, DEFAULT_VISIBILITY_DISTANCE, null, null);
    }

    public ParkourMessage(BlockPos pos, String message, int visibilityDistance) {
        this(pos, message, visibilityDistance, null, null);
    }

    public ParkourMessage(BlockPos pos, String message, int visibilityDistance, BlockPos showingBlockPos) {
        this(pos, message, visibilityDistance, showingBlockPos, null);
    }

    public ParkourMessage(BlockPos pos, String message, int visibilityDistance, BlockPos showingBlockPos, String sectionName) {
        this.pos = pos;
        this.message = message != null ? message : "";
        this.visibilityDistance = visibilityDistance > 0 ? visibilityDistance : DEFAULT_VISIBILITY_DISTANCE;
        this.showingBlockPos = showingBlockPos;
        // Names are trimmed, so " Alpha " is stored as "Alpha". A blank name or "(none)" in any
        // case means no section, which makes the message always visible.
        this.sectionName = (sectionName != null && !sectionName.trim().isEmpty() && !sectionName.equalsIgnoreCase("(none)")) ? sectionName.trim() : null;
    }

    public BlockPos getPos() { return pos; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message != null ? message : ""; }
    /**
     * The positive check is repeated on read as well as in the setters and constructor.
     */
    public int getVisibilityDistance() { return visibilityDistance > 0 ? visibilityDistance : DEFAULT_VISIBILITY_DISTANCE; }
    public void setVisibilityDistance(int visibilityDistance) { this.visibilityDistance = visibilityDistance > 0 ? visibilityDistance : DEFAULT_VISIBILITY_DISTANCE; }
    public boolean isShowByBlock() { return showingBlockPos != null; }
    public BlockPos getShowingBlockPos() { return showingBlockPos; }
    public void setShowingBlockPos(BlockPos showingBlockPos) { this.showingBlockPos = showingBlockPos; }

    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = (sectionName != null && !sectionName.trim().isEmpty() && !sectionName.equalsIgnoreCase("(none)")) ? sectionName.trim() : null; }

    public boolean isAlwaysVisible() { return sectionName == null || sectionName.isEmpty(); }

    public boolean isVisibleForSection(ParkourSection activeSection, boolean isRunning) {
        if (isAlwaysVisible()) return true;
        // A message bound to a section shows only while a run is active and the active section's
        // name matches, ignoring case. For example, sectionName "alpha" matches an active section
        // "Alpha" only when isRunning is true.
        return isRunning && activeSection != null && activeSection.getName().equalsIgnoreCase(sectionName);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        tag.m_128359_("Message", message != null ? message : "");
        tag.m_128405_("VisibilityDistance", getVisibilityDistance());
        if (showingBlockPos != null) tag.m_128365_("ShowingBlockPos", NbtUtils.m_129224_(showingBlockPos));
        // The key is left out when there is no section; fromNbt then passes null, which restores
        // the always-visible state.
        if (sectionName != null && !sectionName.isEmpty()) tag.m_128359_("SectionName", sectionName);
        return tag;
    }

    public static ParkourMessage fromNbt(CompoundTag tag) {
        BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("Pos"));
        String message = tag.m_128461_("Message");
        // A missing key yields 48, and a stored 0 also ends up as 48 through the constructor.
        int visibilityDistance = tag.m_128441_("VisibilityDistance") ? tag.m_128451_("VisibilityDistance") : DEFAULT_VISIBILITY_DISTANCE;
        BlockPos showingBlockPos = tag.m_128441_("ShowingBlockPos") ? NbtUtils.m_129239_(tag.m_128469_("ShowingBlockPos")) : null;
        String sectionName = tag.m_128441_("SectionName") ? tag.m_128461_("SectionName") : null;
        return new ParkourMessage(pos, message, visibilityDistance, showingBlockPos, sectionName);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        // The 100 limit on the text must match the limit decode uses when it reads the text back.
        buf.m_130072_(message != null ? message : "", 100);
        buf.m_130130_(getVisibilityDistance());
        buf.writeBoolean(showingBlockPos != null);
        if (showingBlockPos != null) buf.m_130064_(showingBlockPos);

        // The presence flag must come before the name so decode knows whether to read one.
        buf.writeBoolean(sectionName != null && !sectionName.isEmpty());
        if (sectionName != null && !sectionName.isEmpty()) buf.m_130070_(sectionName);
    }

    public static ParkourMessage decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String message = buf.m_130136_(100);
        int visibilityDistance = buf.m_130242_();
        BlockPos showingBlockPos = buf.readBoolean() ? buf.m_130135_() : null;
        String sectionName = buf.readBoolean() ? buf.m_130277_() : null;
        return new ParkourMessage(pos, message, visibilityDistance, showingBlockPos, sectionName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParkourMessage that = (ParkourMessage) o;
        // Two messages at the same position are equal regardless of their text or section.
        return Objects.equals(pos, that.pos);
    }

    @Override
    public int hashCode() { return Objects.hash(pos); }
}
