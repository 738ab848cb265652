/*
 * Carries a request naming one stored parkour time (section start and end positions, the player's
 * UUID and the exact time in milliseconds), and on the server deletes that time and announces it.
 * The handler runs as queued work. It drops senders who fail the permission check. It then finds
 * the section whose start and end both match, reads the record's name, time and teleport count
 * before removing it, and recalculates every score. Fresh section and score lists go to all
 * clients. The affected player, if online, is told how many points they lost, and a colored chat
 * line names the record, its section and the admin.
 */
package net.ixsanix.tzparkour.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class DeleteSectionRecordPacket {
    private final BlockPos startPos;
    private final BlockPos endPos;
    private final UUID playerUuid;
    private final long timeMillis;

    /**
     * Built on the sending side. timeMillis must equal the stored record's time exactly, because
     * lookup and removal both compare it with ==.
     */
    public DeleteSectionRecordPacket(BlockPos startPos, BlockPos endPos, UUID playerUuid, long timeMillis) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.playerUuid = playerUuid;
        this.timeMillis = timeMillis;
    }

    /**
     * Reads start, end, UUID and time in the same order toBytes writes them. Changing the order on
     * one side only would misalign every field after it.
     */
    public DeleteSectionRecordPacket(FriendlyByteBuf buf) {
        this.startPos = buf.m_130135_();
        this.endPos = buf.m_130135_();
        this.playerUuid = buf.m_130259_();
        this.timeMillis = buf.readLong();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.startPos);
        buf.m_130064_(this.endPos);
        buf.m_130077_(this.playerUuid);
        buf.writeLong(this.timeMillis);
    }

    public static void handle(DeleteSectionRecordPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing sender and a failed permission check are both dropped silently. The sender
            // gets no message, unlike the building-tools request.
            if (player == null || !player.m_20310_(2)) return;

            Level level = player.m_9236_();
            if (!(level instanceof ServerLevel serverLevel)) return;

            ParkourSavedData data = ParkourSavedData.get(serverLevel);
            boolean found = false;

            // Variablen um den Namen VOR der Löschung zu speichern
            String removedPlayerName = null;
            String removedTimeFormatted = null;
            String sectionName = null;
            int removedTeleports = 0;

            // Altes Gesamt-Score des Spielers merken (für den Punkteabzug)
            int oldPlayerTotalPoints = data.getPlayerTotalPoints(msg.playerUuid);

            for (ParkourSection section : data.getSections()) {
                // Both ends must match. The break after removal means only the first such section
                // is touched, even if another has the same ends.
                if (section.getStartPos().equals(msg.startPos) && section.getEndPos().equals(msg.endPos)) {

                    // Sektion-Namen speichern
                    sectionName = section.getName();

                    // Namen und Zeit für die Nachricht finden, BEVOR wir den Record löschen
                    for (ParkourRecord r : section.getRecords()) {
                        // Matches on UUID and the exact millisecond. If no record matches, name
                        // and time stay null and the later fallbacks apply, and removedTeleports
                        // stays 0, so the label becomes Pro15.
                        if (r.getPlayerUuid().equals(msg.playerUuid) && r.getTimeMillis() == msg.timeMillis) {
                            removedPlayerName = r.getPlayerName();
                            removedTimeFormatted = r.getFormattedTime();
                            removedTeleports = r.getTeleports(); // Teleport-Status speichern
                            break;
                        }
                    }

                    // Den Record löschen
                    found = section.removeRecord(msg.playerUuid, msg.timeMillis);
                    // found holds what removeRecord returned. A matching section where removal
                    // reports false therefore leads to no recalculation, sync or messages.
                    break;
                }
            }

            // Scores are recalculated for everyone, not just this player, because removing one
            // time can shift other players' points in the section.
            if (found) {
                // Punkte neu berechnen
                data.recalculateAllScores();
                data.m_77762_();

                // Synchronisation an alle Clients
                SyncParkourSectionsPacket syncMsg = new SyncParkourSectionsPacket(data.getSections());
                // Sections are sent before scores, so clients get the shortened record list in the
                // same pass as the new totals.
                ModMessages.sendToAll(syncMsg);

                SyncPlayerScoresPacket syncScoresMsg = new SyncPlayerScoresPacket(data.getPlayerScores());
                ModMessages.sendToAll(syncScoresMsg);

                // Punkteverlust (Total Score Loss) berechnen und beim betroffenen Spieler anzeigen
                int newPlayerTotalPoints = data.getPlayerTotalPoints(msg.playerUuid);
                int pointsLost = oldPlayerTotalPoints - newPlayerTotalPoints;

                // Only a real loss is reported. No change or a gain stays silent, and an offline
                // player gives a null lookup and gets nothing.
                if (pointsLost > 0) {
                    MinecraftServer server = serverLevel.m_7654_();
                    ServerPlayer targetPlayer = server.m_6846_().m_11259_(msg.playerUuid);
                    if (targetPlayer != null) {
                        // Roter Text, falls der Admin die Zeit gelöscht hat
                        targetPlayer.m_213846_(Component.m_237113_(" -" + pointsLost + " Points - your time/s have been deleted by Admin.").m_130940_(ChatFormatting.RED));
                    }
                }

                // Formatierte Broadcast-Nachricht senden
                String cleanPlayerName = removedPlayerName != null ? removedPlayerName : "Unknown";
                // If the record was not found before removal, the time is rebuilt from the
                // requested milliseconds, so the message still shows a time.
                String cleanTime = removedTimeFormatted != null ? removedTimeFormatted : ParkourRecord.formatTime(msg.timeMillis);
                String cleanSectionName = sectionName != null ? sectionName : "Section";
                // A teleport count of 0 gives "(Pro15)"; any other count, negative included, gives
                // "(Nub15)".
                String parkourType = removedTeleports == 0 ? "(Pro15)" : "(Nub15)"; // Kategorie nach Teleports
                String adminName = player.m_36316_().getName(); // Admin Name auslesen

                // The line reads, for example, "Record    <player> <time> (Pro15) on <section> has
                // been deleted by Admin -    <admin>". Red text frames it, the player name is
                // blue, time, type and section are yellow, and the admin name is dark purple.
                MutableComponent broadcastMsg = Component.m_237113_("Record ").m_130940_(ChatFormatting.RED)
                        .m_7220_(Component.m_237113_("   "))
                                .m_7220_(Component.m_237113_(cleanPlayerName).m_130940_(ChatFormatting.BLUE))
                                .m_7220_(Component.m_237113_(" " + cleanTime).m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_(" " + parkourType).m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_(" on ").m_130940_(ChatFormatting.RED))
                                        .m_7220_(Component.m_237113_(cleanSectionName).m_130940_(ChatFormatting.YELLOW))
                                        .m_7220_(Component.m_237113_(" has been deleted by Admin - ").m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_("   "))
                .m_7220_(Component.m_237113_(adminName).m_130940_(ChatFormatting.DARK_PURPLE));

                if (serverLevel.m_7654_() != null) {
                    serverLevel.m_7654_().m_6846_().m_240416_(broadcastMsg, false);
                }
            }
        });
        // Marked handled at once, while the queued work runs later on the server thread.
        context.setPacketHandled(true);
    }
}
