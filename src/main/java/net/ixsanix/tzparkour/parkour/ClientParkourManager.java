/*
 * Holds the client's parkour state in static fields. This covers the section list and per-section
 * caches of chests, teleports, zones, removers and messages, leaderboard copies, admin and HUD
 * flags, edit-mode selections, and the current timed run. Server data arrives through the set*
 * methods: each replaces a cache wholesale, then drops entries whose section name matches no
 * cached section, so those cleanups only make sense after setSections has stored the new sections.
 * A run flows from startRun through checkpoint and teleport bookkeeping to stopRun or cancelRun;
 * each of these clears local parkour items and sends packets through ModMessages. Checkpoint split
 * times persist to a JSON file and load lazily on first use.
 */
package net.ixsanix.tzparkour.parkour;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.network.GiveCheckpointCompassPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.StopParkourRunPacket;

/**
 * Every member is static, so one shared copy of this state exists per client process. The bulk
 * list getters and setters, and the methods that touch the edited-sections set, are synchronized
 * on the class. The single-item helpers and the run methods are not synchronized.
 */
public class ClientParkourManager {
    // Leaderboards
    private static final List<PlayerScore> playerScores = new ArrayList<>();
    /**
     * Duel leaderboard, kept the same way as playerScores: replaced wholesale by its setter and
     * handed out only as copies.
     */
    private static final List<PlayerScore> duelScores = new ArrayList<>();

    /**
     * Returns a new ArrayList, so callers can sort or modify the result without changing the
     * cached board.
     */
    public static synchronized List<PlayerScore> getPlayerScores() { return new ArrayList<>(playerScores); }
    /**
     * Clears the board first, so a null argument leaves it empty rather than unchanged. Sorting
     * uses PlayerScore's natural ordering, which means every getter returns entries already in
     * ranked order.
     */
    public static synchronized void setPlayerScores(List<PlayerScore> newScores) {
        playerScores.clear();
        if (newScores != null) {
            playerScores.addAll(newScores);
            Collections.sort(playerScores);
        }
    }

    public static synchronized List<PlayerScore> getDuelScores() { return new ArrayList<>(duelScores); }
    /**
     * Same replace-then-sort rule as setPlayerScores, applied to the duel board; null also empties
     * it here.
     */
    public static synchronized void setDuelScores(List<PlayerScore> newScores) {
        duelScores.clear();
        if (newScores != null) {
            duelScores.addAll(newScores);
            Collections.sort(duelScores);
        }
    }

    /**
     * Duel flags. setInDuel(false), stopRun in duel mode and resetLocal all clear duelFrozen and
     * duelSectionName together with inDuel.
     */
    private static boolean inDuel = false;
    private static boolean duelFrozen = false;
    private static String duelSectionName = null;

    public static boolean isInDuel() { return inDuel; }
    /**
     * Turning a duel off also drops the frozen flag and the section name, so a later duel never
     * starts frozen or pointing at an old section. Turning it on leaves both values as they were.
     */
    public static void setInDuel(boolean val) { inDuel = val; if (!val) { duelFrozen = false; duelSectionName = null; } }
    public static boolean isDuelFrozen() { return duelFrozen; }
    public static void setDuelFrozen(boolean val) { duelFrozen = val; }
    public static String getDuelSectionName() { return duelSectionName; }
    public static void setDuelSectionName(String name) { duelSectionName = name; }
    /**
     * Kept sorted by name, case-insensitively, after each setSections call. The orphan cleanups
     * and getPersonalBest's fallback scan read this list.
     */
    private static final List<ParkourSection> sections = new ArrayList<>();
    /**
     * The section of the current run. setSections and removeSection compare it with incoming or
     * removed sections by start and end coordinates, not by object identity.
     */
    private static ParkourSection activeSection = null;
    /**
     * Wall-clock start of the run in milliseconds. It is only meaningful while running is true; it
     * is 0 after cancelRun or resetLocal.
     */
    private static long startTimeMillis = 0;
    private static boolean running = false;
    /**
     * Start position chosen before a run or a section is created. A yaw of Float.NaN means no
     * facing direction was recorded.
     */
    private static BlockPos pendingStartPos = null;
    private static float pendingStartYaw = Float.NaN; // Track the facing direction
    /**
     * The HashSet itself compares names case-sensitively, but isSectionBeingEdited and
     * clearEditingSection compare them ignoring case. So "Tower" and "tower" can both be stored,
     * and both count as the same section.
     */
    private static final Set<String> editedSections = new HashSet<>(); // Sections that are being edited
    private static ParkourSection editingSection = null; // The section currently being edited
    private static BlockPos editingStartPos = null; // Player's position when editing started
    private static float editingStartYaw = Float.NaN; // Player's facing direction when editing started
    private static ParkourSection activeCheckpointSection = null; // Section currently having checkpoints selected
    private static ParkourSection activeChestSection = null; // Section currently having chests editing enabled
    private static ParkourSection activeTeleportSection = null; // Section currently having teleports editing enabled
    private static BlockPos pendingTeleportSourcePos = null; // Source teleport position during creation
    private static final List<ParkourTeleport> teleports = new ArrayList<>(); // Client-side teleports list
    private static ParkourSection activeZoneSection = null; // Section currently having zones editing enabled
    private static BlockPos pendingZonePos1 = null; // First corner during zone creation
    private static final List<ParkourZone> zones = new ArrayList<>(); // Client-side zones list
    private static ParkourSection activeRemoverSection = null; // Section currently having item removers editing enabled
    private static final List<ParkourRemover> removers = new ArrayList<>(); // Client-side removers list
    /**
     * -1 means no checkpoint reached yet. startRun, cancelRun, stopRun and resetLocal all set it
     * back to -1.
     */
    private static int lastReachedCheckpoint = -1; // Track last reached checkpoint index
    /**
     * Added to by incrementTeleportCount during a run and sent with the time in
     * SubmitParkourTimePacket. It starts from 0 at each run start or reset.
     */
    private static int teleportCount = 0; // Track teleport barriers touched during run
    /**
     * These three fields are written together by stopRun and cleared together by
     * clearLastCompleted.
     */
    private static ParkourSection lastCompletedSection = null; // Most recently completed section
    private static long lastCompletedTime = 0; // When the section was completed
    private static StopBarrierHandler.TeleportLocation lastCompletedStartLocation = null; // Start location of the completed run
    /**
     * Defaults before the server sends settings. setAdminSettings overwrites all of these at once,
     * and the single setters change one at a time.
     */
    private static boolean fallDamagePrevented = true; // Admin setting
    private static boolean hungerEnabled = false; // Admin setting
    private static boolean invincible = true; // Admin setting (true = player is invincible during runs)
    private static boolean invisible = true; // Admin setting (true = player is invisible during runs)
    private static boolean teleportsEnabled = true; // Admin setting (true = teleports are allowed)
    private static boolean collisionsEnabled = false; // Admin setting

    public static boolean isFallDamagePrevented() { return fallDamagePrevented; }
    public static void setFallDamagePrevented(boolean value) { fallDamagePrevented = value; }
    public static boolean isHungerEnabled() { return hungerEnabled; }
    public static void setHungerEnabled(boolean value) { hungerEnabled = value; }
    public static boolean isInvincible() { return invincible; }
    public static void setInvincible(boolean value) { invincible = value; }
    public static boolean isInvisible() { return invisible; }
    public static void setInvisible(boolean value) { invisible = value; }
    public static boolean isTeleportsEnabled() { return teleportsEnabled; }
    public static void setTeleportsEnabled(boolean value) { teleportsEnabled = value; }
    
    // HUD settings (enabled by default)
    private static boolean bigTextsEnabled = true; // Enable oversized HUD text during runs
    /**
     * HUD flags. Unlike the admin flags, these are also set by setAdminSettings, so a settings
     * packet overrides local choices.
     */
    private static boolean showSpeedEnabled = true; // Show speedometer while running
    private static boolean adminBuildEnabled = true; // Always be able to build even when running parkour

    public static boolean isBigTextsEnabled() { return bigTextsEnabled; }
    public static void setBigTextsEnabled(boolean value) { bigTextsEnabled = value; }
    public static boolean isShowSpeedEnabled() { return showSpeedEnabled; }
    public static void setShowSpeedEnabled(boolean value) { showSpeedEnabled = value; }
    public static boolean isAdminBuildEnabled() { return adminBuildEnabled; }
    public static void setAdminBuildEnabled(boolean value) { adminBuildEnabled = value; }
    public static boolean isCollisionsEnabled() { return collisionsEnabled; }
    public static void setCollisionsEnabled(boolean value) { collisionsEnabled = value; }
    
    /**
     * Parameter order is fallDamage, hunger, invincible, invisible, teleports, collisions,
     * bigTexts, showSpeed, adminBuild. The class qualifier is needed for invincible and invisible,
     * whose parameters share the field names; for the rest it only keeps the style uniform.
     */
    public static void setAdminSettings(boolean fallDamage, boolean hunger, boolean invincible, boolean invisible, boolean teleports, boolean collisions, boolean bigTexts, boolean showSpeed, boolean adminBuild) {
        fallDamagePrevented = fallDamage;
        hungerEnabled = hunger;
        ClientParkourManager.invincible = invincible;
        ClientParkourManager.invisible = invisible;
        ClientParkourManager.teleportsEnabled = teleports;
        ClientParkourManager.collisionsEnabled = collisions;
        ClientParkourManager.bigTextsEnabled = bigTexts;
        ClientParkourManager.showSpeedEnabled = showSpeed;
        ClientParkourManager.adminBuildEnabled = adminBuild;
    }

    // ---- Gold splits (checkpoint bests stored locally on client) ----
    private static final Set<Integer> reachedCheckpointsThisRun = new HashSet<>();

    /**
     * Used only for the splits file. Pretty printing keeps the JSON readable when opened by hand.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    /**
     * Section personal bests keyed by getSectionKey. They live only in memory: setSections and
     * getPersonalBest refill them from server records, and stopRun updates them after a finished
     * run.
     */
    private static final java.util.Map<String, Long> personalBests = new HashMap<>();
    /**
     * Checkpoint split times under keys built by getCheckpointKey, getCheckpointPosKey or the
     * name-scoped form. This is the only map that saveSplits writes to disk.
     */
    private static final java.util.Map<String, Long> checkpointBests = new HashMap<>();
    /**
     * Set once the first load has been attempted, whether or not it succeeded, so the file is read
     * at most once per process.
     */
    private static boolean splitsLoaded = false;

    // Use FMLPaths to get the config directory and place the splits file there.
    private static java.nio.file.Path getSplitsFile() {
        // The path falls back in three stages: the FML config directory, then a config folder
        // under the path in f_91069_, then a config folder relative to the working directory.
        // Catching Throwable means errors such as a missing class also reach the fallback, not
        // only exceptions.
        try {
            return net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("tzparkour_splits.json");
        } catch (Throwable t) {
            // Fallback to Minecraft game directory + /config/
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // The second stage only runs when both the Minecraft instance and f_91069_ are
            // present; if not, the method returns the relative path below.
            if (mc != null && mc.f_91069_ != null) {
                return mc.f_91069_.toPath().resolve("config").resolve("tzparkour_splits.json");
            }
            return java.nio.file.Paths.get("config", "tzparkour_splits.json");
        }
    }

    private static void ensureSplitsLoaded() {
        if (splitsLoaded) return;
        // The flag is set before reading, so a missing, unreadable or malformed file is tried only
        // once. After that the map keeps whatever was parsed, possibly nothing. Clearing first
        // drops any entries added before the first load.
        splitsLoaded = true;
        checkpointBests.clear();
        try {
            java.nio.file.Path file = getSplitsFile();
            if (Files.exists(file)) {
                try (java.io.Reader r = Files.newBufferedReader(file, java.nio.charset.StandardCharsets.UTF_8)) {
                    // The file is read as Map<String, Object> because Gson turns JSON numbers
                    // stored as Object into Double. longValue then truncates them; for example,
                    // 15234.0 becomes 15234L. Values that are not numbers are skipped, not
                    // rejected.
                    Type type = new TypeToken<java.util.Map<String, Object>>(){}.getType();
                    java.util.Map<String, Object> m = GSON.fromJson(r, type);
                    if (m != null) {
                        for (java.util.Map.Entry<String, Object> e : m.entrySet()) {
                            Object v = e.getValue();
                            if (v instanceof Number) {
                                checkpointBests.put(e.getKey(), ((Number) v).longValue());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Rewrites the whole file from checkpointBests each time it is called. I/O errors are printed
     * and swallowed, so the in-memory map stays authoritative for the rest of the session.
     */
    private static void saveSplits() {
        try {
            java.nio.file.Path file = getSplitsFile();
            // Creates the config folder on a fresh install so the first write succeeds. It does
            // nothing if the folder already exists.
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (java.io.Writer w = Files.newBufferedWriter(file, java.nio.charset.StandardCharsets.UTF_8)) {
                GSON.toJson(checkpointBests, w);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private static String getSectionKey(ParkourSection section) {
        // Joins the m_123344_ values of the start and end positions with an underscore. Two
        // sections with the same coordinates therefore share a key whatever their names, and
        // renaming a section keeps its key.
        return section.getStartPos().m_123344_() + "_" + section.getEndPos().m_123344_();
    }

    // Player-scoped checkpoint key (index based)
    private static String getCheckpointKey(ParkourSection section, int cpIndex) {
        // The key has the form playerId_sectionKey_cp_index. When f_91074_ is absent the id part
        // is "global". For example, UUID u, section key S and index 2 give "u_S_cp_2".
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        String uuidStr = "global";
        if (mc != null && mc.f_91074_ != null) {
            uuidStr = mc.f_91074_.m_20148_().toString();
        }
        return uuidStr + "_" + getSectionKey(section) + "_cp_" + cpIndex;
    }

    // Alternative key based on checkpoint position
    private static String getCheckpointPosKey(ParkourSection section, net.minecraft.core.BlockPos cpPos) {
        // Same shape as the index key, but ends in "_pos_" plus the checkpoint's m_123344_ value.
        // A checkpoint whose index changes but whose position stays put still maps to the same
        // entry.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        String uuidStr = "global";
        if (mc != null && mc.f_91074_ != null) {
            uuidStr = mc.f_91074_.m_20148_().toString();
        }
        return uuidStr + "_" + getSectionKey(section) + "_pos_" + cpPos.m_123344_();
    }

    // Getter without checkpoint position: looks up by index only
    public static java.lang.Long getCheckpointBest(ParkourSection section, int cpIndex) {
        // Passes a null position, so the position-based lookup is skipped and only the index and
        // name-scoped keys are tried.
        return getCheckpointBest(section, cpIndex, null);
    }

    // Tries index key, then pos key, then section-name-scoped fallback
    public static java.lang.Long getCheckpointBest(ParkourSection section, int cpIndex, net.minecraft.core.BlockPos cpPos) {
        // A null section returns null instead of throwing. Loading happens here, so the first read
        // of any split triggers the file load.
        if (section == null) return null;
        ensureSplitsLoaded();
        // Try index-based key
        java.lang.Long val = checkpointBests.get(getCheckpointKey(section, cpIndex));
        if (val != null) return val;
        // Try pos-based key
        if (cpPos != null) {
            val = checkpointBests.get(getCheckpointPosKey(section, cpPos));
            if (val != null) return val;
        }
        // Fallback: key scoped by section name and index
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        String uuidStr = "global";
        if (mc != null && mc.f_91074_ != null) uuidStr = mc.f_91074_.m_20148_().toString();
        // The last key uses the section name instead of its coordinates. It can still find a split
        // after the section's coordinates change, as long as the name and index stay the same.
        val = checkpointBests.get(uuidStr + "_" + section.getName() + "_cp_" + cpIndex);
        return val;
    }

    // Setter without checkpoint position
    public static void setCheckpointBest(ParkourSection section, int cpIndex, long timeMillis) {
        // Passes a null position, so only the index key and the name-scoped key are written.
        setCheckpointBest(section, cpIndex, null, timeMillis);
    }

    // Writes index key, pos key (if given) and section-name-scoped key
    public static void setCheckpointBest(ParkourSection section, int cpIndex, net.minecraft.core.BlockPos cpPos, long timeMillis) {
        if (section == null) return;
        ensureSplitsLoaded();
        // Writes up to three keys with the same time. For player u, section key S, name Tower,
        // index 1 and position P, these are "u_S_cp_1", "u_S_pos_P" and "u_Tower_cp_1". Existing
        // values are overwritten without comparing times, so callers decide whether the new time
        // is better.
        checkpointBests.put(getCheckpointKey(section, cpIndex), timeMillis);
        if (cpPos != null) {
            checkpointBests.put(getCheckpointPosKey(section, cpPos), timeMillis);
        }
        // Also write key scoped by section name and index
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        String uuidStr = "global";
        if (mc != null && mc.f_91074_ != null) uuidStr = mc.f_91074_.m_20148_().toString();
        checkpointBests.put(uuidStr + "_" + section.getName() + "_cp_" + cpIndex, timeMillis);
        // Saves after every call, so each new split rewrites the whole file.
        saveSplits();
    }

    // Clear local stored checkpoint splits for this section
    public static void clearCheckpointBests(ParkourSection section) {
        if (section == null) return;
        ensureSplitsLoaded();
        String prefix = getSectionKey(section);
        // Remove keys scoped to this section key or to this section name
        String namePattern = java.util.regex.Pattern.quote(section.getName()) + "_cp_-?\\d+";
        checkpointBests.keySet().removeIf(k -> {
            // Drops everything up to the first underscore, which is the player id: UUID strings
            // use hyphens and "global" has none. The remainder then starts with the section key or
            // section name. Matching entries are removed for every player, not just the current
            // one. For example, "u_Tower_cp_3" leaves "Tower_cp_3", which matches the name pattern
            // for Tower.
            String rest = k.substring(k.indexOf('_') + 1);
            return rest.startsWith(prefix + "_cp_") || rest.startsWith(prefix + "_pos_") || rest.matches(namePattern);
        });
        saveSplits();
    }

    // Completely clear all locally stored checkpoint splits (all players, all sections)
    public static void clearAllCheckpointBests() {
        // Loads first so a later save cannot bring back entries that were only on disk, then
        // empties the map and rewrites the file.
        ensureSplitsLoaded();
        checkpointBests.clear();
        saveSplits();
    }

    // Run checkpoint tracking helpers
    public static boolean hasReachedCheckpointThisRun(int index) { return reachedCheckpointsThisRun.contains(index); }
    /**
     * Stores indices in a set, so marking the same checkpoint twice has no extra effect. startRun,
     * cancelRun, stopRun and resetLocal empty the set.
     */
    public static void markCheckpointReachedThisRun(int index) { reachedCheckpointsThisRun.add(index); }

    // Clear all local personal bests for a section
    public static void clearPersonalBest(ParkourSection section) {
        if (section == null) return;
        // Removes only the in-memory best. A later setSections or getPersonalBest can restore it
        // from the server's records for this section.
        personalBests.remove(getSectionKey(section));
        clearCheckpointBests(section);
    }

    // Clear all personal bests (all sections)
    public static void clearAllPersonalBests() {
        // Clears section bests in memory and then all stored checkpoint splits, including other
        // players' entries in the file.
        personalBests.clear();
        clearAllCheckpointBests();
    }

    public static java.lang.Long getPersonalBest(ParkourSection section) {
        // Returns the cached value first. On a miss, it reads the player's record from the given
        // section object, then from the first cached section with the same coordinates. Any hit is
        // copied into personalBests so later calls skip the lookup.
        if (section == null) return null;
        String key = getSectionKey(section);
        java.lang.Long pb = personalBests.get(key);
        if (pb != null) return pb;
        // fallback: query section record if available
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            java.util.UUID uuid = mc.f_91074_.m_20148_();
            ParkourRecord r = section.getPersonalRecord(uuid);
            if (r != null) {
                personalBests.put(key, r.getTimeMillis());
                return r.getTimeMillis();
            }
            // Try the first section object with the same coordinates
            for (ParkourSection s : sections) {
                if (s.getStartPos().equals(section.getStartPos()) && s.getEndPos().equals(section.getEndPos())) {
                    ParkourRecord r2 = s.getPersonalRecord(uuid);
                    if (r2 != null) { personalBests.put(key, r2.getTimeMillis()); return r2.getTimeMillis(); }
                    break;
                }
            }
        }
        return null;
    }
    
    public static synchronized void setSections(List<ParkourSection> newSections) {
        // If currently running, check if active section still exists by coordinates
        if (running && activeSection != null) {
            boolean stillExists = false;
            for (ParkourSection s : newSections) {
                if (s.getStartPos().equals(activeSection.getStartPos()) && s.getEndPos().equals(activeSection.getEndPos())) {
                    stillExists = true;
                    activeSection = s; // Update reference to the new object
                    break;
                }
            }
            // The active section is gone. reset() clears run and edit state locally and asks the
            // server to remove checkpoint compasses, then the player is shown the red deletion
            // message and a sound is played.
            if (!stillExists) {
                // Section was deleted - cancel run
                reset();
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(net.minecraft.network.chat.Component.m_237113_("Parkour section has been deleted!").m_130940_(net.minecraft.ChatFormatting.RED));
                    mc.f_91074_.m_5496_(net.minecraft.sounds.SoundEvents.f_11797_, 1.0f, 1.0f);
                }
            }
        }
        
        // Also check active checkpoint section
        if (activeCheckpointSection != null) {
            // A checkpoint-editing section is matched by coordinates the same way and swapped for
            // the new object. It is dropped if it no longer exists.
            boolean stillExists = false;
            for (ParkourSection s : newSections) {
                if (s.getStartPos().equals(activeCheckpointSection.getStartPos()) && s.getEndPos().equals(activeCheckpointSection.getEndPos())) {
                    stillExists = true;
                    activeCheckpointSection = s; // Update reference
                    break;
                }
            }
            if (!stillExists) activeCheckpointSection = null;
        }
        
        // Replaces and sorts the list before the orphan cleanups, because they compare cached
        // items' section names against this list. Any item naming a section that is no longer
        // present is removed.
        sections.clear();
        sections.addAll(newSections);
        sections.sort(java.util.Comparator.comparing(ParkourSection::getName, String.CASE_INSENSITIVE_ORDER));
        cleanupOrphanChests();
        cleanupOrphanTeleports();
        cleanupOrphanZones();
        cleanupOrphanRemovers();

        // Sync personalBests with the records from the server
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // The sync runs only when f_91074_ is present. A section with no records at all clears the
        // local best, while a section that has records but none for this player keeps whatever
        // local best already exists.
        if (mc.f_91074_ != null) {
            java.util.UUID playerUuid = mc.f_91074_.m_20148_();
            for (ParkourSection s : newSections) {
                String key = getSectionKey(s);
                if (s.getRecords().isEmpty()) {
                    // No records for the section: clear the local personal best for this section.
                    personalBests.remove(key);
                } else {
                    // Otherwise, sync the PB if one exists for the player.
                    ParkourRecord r = s.getPersonalRecord(playerUuid);
                    if (r != null) {
                        personalBests.put(key, r.getTimeMillis());
                    }
                }
            }
        }
    }
    
    public static void removeSection(net.minecraft.core.BlockPos startPos, net.minecraft.core.BlockPos endPos) {
        // Find the section to be removed to clean its related data
        ParkourSection toRemove = null;
        // Finds the section by coordinates before removing it, because the per-section caches and
        // editing selections below are matched by its name.
        for (ParkourSection s : sections) {
            if (s.getStartPos().equals(startPos) && s.getEndPos().equals(endPos)) {
                toRemove = s;
                break;
            }
        }
        
        if (toRemove != null) {
            String secName = toRemove.getName();
            // Clean up client-side data associated with this section
            removeChestsForSection(secName);
            removeMessagesForSection(secName);
            removeTeleportsForSection(secName);
            removeZonesForSection(secName);
            removeRemoversForSection(secName);
            
            // If this was a chest section awaiting relocation, clear it
            if (relocatingChest != null && relocatingChest.getSectionName().equalsIgnoreCase(secName)) {
                relocatingChest = null;
            }
            if (pendingShowingBlock != null && pendingShowingBlock.sectionName != null && pendingShowingBlock.sectionName.equalsIgnoreCase(secName)) {
                pendingShowingBlock = null;
            }
            if (activeTeleportSection != null && activeTeleportSection.getName().equalsIgnoreCase(secName)) {
                activeTeleportSection = null;
                pendingTeleportSourcePos = null;
            }
            if (activeZoneSection != null && activeZoneSection.getName().equalsIgnoreCase(secName)) {
                activeZoneSection = null;
                pendingZonePos1 = null;
            }
            if (activeRemoverSection != null && activeRemoverSection.getName().equalsIgnoreCase(secName)) {
                activeRemoverSection = null;
            }
        }

        // Removes every cached section with these coordinates, even if no name match was found
        // above.
        sections.removeIf(s -> s.getStartPos().equals(startPos) && s.getEndPos().equals(endPos));
        
        // Also clear any cached personal bests or run stats for this specific coordinate pair
        String key = startPos.m_123344_() + "_" + endPos.m_123344_();
        personalBests.remove(key);
        checkpointBests.keySet().removeIf(k -> {
            String rest = k.substring(k.indexOf('_') + 1);
            return rest.startsWith(key + "_cp_") || rest.startsWith(key + "_pos_");
        });
        
        // The post-run return data is dropped when it belongs to the removed section.
        if (lastCompletedSection != null && lastCompletedSection.getStartPos().equals(startPos) && lastCompletedSection.getEndPos().equals(endPos)) {
            clearLastCompleted();
        }

        // If this section was being edited, clear it
        if (activeCheckpointSection != null && activeCheckpointSection.getStartPos().equals(startPos) && activeCheckpointSection.getEndPos().equals(endPos)) {
            activeCheckpointSection = null;
        }
        if (activeChestSection != null && activeChestSection.getStartPos().equals(startPos) && activeChestSection.getEndPos().equals(endPos)) {
            activeChestSection = null;
        }
        
        // If the player currently has this section active, cancel the run immediately
        if (activeSection != null && activeSection.getStartPos().equals(startPos) && activeSection.getEndPos().equals(endPos)) {
            reset();
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(net.minecraft.network.chat.Component.m_237113_("Parkour section has been deleted!").m_130940_(net.minecraft.ChatFormatting.RED));
                mc.f_91074_.m_5496_(net.minecraft.sounds.SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }
    }

    private static final List<ParkourMessage> messages = new ArrayList<>();
    private static final List<ParkourChest> chests = new ArrayList<>();

    public static synchronized List<ParkourChest> getChests() {
        return new ArrayList<>(chests);
    }

    /**
     * Replaces all chests and then drops those whose section is missing, so chests that arrive
     * before their section are discarded.
     */
    public static synchronized void setChests(List<ParkourChest> newChests) {
        chests.clear();
        if (newChests != null) chests.addAll(newChests);
        cleanupOrphanChests();
    }

    /**
     * Removes a chest when its section name is null, blank or matches no cached section name
     * ignoring case. The teleport, zone and remover cleanups below use the same rule.
     */
    public static void cleanupOrphanChests() {
        chests.removeIf(c -> {
            String secName = c.getSectionName();
            return secName == null || secName.trim().isEmpty() || sections.stream().noneMatch(s -> s.getName().equalsIgnoreCase(secName));
        });
    }

    /**
     * Keeps one chest per position. A replaced chest is removed and the new one appended at the
     * end, which can change the 1-based section index of this chest and of later chests.
     */
    public static void addChest(ParkourChest chest) {
        // Remove existing at same pos first
        chests.removeIf(c -> c.getPos().equals(chest.getPos()));
        chests.add(chest);
    }

    public static void removeChest(net.minecraft.core.BlockPos pos) {
        chests.removeIf(c -> c.getPos().equals(pos));
    }

    public static void removeChestsForSection(String sectionName) {
        if (sectionName == null || sectionName.isEmpty()) return;
        // Matches ignoring case. A null or empty name returns at once instead of removing
        // anything.
        chests.removeIf(c -> c.getSectionName().equalsIgnoreCase(sectionName));
    }

    /**
     * Returns the first chest at the position in list order, or null when none is there.
     */
    public static ParkourChest getChestAt(net.minecraft.core.BlockPos pos) {
        for (ParkourChest c : chests) {
            if (c.getPos().equals(pos)) return c;
        }
        return null;
    }

    /**
     * Returns a 1-based position among chests of the same section, in list order. For the list
     * [Tower@p1, Cave@p2, Tower@p3], Tower@p3 gives 2. Null or unmatched input returns -1.
     */
    public static int getChestIndexForSection(ParkourChest chest) {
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
     * Returns -1 when no chest is at the position, because a null chest makes the overload return
     * -1.
     */
    public static int getChestIndexForSection(net.minecraft.core.BlockPos pos) {
        ParkourChest chest = getChestAt(pos);
        return getChestIndexForSection(chest);
    }

    /**
     * Holds the message position, text and optional section name while the player picks a showing
     * block. removeSection clears it when the section name matches.
     */
    public static class PendingShowingBlock {
        public final BlockPos messagePos;
        public final String text;
        public final String sectionName;
        public PendingShowingBlock(BlockPos messagePos, String text, String sectionName) {
            this.messagePos = messagePos;
            this.text = text;
            this.sectionName = sectionName;
        }
    }

    private static ParkourChest relocatingChest = null;
    /**
     * Caches the chest's section index at the moment relocation starts, so the value stays fixed
     * while the chest list changes.
     */
    private static int relocatingChestIndex = -1;
    private static PendingShowingBlock pendingShowingBlock = null;

    public static ParkourChest getRelocatingChest() { return relocatingChest; }
    public static int getRelocatingChestIndex() { return relocatingChestIndex; }
    public static void setRelocatingChest(ParkourChest chest) {
        relocatingChest = chest;
        // A null chest gives index -1. The index is computed from the current chest list order.
        relocatingChestIndex = getChestIndexForSection(chest);
    }
    public static void clearRelocatingChest() { relocatingChest = null; relocatingChestIndex = -1; }

    public static ParkourSection getActiveChestSection() { return activeChestSection; }
    public static void setActiveChestSection(ParkourSection section) { activeChestSection = section; }
    /**
     * Leaving chest-edit mode also abandons any relocation in progress. relocatingChestIndex is
     * not changed here.
     */
    public static void clearActiveChestSection() { activeChestSection = null; relocatingChest = null; }

    // Teleport client-side cache
    public static synchronized List<ParkourTeleport> getTeleports() {
        return new ArrayList<>(teleports);
    }

    /**
     * Same replace-then-cleanup rule as setChests, applied to teleports.
     */
    public static synchronized void setTeleports(List<ParkourTeleport> newTeleports) {
        teleports.clear();
        if (newTeleports != null) teleports.addAll(newTeleports);
        cleanupOrphanTeleports();
    }

    public static void cleanupOrphanTeleports() {
        teleports.removeIf(tp -> {
            String secName = tp.getSectionName();
            return secName == null || secName.trim().isEmpty() || sections.stream().noneMatch(s -> s.getName().equalsIgnoreCase(secName));
        });
    }

    public static void removeTeleportsForSection(String sectionName) {
        if (sectionName == null || sectionName.isEmpty()) return;
        // Matches ignoring case. A null or empty name returns at once instead of removing
        // anything.
        teleports.removeIf(tp -> tp.getSectionName().equalsIgnoreCase(sectionName));
    }

    public static ParkourSection getActiveTeleportSection() { return activeTeleportSection; }
    public static void setActiveTeleportSection(ParkourSection section) { activeTeleportSection = section; }
    public static void clearActiveTeleportSection() { activeTeleportSection = null; }

    public static BlockPos getPendingTeleportSourcePos() { return pendingTeleportSourcePos; }
    public static void setPendingTeleportSourcePos(BlockPos pos) { pendingTeleportSourcePos = pos; }
    public static void clearPendingTeleportSourcePos() { pendingTeleportSourcePos = null; }

    /**
     * Matches on the source position only and returns the first teleport in list order.
     * getTeleportByDestination below does the same for destinations.
     */
    public static ParkourTeleport getTeleportAt(BlockPos pos) {
        for (ParkourTeleport t : teleports) {
            if (t.getSourcePos().equals(pos)) return t;
        }
        return null;
    }

    public static ParkourTeleport getTeleportByDestination(BlockPos pos) {
        for (ParkourTeleport t : teleports) {
            if (t.getDestinationPos().equals(pos)) return t;
        }
        return null;
    }

    public static int getTeleportIndexForSection(ParkourTeleport teleport) {
        if (teleport == null) return -1;
        // Counting starts at 1 and goes up after the check, so the result is 1-based, like the
        // chest index. For [Tower@s1, Tower@s2], s2 gives 2. A teleport whose source is not in the
        // list gives -1.
        int idx = 1;
        for (ParkourTeleport t : teleports) {
            if (t.getSectionName().equalsIgnoreCase(teleport.getSectionName())) {
                if (t.getSourcePos().equals(teleport.getSourcePos())) return idx;
                idx++;
            }
        }
        return -1;
    }

    public static int getTeleportCountForSection(String sectionName) {
        // A null or empty name counts 0. Otherwise it counts teleports whose section name matches
        // ignoring case.
        if (sectionName == null || sectionName.isEmpty()) return 0;
        int count = 0;
        for (ParkourTeleport t : teleports) {
            if (t.getSectionName().equalsIgnoreCase(sectionName)) count++;
        }
        return count;
    }

    // Zone client-side cache
    public static synchronized List<ParkourZone> getZones() {
        return new ArrayList<>(zones);
    }

    /**
     * Same replace-then-cleanup rule as setChests, applied to zones.
     */
    public static synchronized void setZones(List<ParkourZone> newZones) {
        zones.clear();
        if (newZones != null) zones.addAll(newZones);
        cleanupOrphanZones();
    }

    public static void cleanupOrphanZones() {
        zones.removeIf(z -> {
            String secName = z.getSectionName();
            return secName == null || secName.trim().isEmpty() || sections.stream().noneMatch(s -> s.getName().equalsIgnoreCase(secName));
        });
    }

    public static void removeZonesForSection(String sectionName) {
        if (sectionName == null || sectionName.isEmpty()) return;
        zones.removeIf(z -> z.getSectionName().equalsIgnoreCase(sectionName));
    }

    public static ParkourSection getActiveZoneSection() { return activeZoneSection; }
    public static void setActiveZoneSection(ParkourSection section) { activeZoneSection = section; }
    public static void clearActiveZoneSection() { activeZoneSection = null; }

    public static BlockPos getPendingZonePos1() { return pendingZonePos1; }
    public static void setPendingZonePos1(BlockPos pos) { pendingZonePos1 = pos; }
    public static void clearPendingZonePos1() { pendingZonePos1 = null; }

    /**
     * Zones may overlap; this returns the first zone in list order that contains the position.
     * getZonesAt returns all of them, or an empty list.
     */
    public static ParkourZone getZoneAt(BlockPos pos) {
        for (ParkourZone z : zones) {
            if (z.contains(pos)) return z;
        }
        return null;
    }

    public static java.util.List<ParkourZone> getZonesAt(BlockPos pos) {
        java.util.List<ParkourZone> list = new java.util.ArrayList<>();
        for (ParkourZone z : zones) {
            if (z.contains(pos)) {
                list.add(z);
            }
        }
        return list;
    }

    public static int getZoneIndexForSection(ParkourZone zone) {
        if (zone == null) return -1;
        // Finds the zone with equals instead of by position and returns its 1-based place among
        // the same section's zones, or -1 when it is not in the list.
        int idx = 1;
        for (ParkourZone z : zones) {
            if (z.getSectionName().equalsIgnoreCase(zone.getSectionName())) {
                if (z.equals(zone)) return idx;
                idx++;
            }
        }
        return -1;
    }

    public static int getZoneCountForSection(String sectionName) {
        // A null or empty name counts 0. Otherwise it counts zones whose section name matches
        // ignoring case.
        if (sectionName == null || sectionName.isEmpty()) return 0;
        int count = 0;
        for (ParkourZone z : zones) {
            if (z.getSectionName().equalsIgnoreCase(sectionName)) count++;
        }
        return count;
    }
    // Item Remover client-side cache
    public static synchronized List<ParkourRemover> getRemovers() {
        return new ArrayList<>(removers);
    }

    /**
     * Same replace-then-cleanup rule as setChests, applied to item removers.
     */
    public static synchronized void setRemovers(List<ParkourRemover> newRemovers) {
        removers.clear();
        if (newRemovers != null) removers.addAll(newRemovers);
        cleanupOrphanRemovers();
    }

    public static void cleanupOrphanRemovers() {
        removers.removeIf(r -> {
            String secName = r.getSectionName();
            return secName == null || secName.trim().isEmpty() || sections.stream().noneMatch(s -> s.getName().equalsIgnoreCase(secName));
        });
    }

    public static void removeRemoversForSection(String sectionName) {
        if (sectionName == null || sectionName.isEmpty()) return;
        removers.removeIf(r -> r.getSectionName().equalsIgnoreCase(sectionName));
    }

    public static ParkourSection getActiveRemoverSection() { return activeRemoverSection; }
    public static void setActiveRemoverSection(ParkourSection section) { activeRemoverSection = section; }
    public static void clearActiveRemoverSection() { activeRemoverSection = null; }

    /**
     * Returns the 1-based place among the same section's removers, matched by position; null or
     * unmatched input gives -1. The BlockPos overload returns -1 when no remover is at the
     * position.
     */
    public static int getRemoverIndexForSection(ParkourRemover remover) {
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

    public static int getRemoverIndexForSection(BlockPos pos) {
        ParkourRemover remover = getRemoverAt(pos);
        return getRemoverIndexForSection(remover);
    }

    /**
     * Returns the first remover at the position in list order, or null.
     */
    public static ParkourRemover getRemoverAt(BlockPos pos) {
        for (ParkourRemover r : removers) {
            if (r.getPos().equals(pos)) return r;
        }
        return null;
    }

    public static synchronized List<ParkourMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /**
     * Replaces all messages; no orphan filtering is applied to this list.
     */
    public static synchronized void setMessages(List<ParkourMessage> newMessages) {
        messages.clear();
        if (newMessages != null) messages.addAll(newMessages);
    }

    public static void removeMessage(BlockPos pos) {
        // Removes every message at the position, not just the first.
        messages.removeIf(m -> m.getPos().equals(pos));
    }

    public static void removeMessagesForSection(String sectionName) {
        if (sectionName == null || sectionName.isEmpty()) return;
        // Messages with a null section name are skipped, so they survive a section removal.
        messages.removeIf(m -> m.getSectionName() != null && m.getSectionName().equalsIgnoreCase(sectionName));
    }

    public static ParkourMessage getMessageAt(BlockPos pos) {
        for (ParkourMessage m : messages) {
            if (m.getPos().equals(pos)) return m;
        }
        return null;
    }

    public static ParkourMessage getMessageByShowingBlock(BlockPos pos) {
        for (ParkourMessage m : messages) {
            // A message qualifies only when show-by-block is enabled and a showing block position
            // is set, so a stale position on a message with the flag off is ignored.
            if (m.isShowByBlock() && m.getShowingBlockPos() != null && m.getShowingBlockPos().equals(pos)) {
                return m;
            }
        }
        return null;
    }

    // Selection state for showing block
    public static void startSelectingShowingBlock(BlockPos messagePos, String text) {
        // No section name is recorded, so removeSection cannot match and clear this selection.
        startSelectingShowingBlock(messagePos, text, null);
    }

    public static void startSelectingShowingBlock(BlockPos messagePos, String text, String sectionName) {
        pendingShowingBlock = new PendingShowingBlock(messagePos, text, sectionName);
    }

    public static PendingShowingBlock getPendingShowingBlock() {
        return pendingShowingBlock;
    }

    /**
     * Non-null means a showing-block selection is in progress; clearPendingShowingBlock or
     * removeSection ends it.
     */
    public static boolean isSelectingShowingBlock() {
        return pendingShowingBlock != null;
    }

    public static void clearPendingShowingBlock() {
        pendingShowingBlock = null;
    }

    /**
     * A copy, in the name order set by setSections.
     */
    public static synchronized List<ParkourSection> getSections() {
        return new ArrayList<>(sections);
    }
    
    public static BlockPos getPendingStartPos() {
        return pendingStartPos;
    }
    
    public static float getPendingStartYaw() {
        return pendingStartYaw;
    }
    
    public static void setPendingStartPos(BlockPos pos) {
        // Stores Float.NaN as the yaw, which marks that no facing direction was captured.
        setPendingStartPos(pos, Float.NaN);
    }

    public static void setPendingStartPos(BlockPos pos, float yaw) {
        pendingStartPos = pos;
        pendingStartYaw = yaw;
    }
    
    public static void clearPendingStartPos() {
        // Resets the yaw to NaN together with the position, so a stale direction is never paired
        // with a new start.
        pendingStartPos = null;
        pendingStartYaw = Float.NaN;
    }
    
    public static synchronized boolean isSectionBeingEdited(String sectionName) {
        // The local editingSection counts even when the server-sent set does not list it; the set
        // is then searched ignoring case.
        if (sectionName == null) return false;
        if (editingSection != null && editingSection.getName().equalsIgnoreCase(sectionName)) {
            return true;
        }
        return editedSections.stream().anyMatch(s -> s.equalsIgnoreCase(sectionName));
    }
    
    /**
     * Replaces the server-sent names; null leaves the set empty. If the section being run is now
     * listed, or is the one edited locally, the run is cancelled and the server is told to stop
     * it.
     */
    public static synchronized void setEditedSections(Collection<String> newEditedSections) {
        editedSections.clear();
        if (newEditedSections != null) {
            editedSections.addAll(newEditedSections);
        }
        
        // If currently running and this section is now being edited, cancel the run
        if (running && activeSection != null && isSectionBeingEdited(activeSection.getName())) {
            cancelRun();
        }
    }
    
    public static synchronized void startEditingSection(ParkourSection section) {
        // Starting an edit always clears the recorded editing start position and yaw. A null
        // section ends local editing but leaves the set as it was.
        editingSection = section;
        editingStartPos = null;
        editingStartYaw = Float.NaN;
        if (section != null) {
            editedSections.add(section.getName());
        }
    }
    
    public static synchronized void clearEditingSection() {
        if (editingSection != null) {
            // Removes every case variant of the edited name before dropping the reference, because
            // the name is read from editingSection.
            editedSections.removeIf(s -> s.equalsIgnoreCase(editingSection.getName()));
        }
        editingSection = null;
        editingStartPos = null;
        editingStartYaw = Float.NaN;
    }
    
    public static boolean isEditingSection() {
        return editingSection != null;
    }
    
    public static ParkourSection getEditingSection() {
        return editingSection;
    }
    
    public static BlockPos getEditingStartPos() {
        return editingStartPos;
    }
    
    public static float getEditingStartYaw() {
        return editingStartYaw;
    }
    
    /**
     * Records where and which way the player faced when editing began; clearEditingSection and
     * startEditingSection reset both.
     */
    public static void setEditingStartPos(BlockPos pos, float yaw) {
        editingStartPos = pos;
        editingStartYaw = yaw;
    }
    
    public static boolean isRunning() {
        return running;
    }
    
    public static ParkourSection getActiveSection() {
        return activeSection;
    }
    
    public static long getElapsedTimeMillis() {
        // Returns 0 outside a run. For example, with a start at 10000 and the clock at 12345, it
        // returns 2345.
        if (!running) return 0;
        return System.currentTimeMillis() - startTimeMillis;
    }
    
    public static ParkourSection getActiveCheckpointSection() {
        return activeCheckpointSection;
    }
    
    public static void setActiveCheckpointSection(ParkourSection section) {
        activeCheckpointSection = section;
    }
    
    public static void clearActiveCheckpointSection() {
        activeCheckpointSection = null;
    }
    
    public static int getLastReachedCheckpoint() {
        return lastReachedCheckpoint;
    }
    
    /**
     * Stores the index as given; -1 returns to the no-checkpoint state.
     */
    public static void setLastReachedCheckpoint(int index) {
        lastReachedCheckpoint = index;
    }

    public static int getTeleportCount() {
        return teleportCount;
    }

    public static void incrementTeleportCount() {
        // No upper bound; the total is submitted with the run time in stopRun.
        teleportCount++;
    }
    
    // Track the teleport location used to start this session (for return teleport)
    private static StopBarrierHandler.TeleportLocation activeStartLocation = null;
    
    /**
     * Set by startRun and read by cancelRun and stopRun. It is null outside a run.
     */
    public static StopBarrierHandler.TeleportLocation getActiveStartLocation() {
        return activeStartLocation;
    }
    
    public static void startRun(ParkourSection section) {
        startRun(section, null);
    }

    /**
     * Resets the per-run counters, removes leftover compasses locally, and tells the server the
     * start position and first target. The first target is the first checkpoint, or the end
     * position when the section has none; for checkpoints [c1, c2] it is c1.
     */
    public static void startRun(ParkourSection section, StopBarrierHandler.TeleportLocation entryLoc) {
        activeSection = section;
        startTimeMillis = System.currentTimeMillis();
        running = true;
        lastReachedCheckpoint = -1;
        teleportCount = 0;
        reachedCheckpointsThisRun.clear();
        // Clear any previously-held client-side checkpoint compasses when a new run starts
        clearClientCheckpointCompasses();

        // Package the packet with the correct target
        BlockPos firstTarget = !section.getCheckpoints().isEmpty() ? section.getCheckpoints().get(0) : section.getEndPos();
        
        // When no entry location is given, one is derived from the section geometry and the world
        // in f_91073_. That derivation may itself return null.
        if (entryLoc == null) {
            // Derive the pre-start point from the section geometry.
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            entryLoc = StopBarrierHandler.calculatePreStartLocation(section, mc.f_91073_);
        }
        activeStartLocation = entryLoc;

        // The packet carries the entry coordinates and yaw only when a location exists; otherwise
        // the shorter packet without them is sent.
        if (entryLoc != null) {
            ModMessages.sendToServer(new net.ixsanix.tzparkour.network.StartParkourRunPacket(
                    section.getStartPos(), firstTarget, entryLoc.x, entryLoc.y, entryLoc.z, entryLoc.yaw));
        } else {
            ModMessages.sendToServer(new net.ixsanix.tzparkour.network.StartParkourRunPacket(section.getStartPos(), firstTarget));
        }
    }
    
    public static void cancelRun() {
        // Always clear parkour items regardless of run state (safety cleanup)
        clearClientParkourItems();

        // If there is an active section, send the return location calculated on the client side.
        if (activeSection != null) {
            // The location stored at start is preferred; it is only recomputed from geometry when
            // none was stored.
            StopBarrierHandler.TeleportLocation loc = activeStartLocation;
            if (loc == null) {
                // Fallback: compute from geometry
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                loc = StopBarrierHandler.calculatePreStartLocation(activeSection, mc.f_91073_);
            }
            // Exactly one stop packet is sent on every path. It carries return coordinates only
            // when an active section yields a location.
            if (loc != null) {
                ModMessages.sendToServer(new StopParkourRunPacket(true, loc.x, loc.y, loc.z, loc.yaw));
            } else {
                ModMessages.sendToServer(new StopParkourRunPacket());
            }
        } else {
            ModMessages.sendToServer(new StopParkourRunPacket());
        }
        // Run fields are cleared after the packet, because the packet branch above reads
        // activeSection and activeStartLocation.
        running = false;
        activeSection = null;
        activeStartLocation = null;
        startTimeMillis = 0;
        lastReachedCheckpoint = -1;
        teleportCount = 0;
        reachedCheckpointsThisRun.clear();
    }
    
    public static ParkourSection getLastCompletedSection() {
        return lastCompletedSection;
    }
    
    public static long getLastCompletedTime() {
        return lastCompletedTime;
    }
    
    /**
     * Clears the completed section, time and start location together so they never describe
     * different runs.
     */
    public static void clearLastCompleted() {
        lastCompletedSection = null;
        lastCompletedTime = 0;
        lastCompletedStartLocation = null;
    }

    public static StopBarrierHandler.TeleportLocation getLastCompletedStartLocation() {
        return lastCompletedStartLocation;
    }
    
    public static void stopRun() {
        // Does nothing unless a run is active, so a second call after finishing sends no packets.
        if (!running || activeSection == null) return;
        
        // Remember the completed section
        lastCompletedSection = activeSection;
        lastCompletedTime = System.currentTimeMillis();
        lastCompletedStartLocation = activeStartLocation; // Remember teleport location for return
        
        // Remove parkour items from all places immediately
        clearClientParkourItems();
        
        // Elapsed time is taken before running becomes false, because getElapsedTimeMillis returns
        // 0 afterwards.
        long totalElapsed = System.currentTimeMillis() - startTimeMillis;
        
        running = false;
        activeStartLocation = null;
        reachedCheckpointsThisRun.clear();

        // In a duel the finish packet carries no time, and personal bests are left untouched.
        if (inDuel) {
            // In duel mode, send duel finish packet and reset duel state.
            ModMessages.sendToServer(new net.ixsanix.tzparkour.network.SubmitDuelFinishPacket());
            inDuel = false;
            duelFrozen = false;
            duelSectionName = null;
        } else {
            // In normal mode, optimistically update the local best time.
            String sectionKey = getSectionKey(activeSection);
            Long previousBest = personalBests.get(sectionKey);
            if (previousBest == null || totalElapsed < previousBest) {
                personalBests.put(sectionKey, totalElapsed);
            }

            // Send the completed run time to the server.
            ModMessages.sendToServer(new net.ixsanix.tzparkour.network.SubmitParkourTimePacket(activeSection.getStartPos(), activeSection.getEndPos(), totalElapsed, teleportCount));
        }

        // Remove checkpoint compass from server inventory
        ModMessages.sendToServer(new net.ixsanix.tzparkour.network.RemoveCheckpointCompassPacket());
        
        // Cleared last, because the packets above read the section's positions.
        activeSection = null;
        lastReachedCheckpoint = -1;
    }
    
    public static String formatTime(long millis) {
        return ParkourRecord.formatTime(millis);
    }
    
    /**
     * Clears run, duel and edit-mode selections and the last completion without contacting the
     * server. Sections, caches, split times, personal bests, edited sections and settings are
     * kept.
     */
    public static void resetLocal() {
        // Clear client-only parkour items from inventory
        clearClientParkourItems();

        // Reset only local state, do not send a packet.
        running = false;
        inDuel = false;
        duelFrozen = false;
        duelSectionName = null;
        activeSection = null;
        activeStartLocation = null;
        startTimeMillis = 0;
        pendingStartPos = null;
        lastReachedCheckpoint = -1;
        activeCheckpointSection = null;
        activeChestSection = null;
        activeTeleportSection = null;
        pendingTeleportSourcePos = null;
        activeZoneSection = null;
        pendingZonePos1 = null;
        relocatingChest = null;
        pendingShowingBlock = null;
        activeRemoverSection = null;
        teleportCount = 0;
        reachedCheckpointsThisRun.clear();
        clearLastCompleted();
    }

    /**
     * Does everything resetLocal does, then sends a compass-removal packet when a connection looks
     * available.
     */
    public static void reset() {
        // Reset local state
        resetLocal();

        // Remove any server-side checkpoint compasses if connection exists
        try {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // The packet is sent only when the Minecraft instance, m_91403_() and f_91074_ are all
            // non-null. Any Throwable from sending is ignored so reset can run during teardown.
            if (mc != null && mc.m_91403_() != null && mc.f_91074_ != null) {
                ModMessages.sendToServer(new net.ixsanix.tzparkour.network.RemoveCheckpointCompassPacket());
            }
        } catch (Throwable ignored) {
            // If connection/channel not available (e.g. during disconnect/shutdown), just skip sending
        }
    }
    
    public static boolean isCheckpointCompass(ItemStack stack) {
        return GiveCheckpointCompassPacket.isCheckpointCompass(stack);
    }
    
    public static boolean isStopBarrier(ItemStack stack) {
        return net.ixsanix.tzparkour.event.StopBarrierHandler.isStopBarrier(stack);
    }

    public static boolean isDuelBarrier(ItemStack stack) {
        return net.ixsanix.tzparkour.event.StopBarrierHandler.isDuelBarrier(stack);
    }

    public static boolean isParkourChestItem(ItemStack stack) {
        return net.ixsanix.tzparkour.event.StopBarrierHandler.isParkourChestItem(stack);
    }

    /**
     * True when any of the four checks matches; clearClientParkourItems removes every item this
     * accepts.
     */
    public static boolean isParkourItem(ItemStack stack) {
        return isCheckpointCompass(stack) || isStopBarrier(stack) || isDuelBarrier(stack) || isParkourChestItem(stack);
    }

    /**
     * Removes checkpoint compasses only from the local copy of the menus and inventory; the server
     * copy is removed separately through RemoveCheckpointCompassPacket. Returns at once when
     * f_91074_ is null.
     */
    public static void clearClientCheckpointCompasses() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Remove from the open container menu's carried item if it's a checkpoint compass
        if (mc.f_91074_.f_36096_ != null) {
            ItemStack carried = mc.f_91074_.f_36096_.m_142621_();
            if (isCheckpointCompass(carried)) {
                mc.f_91074_.f_36096_.m_142503_(ItemStack.f_41583_);
            }
        }

        // Clear the inventory menu's carried stack too
        if (mc.f_91074_.f_36095_ != null) {
            ItemStack carried = mc.f_91074_.f_36095_.m_142621_();
            if (isCheckpointCompass(carried)) {
                mc.f_91074_.f_36095_.m_142503_(ItemStack.f_41583_);
            }
        }

        // Also clear carried stack in open GUI screens (ContainerScreen covers InventoryScreen), but only if carried item is a checkpoint compass
        if (mc.f_91080_ instanceof AbstractContainerScreen<?> containerScreen) {
            if (containerScreen.m_6262_() != null && isCheckpointCompass(containerScreen.m_6262_().m_142621_())) {
                containerScreen.m_6262_().m_142503_(ItemStack.f_41583_);
            }
        }

        // Remove any checkpoint compasses from inventory slots
        for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
            // Loops over every slot index below m_6643_() and empties slots holding a checkpoint
            // compass; other items are left in place.
            ItemStack stack = mc.f_91074_.m_150109_().m_8020_(i);
            if (isCheckpointCompass(stack)) {
                mc.f_91074_.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }

    }

    /**
     * Same sweep as clearClientCheckpointCompasses, but for every parkour item, and it also covers
     * the f_35975_ and f_35976_ lists.
     */
    public static void clearClientParkourItems() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Remove from the menus' carried items
        if (mc.f_91074_.f_36096_ != null) {
            ItemStack carried = mc.f_91074_.f_36096_.m_142621_();
            if (isParkourItem(carried)) {
                mc.f_91074_.f_36096_.m_142503_(ItemStack.f_41583_);
            }
        }

        if (mc.f_91074_.f_36095_ != null) {
            ItemStack carried = mc.f_91074_.f_36095_.m_142621_();
            if (isParkourItem(carried)) {
                mc.f_91074_.f_36095_.m_142503_(ItemStack.f_41583_);
            }
        }

        if (mc.f_91080_ instanceof AbstractContainerScreen<?> containerScreen) {
            if (containerScreen.m_6262_() != null && isParkourItem(containerScreen.m_6262_().m_142621_())) {
                containerScreen.m_6262_().m_142503_(ItemStack.f_41583_);
            }
        }

        // Remove any parkour items from entire inventory
        for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
            // Empties every slot below m_6643_() that holds any parkour item.
            ItemStack stack = mc.f_91074_.m_150109_().m_8020_(i);
            if (isParkourItem(stack)) {
                mc.f_91074_.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
        // Remove any parkour items from armor slots
        for (int i = 0; i < mc.f_91074_.m_150109_().f_35975_.size(); i++) {
            // Each entry of f_35975_ holding a parkour item is replaced in place, so the list
            // keeps its size.
            ItemStack stack = mc.f_91074_.m_150109_().f_35975_.get(i);
            if (isParkourItem(stack)) { mc.f_91074_.m_150109_().f_35975_.set(i, ItemStack.f_41583_); }
        }

        // Remove any parkour items from offhand slot
        for (int i = 0; i < mc.f_91074_.m_150109_().f_35976_.size(); i++) {
            // Same in-place replacement for f_35976_.
            ItemStack stack = mc.f_91074_.m_150109_().f_35976_.get(i);
            if (isParkourItem(stack)) { mc.f_91074_.m_150109_().f_35976_.set(i, ItemStack.f_41583_); }
        }
    }
}
