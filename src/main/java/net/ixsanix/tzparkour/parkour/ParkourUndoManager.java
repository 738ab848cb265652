/*
 * Keeps a bounded, last-in-first-out history of deleted parkour sections so that the latest
 * deletion can be undone. recordDeletion copies the section and every chest, message, teleport,
 * remover and zone whose section name matches, plus block states at their positions, into a
 * Snapshot. It reads the live ParkourSavedData and world blocks, so it must run before the
 * deletion removes them. performUndo pops the newest Snapshot, puts blocks back where the world is
 * now air, re-registers the section and its structures, recomputes scores, syncs every list to
 * clients and announces the result. The stack is static and shared across the server, and both
 * methods lock on the class.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.SyncParkourChestsPacket;
import net.ixsanix.tzparkour.network.SyncParkourMessagesPacket;
import net.ixsanix.tzparkour.network.SyncParkourRemoversPacket;
import net.ixsanix.tzparkour.network.SyncParkourSectionsPacket;
import net.ixsanix.tzparkour.network.SyncParkourTeleportsPacket;
import net.ixsanix.tzparkour.network.SyncParkourZonesPacket;
import net.ixsanix.tzparkour.network.SyncPlayerScoresPacket;

public class ParkourUndoManager {
    /**
     * Holds one deleted section; its lists hold new objects built from the live ones, and
     * savedBlocks maps each position to the block state to restore there.
     */
    public static class Snapshot {
        public final ParkourSection section;
        public final List<ParkourChest> chests = new ArrayList<>();
        public final List<ParkourMessage> messages = new ArrayList<>();
        public final List<ParkourTeleport> teleports = new ArrayList<>();
        public final List<ParkourRemover> removers = new ArrayList<>();
        public final List<ParkourZone> zones = new ArrayList<>();
        public final Map<BlockPos, BlockState> savedBlocks = new HashMap<>();

        public Snapshot(ParkourSection section) {
            this.section = section;
        }
    }

    // Deque stores recent snapshots. Size max 20.
    private static final ArrayDeque<Snapshot> undoStack = new ArrayDeque<>();
    /**
     * When the stack already holds 20 snapshots, recordDeletion drops the oldest before pushing,
     * so the 21st deletion makes the first one unrecoverable.
     */
    private static final int MAX_UNDO = 20;

    /**
     * Does nothing for a null level or section. Structures are matched by section name ignoring
     * case, and a section with a null name captures no structures.
     */
    public static synchronized void recordDeletion(ServerLevel level, ParkourSection section) {
        if (level == null || section == null) return;
        ParkourSavedData data = ParkourSavedData.get(level);
        String secName = section.getName();

        // Deep clone of the section so its contents don't change
        CompoundTag nbt = section.toNbt();
        // Round-tripping through NBT yields a separate section object, so later edits to the
        // original do not reach the snapshot.
        Snapshot snap = new Snapshot(ParkourSection.fromNbt(nbt));

        // Capture attached structures
        for (ParkourChest c : data.getChests()) {
            if (secName != null && c.getSectionName() != null && c.getSectionName().equalsIgnoreCase(secName)) {
                // A new item list is built from each stack, so the snapshot does not share stack
                // objects with the live chest.
                List<ItemStack> items = new ArrayList<>();
                for (ItemStack st : c.getItems()) {
                    items.add(st.m_41777_());
                }
                snap.chests.add(new ParkourChest(c.getPos(), c.getFacing(), c.getSectionName(), items, c.isOneTimeUse(), c.isCloseLoot()));
                // Also record chest block
                if (!level.m_8055_(c.getPos()).m_60795_()) {
                    snap.savedBlocks.put(c.getPos(), level.m_8055_(c.getPos()));
                }
            }
        }
        for (ParkourMessage m : data.getMessages()) {
            if (secName != null && m.getSectionName() != null && m.getSectionName().equalsIgnoreCase(secName)) {
                snap.messages.add(new ParkourMessage(m.getPos(), m.getMessage(), m.getVisibilityDistance(), m.getShowingBlockPos(), m.getSectionName()));
                if (!level.m_8055_(m.getPos()).m_60795_()) {
                    snap.savedBlocks.put(m.getPos(), level.m_8055_(m.getPos()));
                }
            }
        }
        for (ParkourTeleport t : data.getTeleports()) {
            if (secName != null && t.getSectionName() != null && t.getSectionName().equalsIgnoreCase(secName)) {
                snap.teleports.add(new ParkourTeleport(t.getSourcePos(), t.getDestinationPos(), t.getYaw(), t.getSectionName()));
                if (!level.m_8055_(t.getSourcePos()).m_60795_()) {
                    snap.savedBlocks.put(t.getSourcePos(), level.m_8055_(t.getSourcePos()));
                }
            }
        }
        for (ParkourRemover r : data.getRemovers()) {
            if (secName != null && r.getSectionName() != null && r.getSectionName().equalsIgnoreCase(secName)) {
                snap.removers.add(new ParkourRemover(r.getPos(), r.getSectionName(), r.getTargetChestIndex(), r.getTargetChestPos()));
                if (!level.m_8055_(r.getPos()).m_60795_()) {
                    snap.savedBlocks.put(r.getPos(), level.m_8055_(r.getPos()));
                }
            }
        }
        for (ParkourZone z : data.getZones()) {
            if (secName != null && z.getSectionName() != null && z.getSectionName().equalsIgnoreCase(secName)) {
                // Zones keep only their two corners, so no block is saved for them.
                snap.zones.add(new ParkourZone(z.getPos1(), z.getPos2(), z.getSectionName()));
            }
        }

        // Record the start, end and checkpoint blocks, using stone in place of air
        if (section.getStartPos() != null) {
            BlockState st = level.m_8055_(section.getStartPos());
            // Unlike structure blocks, these positions are always saved, with stone standing in
            // for air, so an undo always rebuilds a solid start, end and checkpoints.
            snap.savedBlocks.put(section.getStartPos(), !st.m_60795_() ? st : Blocks.f_50069_.m_49966_());
        }
        if (section.getEndPos() != null) {
            BlockState st = level.m_8055_(section.getEndPos());
            snap.savedBlocks.put(section.getEndPos(), !st.m_60795_() ? st : Blocks.f_50069_.m_49966_());
        }
        for (BlockPos cp : section.getCheckpoints()) {
            if (cp != null) {
                BlockState st = level.m_8055_(cp);
                snap.savedBlocks.put(cp, !st.m_60795_() ? st : Blocks.f_50069_.m_49966_());
            }
        }

        if (undoStack.size() >= MAX_UNDO) {
            undoStack.removeFirst();
        }
        // New snapshots go on the tail and performUndo takes from the tail, so the most recent
        // deletion is restored first.
        undoStack.addLast(snap);
    }

    /**
     * Returns false, with a red chat message when a player is given, if nothing is stored;
     * otherwise the snapshot is consumed and the method returns true, even when no server is
     * available for the notifications.
     */
    public static synchronized boolean performUndo(ServerLevel level, ServerPlayer player) {
        if (level == null) return false;
        if (undoStack.isEmpty()) {
            if (player != null) {
                player.m_213846_(Component.m_237113_("No deleted map to restore.").m_130940_(ChatFormatting.RED));
            }
            return false;
        }
        Snapshot snap = undoStack.removeLast();
        ParkourSavedData data = ParkourSavedData.get(level);

        // Remember player scores before restoration to compute gained points
        Map<UUID, Integer> oldScores = new HashMap<>();
        // Each player's points before the restore are kept so the gain can be worked out after
        // recalculateAllScores.
        for (PlayerScore ps : data.getPlayerScores()) {
            if (ps.getPlayerUuid() != null) {
                oldScores.put(ps.getPlayerUuid(), ps.getPoints());
            }
        }

        // 1. Restore saved block states at positions that are now air
        for (Map.Entry<BlockPos, BlockState> entry : snap.savedBlocks.entrySet()) {
            BlockPos bPos = entry.getKey();
            BlockState bState = entry.getValue();
            // Only air positions are written, so blocks placed since the deletion are never
            // overwritten; a null or air saved state becomes stone.
            if (bPos != null && level.m_8055_(bPos).m_60795_()) {
                BlockState toSet = (bState == null || bState.m_60795_()) ? Blocks.f_50069_.m_49966_() : bState;
                level.m_7731_(bPos, toSet, 3);
            }
        }
        
        // Double check start and end and checkpoints are restored
        if (snap.section.getStartPos() != null && level.m_8055_(snap.section.getStartPos()).m_60795_()) {
            level.m_7731_(snap.section.getStartPos(), Blocks.f_50069_.m_49966_(), 3);
        }
        if (snap.section.getEndPos() != null && level.m_8055_(snap.section.getEndPos()).m_60795_()) {
            level.m_7731_(snap.section.getEndPos(), Blocks.f_50069_.m_49966_(), 3);
        }
        for (BlockPos cp : snap.section.getCheckpoints()) {
            if (cp != null && level.m_8055_(cp).m_60795_()) {
                level.m_7731_(cp, Blocks.f_50069_.m_49966_(), 3);
            }
        }

        // 2. Re-add section, and clear old section if it exists at same spot/name
        data.getSections().removeIf(s -> 
            (s.getStartPos().equals(snap.section.getStartPos()) && s.getEndPos().equals(snap.section.getEndPos())) ||
            (s.getName() != null && snap.section.getName() != null && s.getName().equalsIgnoreCase(snap.section.getName()))
        );
        // Before the add, any section that shares both endpoints with the snapshot, or shares its
        // name ignoring case, is removed, so a section recreated at the same spot or under the
        // same name is replaced rather than duplicated. The snapshot's own section object becomes
        // the live one.
        data.addSection(snap.section);

        // 3. Re-add structures
        for (ParkourChest c : snap.chests) {
            data.addChest(c);
            BlockPos cPos = c.getPos();
            // Covers chests whose block was air at deletion time and so has no saved state.
            if (cPos != null && level.m_8055_(cPos).m_60795_()) {
                level.m_7731_(cPos, ModBlocks.PARKOUR_CHEST.get().m_49966_(), 3);
            }
        }
        for (ParkourMessage m : snap.messages) {
            data.addMessage(m);
        }
        for (ParkourTeleport t : snap.teleports) {
            data.addTeleport(t);
        }
        for (ParkourRemover r : snap.removers) {
            data.addRemover(r);
        }
        for (ParkourZone z : snap.zones) {
            data.addZone(z);
        }

        // 4. Recalculate scores and mark the data dirty
        data.recalculateAllScores();
        data.m_77762_();

        // 5. Re-sync packets to all connected clients
        ModMessages.sendToAll(new SyncParkourSectionsPacket(data.getSections()));
        ModMessages.sendToAll(new SyncPlayerScoresPacket(data.getPlayerScores()));
        ModMessages.sendToAll(new SyncParkourChestsPacket(data.getChests()));
        ModMessages.sendToAll(new SyncParkourMessagesPacket(data.getMessages()));
        ModMessages.sendToAll(new SyncParkourTeleportsPacket(data.getTeleports()));
        ModMessages.sendToAll(new SyncParkourRemoversPacket(data.getRemovers()));
        ModMessages.sendToAll(new SyncParkourZonesPacket(data.getZones()));

        // 6. Notifications
        if (level.m_7654_() != null && level.m_7654_().m_6846_() != null) {
            // Tell each online player how many points they regained
            for (PlayerScore ps : data.getPlayerScores()) {
                if (ps.getPlayerUuid() == null) continue;
                // Players with no score before the restore count from 0; e.g. 120 points before
                // and 150 after sends "+30 Points - Section <name> has been restored."
                int oldPts = oldScores.getOrDefault(ps.getPlayerUuid(), 0);
                int newPts = ps.getPoints();
                int gained = newPts - oldPts;
                if (gained > 0) {
                    // Only online players are found, so offline gains are not announced, and
                    // players whose points did not rise get no message.
                    ServerPlayer target = level.m_7654_().m_6846_().m_11259_(ps.getPlayerUuid());
                    if (target != null) {
                        MutableComponent ptMsg = Component.m_237113_("+" + gained + " Points - Section ")
                                .m_130940_(ChatFormatting.GREEN)
                                .m_7220_(Component.m_237113_(snap.section.getName() != null ? snap.section.getName() : "Unknown").m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_(" has been restored.").m_130940_(ChatFormatting.GREEN));
                        target.m_213846_(ptMsg);
                    }
                }
            }
            
            // Broadcast section restored
            Component broadcastMsg = Component.m_237113_("Section ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(snap.section.getName() != null ? snap.section.getName() : "").m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" has been restored by ").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(player != null ? player.m_6302_() : "someone").m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" using ").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_("/parkour undo").m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" with all its blocks, teleports, chests, and player scores!").m_130940_(ChatFormatting.GREEN));
            // The broadcast names the player who ran the undo, or "someone" when none was passed.
            level.m_7654_().m_6846_().m_240416_(broadcastMsg, false);
        }
        return true;
    }
}
