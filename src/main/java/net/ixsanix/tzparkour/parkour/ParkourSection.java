/*
 * Holds one parkour section: its name, start and end blocks, an ordered checkpoint list, a start
 * yaw and the run records, and converts it to and from NBT for saving and to and from a network
 * buffer for syncing. Records enter through addRecord, which keeps at most one pro (zero
 * teleports) and one nub (one or more teleports) record per player and re-sorts the list after
 * each change. The constructors, fromNbt and decode all route records through addRecord. Every
 * instance method locks on the section, while fromNbt and decode fill checkpoints directly before
 * the new object is returned.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;

public class ParkourSection {
    private String name;
    private BlockPos startPos;
    private BlockPos endPos;
    private float startYaw = Float.NaN; // NaN means the yaw is derived from the section layout
    /**
     * Re-sorted with ParkourRecord's own ordering after every addRecord, so index 0 is always the
     * first entry of that ordering.
     */
    private final List<ParkourRecord> records;
    /**
     * Ordered checkpoint blocks; addCheckpoint rejects duplicates, but fromNbt and decode append
     * without that check.
     */
    private final List<BlockPos> checkpoints;

    public ParkourSection(String name, BlockPos startPos, BlockPos endPos) {
        this(name, startPos, endPos, Float.NaN, null);
    }

    public ParkourSection(String name, BlockPos startPos, BlockPos endPos, float startYaw) {
        this(name, startPos, endPos, startYaw, null);
    }

    public ParkourSection(String name, BlockPos startPos, BlockPos endPos, List<ParkourRecord> initialRecords) {
        this(name, startPos, endPos, Float.NaN, initialRecords);
    }

    /**
     * Full constructor the other three delegate to; a null record list leaves the board empty,
     * otherwise each record goes through addRecord, so a slower duplicate for the same player and
     * category is dropped and the list ends sorted.
     */
    public ParkourSection(String name, BlockPos startPos, BlockPos endPos, float startYaw, List<ParkourRecord> initialRecords) {
        this.records = new ArrayList<>();
        this.checkpoints = new ArrayList<>();
        this.name = name;
        this.startPos = startPos;
        this.endPos = endPos;
        this.startYaw = startYaw;
        if (initialRecords != null) {
            for (ParkourRecord r : initialRecords) {
                addRecord(r);
            }
        }
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized BlockPos getStartPos() {
        return startPos;
    }

    public synchronized void setStartPos(BlockPos startPos) {
        this.startPos = startPos;
    }

    public synchronized BlockPos getEndPos() {
        return endPos;
    }

    public synchronized void setEndPos(BlockPos endPos) {
        this.endPos = endPos;
    }

    public synchronized float getStartYaw() {
        // With no fixed yaw, the value is computed again on every call from the start block and
        // the first checkpoint (or the end), so moving those blocks changes it; the +0.5 centre
        // offsets cancel, leaving the plain block difference.
        if (Float.isNaN(startYaw)) {
            // Face towards the first checkpoint, or the end if there are none
            BlockPos target = (checkpoints != null && !checkpoints.isEmpty()) ? checkpoints.get(0) : endPos;
            if (startPos != null && target != null) {
                double dx = (target.m_123341_() + 0.5) - (startPos.m_123341_() + 0.5);
                double dz = (target.m_123343_() + 0.5) - (startPos.m_123343_() + 0.5);
                // If the target is straight above or below the start, e.g. start (5,64,5) and end
                // (5,70,5), dx and dz are both 0, so the method falls through to 0.0F.
                if (Math.abs(dx) > 0.0001 || Math.abs(dz) > 0.0001) {
                    return (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                }
            }
            return 0.0F;
        }
        return startYaw;
    }

    public synchronized void setStartYaw(float startYaw) {
        this.startYaw = startYaw;
    }

    public synchronized boolean hasStartYaw() {
        return true;
    }

    /**
     * Returns a read-only view of the live list, so it reflects later changes and is read outside
     * the section's lock.
     */
    public synchronized List<BlockPos> getCheckpoints() {
        return Collections.unmodifiableList(checkpoints);
    }

    public synchronized void addCheckpoint(BlockPos pos) {
        // Equality is by BlockPos value, so adding the same coordinates twice keeps a single
        // entry.
        if (!checkpoints.contains(pos)) {
            checkpoints.add(pos);
        }
    }

    public synchronized boolean removeCheckpoint(BlockPos pos) {
        return checkpoints.remove(pos);
    }

    /**
     * Example: with checkpoints [A, B], B gives 2 and a position not in the list gives -1.
     */
    public synchronized int getCheckpointIndex(BlockPos pos) {
        int idx = checkpoints.indexOf(pos);
        return idx >= 0 ? idx + 1 : -1; // 1-indexed
    }

    public synchronized List<ParkourRecord> getRecords() {
        return Collections.unmodifiableList(records);
    }

    public synchronized void clearRecords() {
        records.clear();
    }

    /**
     * Removes both the pro and the nub record of the player; a null UUID removes nothing and
     * returns false.
     */
    public synchronized boolean removeRecord(UUID playerUuid) {
        if (playerUuid == null) return false;
        return records.removeIf(r -> playerUuid.equals(r.getPlayerUuid()));
    }

    /**
     * Only a record whose time matches exactly is removed, so this can drop one category and leave
     * the other.
     */
    public synchronized boolean removeRecord(UUID playerUuid, long timeMillis) {
        if (playerUuid == null) return false;
        return records.removeIf(r -> playerUuid.equals(r.getPlayerUuid()) && r.getTimeMillis() == timeMillis);
    }

    public synchronized ParkourRecord getBestRecord() {
        return records.isEmpty() ? null : records.get(0); // Records are kept sorted
    }

    /**
     * Builds a sorted copy of the zero-teleport records; unlike getCheckpoints, the returned list
     * does not track later changes.
     */
    public synchronized List<ParkourRecord> getProRecords() {
        List<ParkourRecord> pro = new ArrayList<>();
        for (ParkourRecord r : records) {
            if (r.getTeleports() == 0) {
                pro.add(r);
            }
        }
        Collections.sort(pro);
        return Collections.unmodifiableList(pro);
    }

    /**
     * Same as getProRecords, but for records with at least one teleport.
     */
    public synchronized List<ParkourRecord> getNubRecords() {
        List<ParkourRecord> nub = new ArrayList<>();
        for (ParkourRecord r : records) {
            if (r.getTeleports() > 0) {
                nub.add(r);
            }
        }
        Collections.sort(nub);
        return Collections.unmodifiableList(nub);
    }

    /**
     * Scans both categories and keeps the smallest time without relying on list order; e.g. a pro
     * run of 60000 ms and a nub run of 45000 ms give the nub record. On a tie, the entry found
     * first is kept.
     */
    public synchronized ParkourRecord getPersonalRecord(UUID uuid) {
        if (uuid == null) return null;
        ParkourRecord best = null;
        for (ParkourRecord record : records) {
            if (uuid.equals(record.getPlayerUuid()) && (best == null || record.getTimeMillis() < best.getTimeMillis())) {
                best = record;
            }
        }
        return best;
    }

    /**
     * Returns the first match; since addRecord keeps at most one pro record per player, this is
     * that player's only pro record.
     */
    public synchronized ParkourRecord getPersonalProRecord(UUID uuid) {
        if (uuid == null) return null;
        for (ParkourRecord record : records) {
            if (uuid.equals(record.getPlayerUuid()) && record.getTeleports() == 0) {
                return record;
            }
        }
        return null;
    }

    /**
     * Same as getPersonalProRecord, for the player's single nub record.
     */
    public synchronized ParkourRecord getPersonalNubRecord(UUID uuid) {
        if (uuid == null) return null;
        for (ParkourRecord record : records) {
            if (uuid.equals(record.getPlayerUuid()) && record.getTeleports() > 0) {
                return record;
            }
        }
        return null;
    }

    /**
     * Returns false and leaves the list unchanged when the player already has a record in the same
     * category with an equal or faster time; otherwise it replaces or appends the record and
     * re-sorts. Example: with a pro entry of 50000 ms, a pro run of 48000 ms replaces it, a pro
     * run of 52000 ms is rejected, and a nub run of 40000 ms is added beside it. A null record
     * throws NullPointerException.
     */
    public synchronized boolean addRecord(ParkourRecord newRecord) {
        boolean isPro = newRecord.getTeleports() == 0;
        boolean replaced = false;
        for (int i = 0; i < records.size(); i++) {
            ParkourRecord existing = records.get(i);
            if (existing.getPlayerUuid().equals(newRecord.getPlayerUuid())) {
                boolean existingIsPro = existing.getTeleports() == 0;
                if (isPro == existingIsPro) {
                    if (newRecord.getTimeMillis() < existing.getTimeMillis()) {
                        records.set(i, newRecord);
                        replaced = true;
                        break;
                    } else {
                        return false; // Keep existing time, the new one is not faster
                    }
                }
            }
        }

        if (!replaced) {
            records.add(newRecord);
        }

        // Keep records sorted when adding a record
        Collections.sort(records);
        return true;
    }

    /**
     * Writes the name, both endpoints, the optional yaw, every record and every checkpoint under
     * the keys fromNbt reads back.
     */
    public synchronized CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("name", name);
        tag.m_128365_("startPos", NbtUtils.m_129224_(startPos));
        tag.m_128365_("endPos", NbtUtils.m_129224_(endPos));
        // Writes the yaw only when it is set, so a NaN (derived) yaw keeps being derived after a
        // save and load.
        if (!Float.isNaN(startYaw)) {
            tag.m_128350_("startYaw", startYaw);
        }
        
        ListTag recordsList = new ListTag();
        for (ParkourRecord record : records) {
            recordsList.add(record.toNbt());
        }
        tag.m_128365_("records", recordsList);
        
        ListTag cpList = new ListTag();
        for (BlockPos cp : checkpoints) {
            cpList.add(NbtUtils.m_129224_(cp));
        }
        tag.m_128365_("checkpoints", cpList);
        
        return tag;
    }

    /**
     * Rebuilds a section from toNbt output; when the startYaw check fails, NaN is used so the yaw
     * stays derived.
     */
    public static ParkourSection fromNbt(CompoundTag tag) {
        String name = tag.m_128461_("name");
        BlockPos start = NbtUtils.m_129239_(tag.m_128469_("startPos"));
        BlockPos end = NbtUtils.m_129239_(tag.m_128469_("endPos"));
        float startYaw = tag.m_128441_("startYaw") ? tag.m_128457_("startYaw") : Float.NaN;
        
        ParkourSection section = new ParkourSection(name, start, end, startYaw);
        
        if (tag.m_128425_("records", 9)) {
            ListTag list = tag.m_128437_("records", 10);
            for (int i = 0; i < list.size(); i++) {
                // Records pass through addRecord, so the loaded list is re-sorted and any slower
                // duplicate in the same category is dropped.
                section.addRecord(ParkourRecord.fromNbt(list.m_128728_(i)));
            }
        }
        
        if (tag.m_128425_("checkpoints", 9)) {
            ListTag cpList = tag.m_128437_("checkpoints", 10);
            for (int i = 0; i < cpList.size(); i++) {
                // Checkpoints are appended directly in stored order, bypassing the duplicate check
                // in addCheckpoint.
                section.checkpoints.add(NbtUtils.m_129239_(cpList.m_128728_(i)));
            }
        }
        
        return section;
    }

    /**
     * The write order must match decode exactly. The yaw is always sent as resolved by
     * getStartYaw, so a decoded section carries a fixed yaw even when this one derives it.
     */
    public synchronized void encode(FriendlyByteBuf buf) {
        buf.m_130070_(name);
        buf.m_130064_(startPos);
        buf.m_130064_(endPos);
        buf.writeBoolean(true); // has yaw
        buf.writeFloat(getStartYaw());
        
        buf.m_130130_(records.size());
        for (ParkourRecord record : records) {
            record.encode(buf);
        }
        
        buf.m_130130_(checkpoints.size());
        for (BlockPos cp : checkpoints) {
            buf.m_130064_(cp);
        }
    }

    /**
     * Reads the fields in the order encode writes them; a false yaw flag yields NaN.
     */
    public static ParkourSection decode(FriendlyByteBuf buf) {
        String name = buf.m_130277_();
        BlockPos start = buf.m_130135_();
        BlockPos end = buf.m_130135_();
        boolean hasYaw = buf.readBoolean();
        float startYaw = hasYaw ? buf.readFloat() : Float.NaN;
        
        int recordCount = buf.m_130242_();
        List<ParkourRecord> recordList = new ArrayList<>(recordCount);
        for (int i = 0; i < recordCount; i++) {
            recordList.add(ParkourRecord.decode(buf));
        }
        
        // The constructor runs the decoded records through addRecord before the checkpoints are
        // appended.
        ParkourSection section = new ParkourSection(name, start, end, startYaw, recordList);
        
        int cpCount = buf.m_130242_();
        for (int i = 0; i < cpCount; i++) {
            section.checkpoints.add(buf.m_130135_());
        }
        
        return section;
    }
}
