/*
 * Carries a client request to remove one checkpoint from a parkour section. The section is
 * identified by its exact start and end positions, and the section itself is kept. handle scans
 * the saved sections on the server thread for that pair. It asks the matching section to drop the
 * checkpoint, and only when that succeeds does it mark the data dirty and send the section list to
 * all clients.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

// ── Suppression d'un checkpoint ────────────────────────────────────────────────

/**
 * Supprime un checkpoint d'une section identifiée par (startPos, endPos).
 * N'efface pas la section elle-même.
 */
public class DeleteCheckpointPacket {

    private final BlockPos startPos;
    private final BlockPos endPos;
    private final BlockPos checkpointPos;

    public DeleteCheckpointPacket(BlockPos startPos, BlockPos endPos, BlockPos checkpointPos) {
        this.startPos      = startPos;
        this.endPos        = endPos;
        this.checkpointPos = checkpointPos;
    }

    /**
     * Reads start, end and checkpoint in the order toBytes writes them. Reordering either side
     * would swap the positions.
     */
    public DeleteCheckpointPacket(FriendlyByteBuf buf) {
        this.startPos      = buf.m_130135_();
        this.endPos        = buf.m_130135_();
        this.checkpointPos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(startPos);
        buf.m_130064_(endPos);
        buf.m_130064_(checkpointPos);
    }

    public static void handle(DeleteCheckpointPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData pd = ParkourSavedData.get(serverLevel);
                // Chercher la section
                for (ParkourSection section : pd.getSections()) {
                    // Both positions must be equal. For example, a request with the right start
                    // but a different end matches no section and does nothing.
                    if (section.getStartPos().equals(msg.startPos) && section.getEndPos().equals(msg.endPos)) {
                        // removeCheckpoint reports whether anything was removed. When the
                        // checkpoint is absent there is no save flag and no broadcast.
                        if (section.removeCheckpoint(msg.checkpointPos)) {
                            // The data is flagged for saving only here, after a real change.
                            pd.m_77762_(); // markDirty
                            // Synchroniser
                            SyncParkourSectionsPacket syncPacket = new SyncParkourSectionsPacket(pd.getSections());
                            ModMessages.sendToAll(syncPacket);
                        }
                        // The loop stops at the first matching section even when the removal
                        // failed, so a later section with the same two positions is never tried.
                        break;
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
