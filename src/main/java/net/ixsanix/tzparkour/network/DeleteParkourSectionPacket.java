/*
 * Deletes a parkour section and everything tied to it, either at a client's request or from a
 * server-side cleanup pass. handle finds the section by exact start and end positions and passes
 * it to deleteSectionFully. That method records an undo entry, takes a snapshot of scores, removes
 * linked chests, messages, teleports and removers by section name, and then removes the section.
 * It then syncs every affected list and tells each player whose total dropped, or queues a pending
 * notice for offline players. validateAndCleanDeletedSections reuses the same path for sections
 * whose end blocks have become air.
 */
package net.ixsanix.tzparkour.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourRemover;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourTeleport;
import net.ixsanix.tzparkour.parkour.ParkourUndoManager;
import net.ixsanix.tzparkour.parkour.PlayerScore;

// ── Suppression d'une section ─────────────────────────────────────────────────

public class DeleteParkourSectionPacket {

    private final BlockPos startPos;
    private final BlockPos endPos;

    public DeleteParkourSectionPacket(BlockPos startPos, BlockPos endPos) {
        this.startPos = startPos;
        this.endPos   = endPos;
    }

    public DeleteParkourSectionPacket(FriendlyByteBuf buf) {
        this.startPos = buf.m_130135_();
        this.endPos   = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(startPos);
        buf.m_130064_(endPos);
    }

    /**
     * Only the first section with both matching positions is deleted. A request matching nothing
     * has no effect.
     */
    public static void handle(DeleteParkourSectionPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                // Find the target section before deleting
                ParkourSection targetSection = null;
                for (ParkourSection s : data.getSections()) {
                    if (s.getStartPos().equals(msg.startPos) && s.getEndPos().equals(msg.endPos)) {
                        targetSection = s;
                        break;
                    }
                }
                if (targetSection != null) {
                    deleteSectionFully(serverLevel, targetSection);
                }
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Records an undo snapshot, removes the chests/messages/teleports/removers linked
     * to the section and the section itself, notifies clients and informs players
     * of lost points.
     */
    public static void deleteSectionFully(ServerLevel serverLevel, ParkourSection targetSection) {
        // Public so the cleanup pass can call it as well as handle.
        if (serverLevel == null || targetSection == null) return;

        // Record undo snapshot BEFORE deletion
        ParkourUndoManager.recordDeletion(serverLevel, targetSection);

        ParkourSavedData data = ParkourSavedData.get(serverLevel);
        // The name is read before deletion because it is needed afterwards for editing state and
        // player messages.
        String deletedSectionName = targetSection.getName();
        BlockPos startPos = targetSection.getStartPos();
        BlockPos endPos = targetSection.getEndPos();

        // Capture old points for diff message and informing players
        Map<UUID, Integer> oldScores = new HashMap<>();
        // Scores are copied before any removal so they can be compared with totals afterwards.
        // Only players already present here can receive a loss notice.
        for (PlayerScore ps : data.getPlayerScores()) {
            oldScores.put(ps.getPlayerUuid(), ps.getPoints());
        }

        // Cascade-delete chests, messages, teleports, removers linked to this section
        String sectionName = targetSection.getName();
        // Linked objects are matched by section name, not by position, so other sections sharing
        // the same name would also lose theirs.
        List<ParkourChest> removedChests = data.removeChestsForSection(sectionName);
        for (ParkourChest chest : removedChests) {
            BlockPos chestPos = chest.getPos();
            // A world block is cleared only when it is one of the two chest block types, matching
            // the single-chest deletion.
            if (serverLevel.m_8055_(chestPos).m_60713_(ModBlocks.PARKOUR_CHEST.get())
                || serverLevel.m_8055_(chestPos).m_60713_(Blocks.f_50087_)) {
                serverLevel.m_7731_(chestPos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        // Each list is broadcast only when something was removed from it, so a section with no
        // chests sends no chest sync.
        if (!removedChests.isEmpty()) {
            ModMessages.sendToAll(new SyncParkourChestsPacket(data.getChests()));
        }

        List<ParkourMessage> removedMessages = data.removeMessagesForSection(sectionName);
        if (!removedMessages.isEmpty()) {
            ModMessages.sendToAll(new SyncParkourMessagesPacket(data.getMessages()));
        }
        List<ParkourTeleport> removedTeleports = data.removeTeleportsForSection(sectionName);
        if (!removedTeleports.isEmpty()) {
            ModMessages.sendToAll(new SyncParkourTeleportsPacket(data.getTeleports()));
        }
        List<ParkourRemover> removedRemovers = data.removeRemoversForSection(sectionName);
        if (!removedRemovers.isEmpty()) {
            ModMessages.sendToAll(new SyncParkourRemoversPacket(data.getRemovers()));
        }

        // Remove the section
        boolean removed = data.removeSection(startPos, endPos);
        // The linked removals above have already happened. If removeSection returns false, they
        // stay removed, but no score, section or editing sync is sent and no loss notice goes out.
        if (removed) {
            // Ensure we clear any editing state holding this section name
            data.removeEditingSection(deletedSectionName);
            // Sent after the editing state is cleared so clients no longer list this name as being
            // edited.
            ModMessages.sendToAll(new SyncEditedSectionsPacket(data.getEditingSections()));

            // Send updated player scores
            ModMessages.sendToAll(new SyncPlayerScoresPacket(data.getPlayerScores()));

            SyncParkourSectionsPacket syncPacket = new SyncParkourSectionsPacket(data.getSections());
            ModMessages.sendToAll(syncPacket);

            // Send point loss private message to affected players (or save pending)
            for (Map.Entry<UUID, Integer> entry : oldScores.entrySet()) {
                // Old points come from getPoints, while new points come from getPlayerTotalPoints.
                int oldPts = entry.getValue();
                int newPts = data.getPlayerTotalPoints(entry.getKey());
                // Example: 30 before and 20 after gives lost = 10, and the online player sees "-10
                // Points - Section" followed by the name and "has been deleted."
                int lost = oldPts - newPts;
                // Players whose total stayed the same or rose get no message.
                if (lost > 0) {
                    // The player is looked up across the whole server by UUID, so an online player
                    // in another level is still found.
                    ServerPlayer targetPlayer = serverLevel.m_7654_().m_6846_()
                        .m_11259_(entry.getKey());
                    if (targetPlayer != null) {
                        MutableComponent lossMsg = Component.m_237113_("-" + lost + " Points - Section ")
                            .m_130940_(ChatFormatting.RED)
                            .m_7220_(Component.m_237113_(deletedSectionName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(" has been deleted.").m_130940_(ChatFormatting.RED));
                        // Offline players get the same loss stored as a string, for example
                        // "10:Jumps" for 10 points lost in section Jumps.
                        targetPlayer.m_213846_(lossMsg);
                    } else {
                        // Stored as "lost:sectionName" for offline players
                        data.addPendingPointLossMessage(entry.getKey(), lost + ":" + deletedSectionName);
                    }
                }
            }
        }
    }

    /**
     * Removes every section whose start or end block is loaded and is air,
     * using the same cleanup flow as player-initiated deletions.
     */
    public static void validateAndCleanDeletedSections(ServerLevel serverLevel) {
        // The caller supplies the level whose saved sections are checked.
        if (serverLevel == null) return;
        ParkourSavedData data = ParkourSavedData.get(serverLevel);

        // Collect first to avoid concurrent modification while deleting
        List<ParkourSection> toDelete = new ArrayList<>();
        // Candidates are gathered in a separate list because deleteSectionFully removes from the
        // same data this loop walks.
        for (ParkourSection sec : data.getSections()) {
            BlockPos start = sec.getStartPos();
            BlockPos end   = sec.getEndPos();

            // Only delete if the block at start or end position is AIR
            if (serverLevel.m_46805_(start) && serverLevel.m_8055_(start).m_60795_()) {
                // The continue keeps a section whose start and end both qualify from being added
                // twice.
                toDelete.add(sec);
                continue;
            }
            // Both checks call m_46805_ first, so a position where that returns false never causes
            // deletion.
            if (serverLevel.m_46805_(end) && serverLevel.m_8055_(end).m_60795_()) {
                toDelete.add(sec);
            }
        }

        // Now run deletion flow for each detected section
        for (ParkourSection sec : toDelete) {
            // Each deletion records its own undo entry and sends its own syncs and notices, the
            // same as a client-requested delete.
            deleteSectionFully(serverLevel, sec);
        }
    }
}
