/*
 * Keeps one world's parkour state in a single SavedData: named sections with their records, and
 * the messages, chests, teleports, zones and removers placed for them. It also holds leaderboard
 * and duel scores, queued point-loss messages, the set of sections being edited and nine
 * game-setting flags. Placed objects link to a section only by name, compared ignoring case, so
 * removeSection and renameSection cascade over every list and the orphan cleanups drop objects
 * whose section is gone. Most changes call m_77762_. get obtains the instance and then runs the
 * cleanups; load and m_7176_ move all state to and from a CompoundTag under matching keys. Score,
 * duel, editing, pending-message and getSection methods are synchronized on this instance; the
 * placed-object and setting methods are not.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.ixsanix.tzparkour.block.ModBlocks;

/**
 * Getters such as getSections, getChests or getZones hand out the live backing list, so a caller
 * that edits it directly skips the m_77762_ call the add and remove methods make.
 */
public class ParkourSavedData extends SavedData {
    /**
     * Sorted by name ignoring case after every addSection, rename and load, so iteration and the
     * cascades see sections in alphabetical order.
     */
    private final List<ParkourSection> sections = new ArrayList<>();

    /**
     * Leaderboard totals per player, rebuilt from section records by recalculateAllScores; nothing
     * here deletes an entry, players who lose all records are set to 0 instead.
     */
    private final Map<UUID, PlayerScore> playerScores = new HashMap<>();
    /**
     * Duel wins per player, built up one point at a time by addDuelPoint and dropped as a whole by
     * resetDuelPoints; recalculateAllScores never touches it.
     */
    private final Map<UUID, PlayerScore> duelScores = new HashMap<>();

    /**
     * Names are stored trimmed with their original case, but every lookup and removal ignores
     * case; the HashSet itself is case-sensitive, so adding "Alpha" and then "alpha" keeps two
     * entries.
     */
    private final java.util.Set<String> editingSections = new java.util.HashSet<>();

    /**
     * A null name counts as not being edited; otherwise the trimmed name is matched against every
     * stored entry ignoring case.
     */
    public synchronized boolean isSectionBeingEdited(String sectionName) {
        if (sectionName == null) return false;
        return editingSections.stream().anyMatch(s -> s.equalsIgnoreCase(sectionName.trim()));
    }

    /**
     * Null or blank names are ignored so the set never holds an empty entry that could match a
     * blank lookup.
     */
    public synchronized void addEditingSection(String sectionName) {
        if (sectionName != null && !sectionName.trim().isEmpty()) {
            editingSections.add(sectionName.trim());
        }
    }

    /**
     * Removes every stored variant that matches ignoring case, so removing " alpha " clears both
     * "Alpha" and "ALPHA" in one call.
     */
    public synchronized void removeEditingSection(String sectionName) {
        if (sectionName != null) {
            editingSections.removeIf(s -> s.equalsIgnoreCase(sectionName.trim()));
        }
    }

    /**
     * Returns a copy, so callers can iterate or change it without affecting or racing the shared
     * set.
     */
    public synchronized java.util.Set<String> getEditingSections() {
        return new java.util.HashSet<>(editingSections);
    }

    /**
     * Players with zero or fewer duel points are left out; the rest are sorted by PlayerScore's
     * own natural ordering.
     */
    public synchronized List<PlayerScore> getDuelScores() {
        List<PlayerScore> list = new ArrayList<>();
        for (PlayerScore score : duelScores.values()) {
            if (score.getPoints() > 0) list.add(score);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Returns null for a player who has never won a duel or whose duel points were reset.
     */
    public synchronized PlayerScore getDuelScore(UUID uuid) {
        return duelScores.get(uuid);
    }

    /**
     * Deletes the whole entry and reports the points it held, or 0 for null or unknown players;
     * m_77762_ is called even when nothing was removed.
     */
    public synchronized int resetDuelPoints(UUID uuid) {
        if (uuid == null) return 0;
        PlayerScore score = duelScores.remove(uuid);
        m_77762_();
        return score != null ? score.getPoints() : 0;
    }

    /**
     * A first win creates the entry with 1 point stamped with the current time; later wins refresh
     * the stored name and add 1 at the current time.
     */
    public synchronized void addDuelPoint(UUID uuid, String playerName) {
        if (uuid == null) return;
        long now = System.currentTimeMillis();
        PlayerScore score = duelScores.get(uuid);
        if (score == null) {
            score = new PlayerScore(uuid, playerName, 1, now);
            duelScores.put(uuid, score);
        } else {
            score.setPlayerName(playerName);
            score.addPoints(1, now);
        }
        m_77762_();
    }

    /**
     * Unlike getDuelScores this keeps zero-point players, which recalculateAllScores leaves in the
     * map after their records vanish.
     */
    public synchronized List<PlayerScore> getPlayerScores() {
        List<PlayerScore> list = new ArrayList<>(playerScores.values());
        Collections.sort(list);
        return list;
    }

    public synchronized PlayerScore getPlayerScore(UUID uuid) {
        return playerScores.get(uuid);
    }

    /**
     * Yields 0 both for a null UUID and for a player with no entry, so callers need not tell the
     * two apart.
     */
    public synchronized int getPlayerTotalPoints(UUID uuid) {
        if (uuid == null) return 0;
        PlayerScore score = playerScores.get(uuid);
        return score != null ? score.getPoints() : 0;
    }

    /**
     * Points for a record's 1-based rank within one section's list: pro pays 10, 8, 5, and nub
     * pays 6, 4, 2 for the top three, then 1 each through rank 15; rank 0, negative or above 15
     * pays 0. A player 1st in pro and 2nd in nub of one section earns 10 + 4 = 14 there.
     */
    public static int getPointsForRank(int rank, boolean isPro) {
        if (rank <= 0 || rank > 15) return 0;
        if (isPro) {
            if (rank == 1) return 10;
            if (rank == 2) return 8;
            if (rank == 3) return 5;
            return 1;
        } else {
            if (rank == 1) return 6;
            if (rank == 2) return 4;
            if (rank == 3) return 2;
            return 1;
        }
    }

    /**
     * Rebuilds every leaderboard total from scratch: list position i in each section's pro and nub
     * record lists counts as rank i+1, points are summed per UUID across all sections, and the
     * stored map is then brought in line. Example: 1st pro in section A (10) and 4th nub in
     * section B (1) gives 11. Because totals are overwritten, points added earlier through
     * addPoints last only until the next call here, which load, removeSection and renameSection
     * all make.
     */
    public synchronized void recalculateAllScores() {
        java.util.Map<java.util.UUID, Integer> totalPointsMap = new java.util.HashMap<>();
        java.util.Map<java.util.UUID, String> nameMap = new java.util.HashMap<>();

        for (ParkourSection section : sections) {
            // Process Pro Records
            java.util.List<ParkourRecord> proRecords = section.getProRecords();
            // The cap at 15 matches the range getPointsForRank pays for; records further down the
            // list earn nothing.
            for (int i = 0; i < proRecords.size() && i < 15; i++) {
                ParkourRecord r = proRecords.get(i);
                int pts = getPointsForRank(i + 1, true);
                totalPointsMap.put(r.getPlayerUuid(), totalPointsMap.getOrDefault(r.getPlayerUuid(), 0) + pts);
                // The name from the last record seen for a player wins, so a name change shows up
                // once any of their records carries it.
                nameMap.put(r.getPlayerUuid(), r.getPlayerName());
            }

            // Process Nub Records
            java.util.List<ParkourRecord> nubRecords = section.getNubRecords();
            for (int i = 0; i < nubRecords.size() && i < 15; i++) {
                ParkourRecord r = nubRecords.get(i);
                int pts = getPointsForRank(i + 1, false);
                totalPointsMap.put(r.getPlayerUuid(), totalPointsMap.getOrDefault(r.getPlayerUuid(), 0) + pts);
                nameMap.put(r.getPlayerUuid(), r.getPlayerName());
            }
        }

        // Update playerScores Map
        long now = System.currentTimeMillis();
        for (java.util.Map.Entry<java.util.UUID, Integer> entry : totalPointsMap.entrySet()) {
            java.util.UUID u = entry.getKey();
            int newPts = entry.getValue();
            // Every key in totalPointsMap was written to nameMap in the same step, so the
            // "Unknown" default covers only the case of no mapping at all.
            String name = nameMap.getOrDefault(u, "Unknown");

            PlayerScore existing = playerScores.get(u);
            if (existing == null) {
                playerScores.put(u, new PlayerScore(u, name, newPts, now));
            } else {
                existing.setPlayerName(name);
                // Points and their timestamp are only rewritten when the total actually changes,
                // so an unchanged player keeps the time of their last real change.
                if (existing.getPoints() != newPts) {
                    existing.setPoints(newPts, now);
                }
            }
        }

        // Players who no longer have records get 0 points
        for (PlayerScore existing : playerScores.values()) {
            if (!totalPointsMap.containsKey(existing.getPlayerUuid())) {
                if (existing.getPoints() != 0) {
                    existing.setPoints(0, now);
                }
            }
        }

        // Called even when no total changed.
        this.m_77762_();
    }

    /**
     * Adds to a player's running total and creates the entry on first use; as recalculateAllScores
     * overwrites totals, these points hold until the next recalculation.
     */
    public synchronized void addPoints(UUID uuid, String playerName, int points, long timestamp) {
        if (uuid == null) return;
        PlayerScore score = playerScores.get(uuid);
        if (score == null) {
            score = new PlayerScore(uuid, playerName, points, timestamp);
            playerScores.put(uuid, score);
        } else {
            score.setPlayerName(playerName);
            score.addPoints(points, timestamp);
        }
        m_77762_();
    }

    /**
     * Messages waiting for each player, kept in insertion order and saved under PendingLossMsgs so
     * they outlast a restart until consumed.
     */
    private final java.util.Map<java.util.UUID, java.util.List<String>> pendingPointLossMessages = new java.util.HashMap<>();

    public synchronized void addPendingPointLossMessage(java.util.UUID playerUuid, String message) {
        if (playerUuid == null || message == null) return;
        // The first message for a player creates their list; later ones append to it.
        pendingPointLossMessages.computeIfAbsent(playerUuid, k -> new java.util.ArrayList<>()).add(message);
        m_77762_();
    }

    /**
     * Hands back the removed list itself, so each message is delivered once; an empty or missing
     * entry yields an empty list and skips m_77762_.
     */
    public synchronized java.util.List<String> consumePendingPointLossMessages(java.util.UUID playerUuid) {
        if (playerUuid == null) return java.util.Collections.emptyList();
        java.util.List<String> list = pendingPointLossMessages.remove(playerUuid);
        if (list == null || list.isEmpty()) return java.util.Collections.emptyList();
        m_77762_();
        return list;
    }

    // ─── Game Settings ───
    private boolean fallDamagePrevented = true;
    /**
     * The field defaults match the fallbacks load uses when a key is missing, so a tag lacking a
     * flag gives the same value as a fresh instance.
     */
    private boolean hungerEnabled = false;
    private boolean invincible = true;
    private boolean invisible = true;
    private boolean teleportsEnabled = true;
    private boolean collisionsEnabled = false;
    private boolean bigTextsEnabled = true;
    private boolean showSpeedEnabled = true;
    private boolean adminBuildEnabled = true;

    public boolean isAdminBuildEnabled() { return adminBuildEnabled; }
    /**
     * Each setter stores the value and calls m_77762_ even when the value did not change; none of
     * them is synchronized.
     */
    public void setAdminBuildEnabled(boolean adminBuildEnabled) {
        this.adminBuildEnabled = adminBuildEnabled;
        m_77762_();
    }

    public boolean isShowSpeedEnabled() { return showSpeedEnabled; }
    public void setShowSpeedEnabled(boolean showSpeedEnabled) {
        this.showSpeedEnabled = showSpeedEnabled;
        m_77762_();
    }

    public boolean isBigTextsEnabled() { return bigTextsEnabled; }
    public void setBigTextsEnabled(boolean bigTextsEnabled) {
        this.bigTextsEnabled = bigTextsEnabled;
        m_77762_();
    }

    public boolean isCollisionsEnabled() { return collisionsEnabled; }
    public void setCollisionsEnabled(boolean collisionsEnabled) { this.collisionsEnabled = collisionsEnabled; m_77762_(); }

    public boolean isTeleportsEnabled() { return teleportsEnabled; }
    public void setTeleportsEnabled(boolean teleportsEnabled) { this.teleportsEnabled = teleportsEnabled; m_77762_(); }

    public boolean isFallDamagePrevented() { return fallDamagePrevented; }
    public void setFallDamagePrevented(boolean fallDamagePrevented) { this.fallDamagePrevented = fallDamagePrevented; m_77762_(); }

    public boolean isHungerEnabled() { return hungerEnabled; }
    public void setHungerEnabled(boolean hungerEnabled) { this.hungerEnabled = hungerEnabled; m_77762_(); }

    public boolean isInvincible() { return invincible; }
    public void setInvincible(boolean invincible) { this.invincible = invincible; m_77762_(); }

    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; m_77762_(); }

    /**
     * Each placed object names its section; removeSection, renameSection and the orphan cleanups
     * act on these lists by that name.
     */
    private final List<ParkourMessage> messages = new ArrayList<>();
    private final List<ParkourChest> chests = new ArrayList<>();
    private final List<ParkourTeleport> teleports = new ArrayList<>();
    private final List<ParkourZone> zones = new ArrayList<>();
    private final List<ParkourRemover> removers = new ArrayList<>();

    /**
     * Key handed to the level's storage in get; load and m_7176_ read and write the tag stored
     * under it.
     */
    private static final String DATA_NAME = "tzparkour_sections";

    // ─── Removers ───
    public List<ParkourRemover> getRemovers() { return removers; }
    /**
     * At most one remover per position: any existing one there is replaced, and the new one goes
     * to the end, which can change the per-section numbers getRemoverIndexForSection reports.
     */
    public void addRemover(ParkourRemover remover) {
        removers.removeIf(r -> r.getPos().equals(remover.getPos()));
        removers.add(remover);
        m_77762_();
    }
    /**
     * Reports whether anything was removed, and only then calls m_77762_.
     */
    public boolean removeRemover(BlockPos pos) {
        boolean removed = removers.removeIf(r -> r.getPos().equals(pos));
        if (removed) m_77762_();
        return removed;
    }
    /**
     * Each removed remover's per-section number is computed while all entries are still in the
     * list, so the reported numbers match what players saw before this call.
     */
    public List<RemovedRemoverInfo> removeRemoversAt(BlockPos pos) {
        List<RemovedRemoverInfo> removed = new ArrayList<>();
        List<ParkourRemover> toRemove = new ArrayList<>();
        for (ParkourRemover r : removers) {
            if (r.getPos().equals(pos)) {
                int idx = getRemoverIndexForSection(r);
                removed.add(new RemovedRemoverInfo(r.getSectionName(), idx, r.getPos()));
                toRemove.add(r);
            }
        }
        if (!toRemove.isEmpty()) {
            removers.removeAll(toRemove);
            m_77762_();
        }
        return removed;
    }
    /**
     * Null or empty names return an empty list with no change; matching ignores case, and the
     * removed objects are returned to the caller.
     */
    public List<ParkourRemover> removeRemoversForSection(String sectionName) {
        List<ParkourRemover> removed = new ArrayList<>();
        if (sectionName == null || sectionName.isEmpty()) return removed;
        for (ParkourRemover r : removers) {
            if (r.getSectionName().equalsIgnoreCase(sectionName)) removed.add(r);
        }
        if (!removed.isEmpty()) {
            removers.removeAll(removed);
            m_77762_();
        }
        return removed;
    }
    /**
     * A remover is an orphan when its section name is null, blank or matches no section ignoring
     * case; orphans are removed and, when a level is given, the remaining list is sent to all
     * players. The level is used for nothing else here.
     */
    public List<ParkourRemover> cleanupOrphanRemovers(ServerLevel serverLevel) {
        List<ParkourRemover> orphans = new ArrayList<>();
        for (ParkourRemover r : removers) {
            String secName = r.getSectionName();
            boolean hasSection = secName != null && !secName.trim().isEmpty() &&
                    sections.stream().anyMatch(s -> s.getName().equalsIgnoreCase(secName));
            if (!hasSection) {
                orphans.add(r);
            }
        }
        if (!orphans.isEmpty()) {
            removers.removeAll(orphans);
            m_77762_();
            if (serverLevel != null) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourRemoversPacket(removers));
            }
        }
        return orphans;
    }
    /**
     * Returns the first remover at that position in list order, or null.
     */
    public ParkourRemover getRemoverAt(BlockPos pos) {
        for (ParkourRemover r : removers) {
            if (r.getPos().equals(pos)) return r;
        }
        return null;
    }
    /**
     * 1-based position among removers of the same section in list order, or -1 when the remover is
     * null or not present. With [A@p1, B@p2, A@p3], the remover A@p3 gets 2.
     */
    public int getRemoverIndexForSection(ParkourRemover remover) {
        if (remover == null) return -1;
        int index = 0;
        for (ParkourRemover r : removers) {
            if (r.getSectionName().equalsIgnoreCase(remover.getSectionName())) {
                index++;
                if (r.getPos().equals(remover.getPos())) return index;
            }
        }
        return -1;
    }

    /**
     * Looks up the remover at the position first, so an empty position yields -1.
     */
    public int getRemoverIndexForSection(BlockPos pos) {
        ParkourRemover remover = getRemoverAt(pos);
        return getRemoverIndexForSection(remover);
    }

    // ─── Parkour Zones ───
    public java.util.List<ParkourZone> getZones() { return zones; }

    /**
     * A zone equal to the new one by ParkourZone.equals is replaced, and the new one is appended
     * at the end.
     */
    public void addZone(ParkourZone zone) {
        zones.removeIf(z -> z.equals(zone));
        zones.add(zone);
        m_77762_();
    }

    public boolean removeZone(ParkourZone zone) {
        boolean removed = zones.removeIf(z -> z.equals(zone));
        if (removed) m_77762_();
        return removed;
    }

    /**
     * Zones may overlap, so this returns every zone whose contains accepts the position, in list
     * order.
     */
    public java.util.List<ParkourZone> getZonesAt(BlockPos pos) {
        java.util.List<ParkourZone> list = new ArrayList<>();
        for (ParkourZone z : zones) {
            if (z.contains(pos)) list.add(z);
        }
        return list;
    }

    /**
     * Returns only the first containing zone in list order; use getZonesAt when overlaps matter.
     */
    public ParkourZone getZoneAt(BlockPos pos) {
        for (ParkourZone z : zones) {
            if (z.contains(pos)) return z;
        }
        return null;
    }

    /**
     * Same 1-based numbering as the remover index, matching by equals instead of position; -1 for
     * null or absent zones.
     */
    public int getZoneIndexForSection(ParkourZone zone) {
        if (zone == null) return -1;
        int idx = 1;
        for (ParkourZone z : zones) {
            if (z.getSectionName().equalsIgnoreCase(zone.getSectionName())) {
                if (z.equals(zone)) return idx;
                idx++;
            }
        }
        return -1;
    }

    /**
     * Null or empty names count as 0; otherwise counts zones whose section name matches ignoring
     * case.
     */
    public int getZoneCountForSection(String sectionName) {
        if (sectionName == null || sectionName.isEmpty()) return 0;
        int count = 0;
        for (ParkourZone z : zones) {
            if (z.getSectionName().equalsIgnoreCase(sectionName)) count++;
        }
        return count;
    }

    /**
     * After removing the zones from the list, each one's snapshot is also dropped through
     * ParkourZoneManager so no stale snapshot remains for a deleted zone.
     */
    public java.util.List<ParkourZone> removeZonesForSection(String sectionName) {
        java.util.List<ParkourZone> removed = new ArrayList<>();
        if (sectionName == null || sectionName.isEmpty()) return removed;
        for (ParkourZone z : zones) {
            if (z.getSectionName().equalsIgnoreCase(sectionName)) removed.add(z);
        }
        if (!removed.isEmpty()) {
            zones.removeAll(removed);
            m_77762_();
            for (ParkourZone z : removed) {
                net.ixsanix.tzparkour.parkour.ParkourZoneManager.removeZoneSnapshot(z);
            }
        }
        return removed;
    }

    /**
     * Same orphan test as the remover cleanup; zone snapshots are dropped too, and the remaining
     * zones are sent to all players only when a level is given.
     */
    public java.util.List<ParkourZone> cleanupOrphanZones(ServerLevel serverLevel) {
        java.util.List<ParkourZone> orphans = new ArrayList<>();
        for (ParkourZone z : zones) {
            String secName = z.getSectionName();
            boolean hasSection = secName != null && !secName.trim().isEmpty() &&
                    sections.stream().anyMatch(s -> s.getName().equalsIgnoreCase(secName));
            if (!hasSection) {
                orphans.add(z);
            }
        }
        if (!orphans.isEmpty()) {
            zones.removeAll(orphans);
            m_77762_();
            for (ParkourZone oz : orphans) {
                net.ixsanix.tzparkour.parkour.ParkourZoneManager.removeZoneSnapshot(oz);
            }
            if (serverLevel != null) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourZonesPacket(zones));
            }
        }
        return orphans;
    }

    public List<ParkourTeleport> getTeleports() {
        return teleports;
    }

    /**
     * Teleports are keyed by source position: one at the same source is replaced and the new one
     * goes to the end of the list.
     */
    public void addTeleport(ParkourTeleport teleport) {
        teleports.removeIf(t -> t.getSourcePos().equals(teleport.getSourcePos()));
        teleports.add(teleport);
        m_77762_();
    }

    /**
     * Matches the source position only; a teleport whose destination is here is left alone.
     */
    public boolean removeTeleport(BlockPos sourcePos) {
        boolean removed = teleports.removeIf(t -> t.getSourcePos().equals(sourcePos));
        if (removed) m_77762_();
        return removed;
    }

    /**
     * Section name, 1-based per-section number and source position of a teleport taken out by
     * removeTeleportsAt.
     */
    public static class RemovedTeleportInfo {
        public final String sectionName;
        public final int teleportIndex;
        public final BlockPos pos;

        public RemovedTeleportInfo(String sectionName, int teleportIndex, BlockPos pos) {
            this.sectionName = sectionName;
            this.teleportIndex = teleportIndex;
            this.pos = pos;
        }
    }

    /**
     * Section name, 1-based per-section number and position of a remover taken out by
     * removeRemoversAt.
     */
    public static class RemovedRemoverInfo {
        public final String sectionName;
        public final int removerIndex;
        public final BlockPos pos;

        public RemovedRemoverInfo(String sectionName, int removerIndex, BlockPos pos) {
            this.sectionName = sectionName;
            this.removerIndex = removerIndex;
            this.pos = pos;
        }
    }

    /**
     * Removes teleports whose source or destination is the position; the reported pos is always
     * the source, even when the match came from the destination. Numbers are computed before any
     * removal.
     */
    public List<RemovedTeleportInfo> removeTeleportsAt(BlockPos pos) {
        List<RemovedTeleportInfo> removed = new ArrayList<>();
        List<ParkourTeleport> toRemove = new ArrayList<>();
        for (ParkourTeleport t : teleports) {
            if (t.getSourcePos().equals(pos) || t.getDestinationPos().equals(pos)) {
                int idx = getTeleportIndexForSection(t);
                removed.add(new RemovedTeleportInfo(t.getSectionName(), idx, t.getSourcePos()));
                toRemove.add(t);
            }
        }
        if (!toRemove.isEmpty()) {
            teleports.removeAll(toRemove);
            m_77762_();
        }
        return removed;
    }

    /**
     * Null or empty names return an empty list with no change; matching ignores case.
     */
    public List<ParkourTeleport> removeTeleportsForSection(String sectionName) {
        List<ParkourTeleport> removed = new ArrayList<>();
        if (sectionName == null || sectionName.isEmpty()) return removed;
        
        for (ParkourTeleport t : teleports) {
            if (t.getSectionName().equalsIgnoreCase(sectionName)) {
                removed.add(t);
            }
        }
        
        if (!removed.isEmpty()) {
            teleports.removeAll(removed);
            m_77762_();
        }
        return removed;
    }

    public ParkourTeleport getTeleportAt(BlockPos pos) {
        for (ParkourTeleport t : teleports) {
            if (t.getSourcePos().equals(pos)) return t;
        }
        return null;
    }

    /**
     * Returns the first teleport in list order whose destination is the position, or null.
     */
    public ParkourTeleport getTeleportByDestination(BlockPos pos) {
        for (ParkourTeleport t : teleports) {
            if (t.getDestinationPos().equals(pos)) return t;
        }
        return null;
    }

    /**
     * 1-based position among teleports of the same section, matched by source position; -1 for
     * null or absent teleports.
     */
    public int getTeleportIndexForSection(ParkourTeleport teleport) {
        if (teleport == null) return -1;
        int idx = 1;
        for (ParkourTeleport t : teleports) {
            if (t.getSectionName().equalsIgnoreCase(teleport.getSectionName())) {
                if (t.getSourcePos().equals(teleport.getSourcePos())) return idx;
                idx++;
            }
        }
        return -1;
    }

    /**
     * Null or empty names count as 0.
     */
    public int getTeleportCountForSection(String sectionName) {
        if (sectionName == null || sectionName.isEmpty()) return 0;
        int count = 0;
        for (ParkourTeleport t : teleports) {
            if (t.getSectionName().equalsIgnoreCase(sectionName)) count++;
        }
        return count;
    }

    public List<ParkourChest> getChests() { return chests; }
    /**
     * At most one chest per position: any existing one there is replaced and the new one is
     * appended.
     */
    public void addChest(ParkourChest chest) {
        chests.removeIf(c -> c.getPos().equals(chest.getPos()));
        chests.add(chest);
        m_77762_();
    }
    public boolean removeChest(BlockPos pos) {
        boolean removed = chests.removeIf(c -> c.getPos().equals(pos));
        if (removed) m_77762_();
        return removed;
    }
    /**
     * Same rules as the other per-section removals: null or empty names change nothing, and
     * matching ignores case.
     */
    public List<ParkourChest> removeChestsForSection(String sectionName) {
        List<ParkourChest> removed = new ArrayList<>();
        if (sectionName == null || sectionName.isEmpty()) return removed;
        for (ParkourChest c : chests) {
            if (c.getSectionName().equalsIgnoreCase(sectionName)) removed.add(c);
        }
        if (!removed.isEmpty()) {
            chests.removeAll(removed);
            m_77762_();
        }
        return removed;
    }
    /**
     * Besides removing orphaned chests from the list, with a level given it also clears their
     * blocks: when the state at a chest's position is ModBlocks.PARKOUR_CHEST or Blocks.f_50087_,
     * it is set to the default state of Blocks.f_50016_ with flag 3. The remaining chests are then
     * sent to all players. Without a level only the list changes.
     */
    public List<ParkourChest> cleanupOrphanChests(ServerLevel serverLevel) {
        List<ParkourChest> orphans = new ArrayList<>();
        for (ParkourChest c : chests) {
            String secName = c.getSectionName();
            boolean hasSection = secName != null && !secName.trim().isEmpty() &&
                    sections.stream().anyMatch(s -> s.getName().equalsIgnoreCase(secName));
            if (!hasSection) {
                orphans.add(c);
            }
        }
        if (!orphans.isEmpty()) {
            chests.removeAll(orphans);
            m_77762_();
            if (serverLevel != null) {
                for (ParkourChest orphan : orphans) {
                    BlockPos pos = orphan.getPos();
                    if (serverLevel.m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())
                            || serverLevel.m_8055_(pos).m_60713_(Blocks.f_50087_)) {
                        serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourChestsPacket(chests));
            }
        }
        return orphans;
    }

    /**
     * Same orphan test as the other cleanups; the remaining teleports are sent to all players only
     * when a level is given.
     */
    public List<ParkourTeleport> cleanupOrphanTeleports(ServerLevel serverLevel) {
        List<ParkourTeleport> orphans = new ArrayList<>();
        for (ParkourTeleport tp : teleports) {
            String secName = tp.getSectionName();
            boolean hasSection = secName != null && !secName.trim().isEmpty() &&
                    sections.stream().anyMatch(s -> s.getName().equalsIgnoreCase(secName));
            if (!hasSection) {
                orphans.add(tp);
            }
        }
        if (!orphans.isEmpty()) {
            teleports.removeAll(orphans);
            m_77762_();
            if (serverLevel != null) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourTeleportsPacket(teleports));
            }
        }
        return orphans;
    }
    public ParkourChest getChestAt(BlockPos pos) {
        for (ParkourChest c : chests) {
            if (c.getPos().equals(pos)) return c;
        }
        return null;
    }
    /**
     * Counts before comparing, so the first chest of a section gets 1; -1 for null or absent
     * chests.
     */
    public int getChestIndexForSection(ParkourChest chest) {
        if (chest == null) return -1;
        int index = 0;
        for (ParkourChest c : chests) {
            if (c.getSectionName().equalsIgnoreCase(chest.getSectionName())) {
                index++;
                if (c.getPos().equals(chest.getPos())) return index;
            }
        }
        return -1;
    }

    /**
     * Looks up the chest at the position first, so an empty position yields -1.
     */
    public int getChestIndexForSection(BlockPos pos) {
        ParkourChest chest = getChestAt(pos);
        return getChestIndexForSection(chest);
    }

    public List<ParkourMessage> getMessages() { return messages; }

    public ParkourMessage getMessageAt(BlockPos pos) {
        for (ParkourMessage m : messages) {
            if (m.getPos().equals(pos)) return m;
        }
        return null;
    }

    /**
     * Only messages with showByBlock set and a non-null showing position can match; the first such
     * match in list order wins.
     */
    public ParkourMessage getMessageByShowingBlock(BlockPos pos) {
        for (ParkourMessage m : messages) {
            if (m.isShowByBlock() && m.getShowingBlockPos() != null && m.getShowingBlockPos().equals(pos)) {
                return m;
            }
        }
        return null;
    }

    /**
     * One message per position: an existing one there is replaced and the new one is appended.
     */
    public void addMessage(ParkourMessage message) {
        messages.removeIf(m -> m.getPos().equals(message.getPos()));
        messages.add(message);
        m_77762_();
    }

    public boolean removeMessage(BlockPos pos) {
        boolean removed = messages.removeIf(m -> m.getPos().equals(pos));
        if (removed) m_77762_();
        return removed;
    }

    /**
     * Unlike the other kinds, a message may have a null section name, so it is checked before
     * comparing.
     */
    public List<ParkourMessage> removeMessagesForSection(String sectionName) {
        List<ParkourMessage> removed = new ArrayList<>();
        if (sectionName == null || sectionName.isEmpty()) return removed;
        for (ParkourMessage m : messages) {
            if (m.getSectionName() != null && m.getSectionName().equalsIgnoreCase(sectionName)) {
                removed.add(m);
            }
        }
        if (!removed.isEmpty()) {
            messages.removeAll(removed);
            m_77762_();
        }
        return removed;
    }

    public List<ParkourSection> getSections() { return sections; }

    /**
     * No duplicate-name check is made here; the list is resorted after each add to keep
     * alphabetical order.
     */
    public void addSection(ParkourSection section) {
        sections.add(section);
        sections.sort(Comparator.comparing(ParkourSection::getName, String.CASE_INSENSITIVE_ORDER));
        m_77762_();
    }
    /**
     * Section name, index from ParkourSection.getCheckpointIndex and position of a checkpoint
     * taken out by removeCheckpointsAt.
     */
    public static class RemovedCheckpointInfo {
        public final String sectionName;
        public final int checkpointIndex;
        public final BlockPos pos;

        public RemovedCheckpointInfo(String sectionName, int checkpointIndex, BlockPos pos) {
            this.sectionName = sectionName;
            this.checkpointIndex = checkpointIndex;
            this.pos = pos;
        }
    }

    /**
     * Each section contributes at most one entry: the checkpoint at pos if present, otherwise the
     * one at pos.m_7494_(). An entry is recorded only when removeCheckpoint reports success, and
     * the index is read before removal.
     */
    public java.util.List<RemovedCheckpointInfo> removeCheckpointsAt(BlockPos pos) {
        java.util.List<RemovedCheckpointInfo> removed = new java.util.ArrayList<>();
        for (ParkourSection section : sections) {
            int idx = section.getCheckpointIndex(pos);
            if (idx != -1) {
                if (section.removeCheckpoint(pos)) {
                    removed.add(new RemovedCheckpointInfo(section.getName(), idx, pos));
                }
            } else {
                // Check the position one block above
                int idxAbove = section.getCheckpointIndex(pos.m_7494_());
                if (idxAbove != -1) {
                    if (section.removeCheckpoint(pos.m_7494_())) {
                        removed.add(new RemovedCheckpointInfo(section.getName(), idxAbove, pos.m_7494_()));
                    }
                }
            }
        }
        if (!removed.isEmpty()) {
            m_77762_();
        }
        return removed;
    }

    /**
     * True when any section lost a checkpoint at or next to the position.
     */
    public boolean removeCheckpointAt(BlockPos pos) {
        return !removeCheckpointsAt(pos).isEmpty();
    }

    /**
     * A section is identified by its exact start and end positions. Its linked objects are removed
     * first by name, and the name match ignores case. Scores are recalculated afterwards so the
     * removed section's records stop counting. The cascades send no sync packets.
     */
    public boolean removeSection(BlockPos startPos, BlockPos endPos) {
        ParkourSection secToRemove = null;
        for (ParkourSection s : sections) {
            if (s.getStartPos().equals(startPos) && s.getEndPos().equals(endPos)) {
                secToRemove = s;
                break;
            }
        }
        if (secToRemove != null) {
            // Remove all associated objects of the section before removing the section itself
            removeChestsForSection(secToRemove.getName());
            removeMessagesForSection(secToRemove.getName());
            removeTeleportsForSection(secToRemove.getName());
            removeZonesForSection(secToRemove.getName());
            removeRemoversForSection(secToRemove.getName());
        }

        // removeIf removes every section with these positions, not just the one found above.
        boolean removed = sections.removeIf(s -> s.getStartPos().equals(startPos) && s.getEndPos().equals(endPos));
        if (removed) {
            recalculateAllScores();
            m_77762_();
        }
        return removed;
    }

    /**
     * Fails on a blank name or when a different section already uses the name ignoring case;
     * renaming a section to a case variant of its own name is allowed. Example: with "Alpha" at
     * (p1, p2) and "Beta" elsewhere, renaming (p1, p2) to "beta" returns false, while "ALPHA"
     * succeeds.
     */
    public boolean renameSection(BlockPos startPos, BlockPos endPos, String newName) {
        if (newName == null || newName.trim().isEmpty()) return false;
        String trimmed = newName.trim();
        
        // Verificar que no exista un nombre duplicado (salvo que sea el mismo tramo)
        for (ParkourSection s : sections) {
            if (s.getName().equalsIgnoreCase(trimmed)) {
                if (!s.getStartPos().equals(startPos) || !s.getEndPos().equals(endPos)) {
                    return false;
                }
            }
        }

        for (ParkourSection s : sections) {
            if (s.getStartPos().equals(startPos) && s.getEndPos().equals(endPos)) {
                // The old name is captured before setName so linked objects can still be found by
                // it.
                String oldName = s.getName();
                s.setName(trimmed);

                // Actualizar los objetos asociados al tramo
                for (ParkourZone z : zones) {
                    if (z.getSectionName().equalsIgnoreCase(oldName)) {
                        z.setSectionName(trimmed);
                    }
                }
                for (ParkourChest c : chests) {
                    if (c.getSectionName().equalsIgnoreCase(oldName)) {
                        c.setSectionName(trimmed);
                    }
                }
                for (ParkourTeleport t : teleports) {
                    if (t.getSectionName().equalsIgnoreCase(oldName)) {
                        t.setSectionName(trimmed);
                    }
                }
                for (ParkourRemover r : removers) {
                    if (r.getSectionName().equalsIgnoreCase(oldName)) {
                        r.setSectionName(trimmed);
                    }
                }
                for (ParkourMessage m : messages) {
                    if (m.getSectionName() != null && m.getSectionName().equalsIgnoreCase(oldName)) {
                        m.setSectionName(trimmed);
                    }
                }
                
                // The new name may sort elsewhere, so the list is resorted before recalculating
                // scores and calling m_77762_.
                sections.sort(Comparator.comparing(ParkourSection::getName, String.CASE_INSENSITIVE_ORDER));
                recalculateAllScores();
                m_77762_();
                return true;
            }
        }
        return false;
    }

    /**
     * Trims the query and returns the first section whose name matches ignoring case, or null for
     * null, blank or unknown names.
     */
    public synchronized ParkourSection getSection(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        for (ParkourSection s : sections) {
            if (s.getName().equalsIgnoreCase(name.trim())) return s;
        }
        return null;
    }
    /**
     * Obtains the instance from m_8895_() under DATA_NAME, handing over load and the no-argument
     * constructor. Every call then runs the chest, teleport, zone and remover orphan cleanups,
     * which scan all lists and may change blocks and send sync packets, so frequent calls repeat
     * that work. Messages have no orphan cleanup here.
     */
    public static ParkourSavedData get(ServerLevel level) {
        ParkourSavedData data = level.m_8895_().m_164861_(
                ParkourSavedData::load, ParkourSavedData::new, DATA_NAME);
        data.cleanupOrphanChests(level);
        data.cleanupOrphanTeleports(level);
        data.cleanupOrphanZones(level);
        data.cleanupOrphanRemovers(level);
        return data;
    }

    /**
     * Rebuilds state from the tag: sections are sorted after reading, and each boolean falls back
     * to the field default when its key is missing. The final recalculateAllScores replaces stored
     * leaderboard points with values derived from records and zeroes players without records,
     * while duel scores stay as stored.
     */
    public static ParkourSavedData load(CompoundTag tag) {
        ParkourSavedData data = new ParkourSavedData();
        ListTag list = tag.m_128437_("Sections", 10);
        for (int i = 0; i < list.size(); i++) {
            data.sections.add(ParkourSection.fromNbt(list.m_128728_(i)));
        }
        data.sections.sort(Comparator.comparing(ParkourSection::getName, String.CASE_INSENSITIVE_ORDER));
        ListTag msgList = tag.m_128437_("Messages", 10);
        for (int i = 0; i < msgList.size(); i++) {
            data.messages.add(ParkourMessage.fromNbt(msgList.m_128728_(i)));
        }
        // Sections and Messages are read unconditionally; this list and the later ones are read
        // only when the m_128425_ check on their key passes, so a tag without them leaves the
        // lists empty.
        if (tag.m_128425_("Chests", 9)) {
            ListTag chestList = tag.m_128437_("Chests", 10);
            for (int i = 0; i < chestList.size(); i++) {
                data.chests.add(ParkourChest.fromNbt(chestList.m_128728_(i)));
            }
        }
        if (tag.m_128425_("Teleports", 9)) {
            ListTag tpList = tag.m_128437_("Teleports", 10);
            for (int i = 0; i < tpList.size(); i++) {
                data.teleports.add(ParkourTeleport.fromNbt(tpList.m_128728_(i)));
            }
        }
        if (tag.m_128425_("Zones", 9)) {
            ListTag zoneList = tag.m_128437_("Zones", 10);
            for (int i = 0; i < zoneList.size(); i++) {
                data.zones.add(ParkourZone.fromNbt(zoneList.m_128728_(i)));
            }
        }
        if (tag.m_128425_("Removers", 9)) {
            ListTag removerList = tag.m_128437_("Removers", 10);
            for (int i = 0; i < removerList.size(); i++) {
                data.removers.add(ParkourRemover.fromNbt(removerList.m_128728_(i)));
            }
        }
        if (tag.m_128425_("PlayerScores", 9)) {
            ListTag scoreList = tag.m_128437_("PlayerScores", 10);
            for (int i = 0; i < scoreList.size(); i++) {
                PlayerScore score = PlayerScore.fromNbt(scoreList.m_128728_(i));
                // Keyed by the score's own UUID, so two stored entries for one player leave only
                // the later one.
                data.playerScores.put(score.getPlayerUuid(), score);
            }
        }
        if (tag.m_128425_("DuelScores", 9)) {
            ListTag duelList = tag.m_128437_("DuelScores", 10);
            for (int i = 0; i < duelList.size(); i++) {
                PlayerScore score = PlayerScore.fromNbt(duelList.m_128728_(i));
                data.duelScores.put(score.getPlayerUuid(), score);
            }
        }
        if (tag.m_128425_("PendingLossMsgs", 9)) {
            ListTag pendingLossList = tag.m_128437_("PendingLossMsgs", 10);
            for (int i = 0; i < pendingLossList.size(); i++) {
                CompoundTag pt = pendingLossList.m_128728_(i);
                // Each entry pairs a player UUID with that player's list of queued message
                // strings, restored in stored order.
                java.util.UUID u = pt.m_128342_("uuid");
                ListTag msgs = pt.m_128437_("msgs", 8);
                java.util.List<String> parsedMsgs = new java.util.ArrayList<>();
                for (int j = 0; j < msgs.size(); j++) {
                    parsedMsgs.add(msgs.m_128778_(j));
                }
                data.pendingPointLossMessages.put(u, parsedMsgs);
            }
        }
        data.fallDamagePrevented = tag.m_128441_("FallDamagePrevented") ? tag.m_128471_("FallDamagePrevented") : true;
        data.hungerEnabled = tag.m_128441_("HungerEnabled") ? tag.m_128471_("HungerEnabled") : false;
        data.invincible = tag.m_128441_("Invincible") ? tag.m_128471_("Invincible") : true;
        data.invisible = tag.m_128441_("Invisible") ? tag.m_128471_("Invisible") : true;
        data.teleportsEnabled = tag.m_128441_("TeleportsEnabled") ? tag.m_128471_("TeleportsEnabled") : true;
        data.collisionsEnabled = tag.m_128441_("CollisionsEnabled") ? tag.m_128471_("CollisionsEnabled") : false;
        data.bigTextsEnabled = tag.m_128441_("BigTextsEnabled") ? tag.m_128471_("BigTextsEnabled") : true;
        data.showSpeedEnabled = tag.m_128441_("ShowSpeedEnabled") ? tag.m_128471_("ShowSpeedEnabled") : true;
        data.adminBuildEnabled = tag.m_128441_("AdminBuildEnabled") ? tag.m_128471_("AdminBuildEnabled") : true;

        data.recalculateAllScores();
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (ParkourSection section : sections) {
            list.add(section.toNbt());
        }
        tag.m_128365_("Sections", list);
        ListTag msgList = new ListTag();
        for (ParkourMessage msg : messages) {
            msgList.add(msg.toNbt());
        }
        tag.m_128365_("Messages", msgList);
        ListTag chestList = new ListTag();
        for (ParkourChest chest : chests) {
            chestList.add(chest.toNbt());
        }
        tag.m_128365_("Chests", chestList);
        ListTag tpList = new ListTag();
        for (ParkourTeleport tp : teleports) {
            tpList.add(tp.toNbt());
        }
        tag.m_128365_("Teleports", tpList);
        ListTag zoneList = new ListTag();
        for (ParkourZone z : zones) {
            zoneList.add(z.toNbt());
        }
        tag.m_128365_("Zones", zoneList);
        ListTag removerList = new ListTag();
        for (ParkourRemover r : removers) {
            removerList.add(r.toNbt());
        }
        tag.m_128365_("Removers", removerList);
        ListTag scoreList = new ListTag();
        for (PlayerScore score : playerScores.values()) {
            scoreList.add(score.toNbt());
        }
        tag.m_128365_("PlayerScores", scoreList);
        ListTag duelList = new ListTag();
        for (PlayerScore score : duelScores.values()) {
            duelList.add(score.toNbt());
        }
        tag.m_128365_("DuelScores", duelList);
        ListTag pendingLossList = new ListTag();
        for (java.util.Map.Entry<java.util.UUID, java.util.List<String>> entry : pendingPointLossMessages.entrySet()) {
            CompoundTag pt = new CompoundTag();
            pt.m_128362_("uuid", entry.getKey());
            ListTag msgs = new ListTag();
            for (String msg : entry.getValue()) {
                msgs.add(StringTag.m_129297_(msg));
            }
            pt.m_128365_("msgs", msgs);
            pendingLossList.add(pt);
        }
        tag.m_128365_("PendingLossMsgs", pendingLossList);
        tag.m_128379_("FallDamagePrevented", fallDamagePrevented);
        tag.m_128379_("HungerEnabled", hungerEnabled);
        tag.m_128379_("Invincible", invincible);
        tag.m_128379_("Invisible", invisible);
        tag.m_128379_("TeleportsEnabled", teleportsEnabled);
        tag.m_128379_("CollisionsEnabled", collisionsEnabled);
        tag.m_128379_("BigTextsEnabled", bigTextsEnabled);
        tag.m_128379_("ShowSpeedEnabled", showSpeedEnabled);
        tag.m_128379_("AdminBuildEnabled", adminBuildEnabled);
        return tag;
    }
}
