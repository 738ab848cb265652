/*
 * Lets a sender who passes the m_20310_(2) check wipe the recorded times of every parkour section,
 * then recompute scores and tell each online player how many points they lost. The packet carries
 * no data, so the buffer constructor and toBytes are empty. The handler snapshots points per
 * player, clears all sections, recalculates, and syncs sections and scores to all clients. It then
 * compares old totals against new ones and finally announces the reset server-wide with the
 * admin's name.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class ResetAllTimesPacket {
    public ResetAllTimesPacket() {
    }

    public ResetAllTimesPacket(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {
    }

    public static void handle(ResetAllTimesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            
            // Check if player is OP (Level 2)
            if (!player.m_20310_(2)) {
                // Unlike the rename packet, a refused sender gets no message or sound here.
                return;
            }

            Level level = player.m_9236_();
            // Work only happens when the sender's level is a ServerLevel, which
            // ParkourSavedData.get takes.
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                
                // Points must be captured before clearRecords runs; afterwards the old totals are
                // gone and no loss could be computed.
                java.util.Map<java.util.UUID, Integer> oldScores = new java.util.HashMap<>();
                for (net.ixsanix.tzparkour.parkour.PlayerScore ps : data.getPlayerScores()) {
                    oldScores.put(ps.getPlayerUuid(), ps.getPoints());
                }

                for (net.ixsanix.tzparkour.parkour.ParkourSection section : data.getSections()) {
                    section.clearRecords();
                }
                
                // Scores are rebuilt after every section is cleared and before the sync, so
                // clients receive totals that match the emptied records.
                data.recalculateAllScores();
                data.m_77762_();
                
                // Sync updated data to all clients
                net.ixsanix.tzparkour.network.SyncParkourSectionsPacket syncPacket = new net.ixsanix.tzparkour.network.SyncParkourSectionsPacket(data.getSections());
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(syncPacket);
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncPlayerScoresPacket(data.getPlayerScores()));
                
                for (java.util.Map.Entry<java.util.UUID, Integer> entry : oldScores.entrySet()) {
                    int oldPts = entry.getValue();
                    int newPts = data.getPlayerTotalPoints(entry.getKey());
                    // For example, a player who had 40 points and has 0 after recalculation gets a
                    // -40 message. Players with no loss, and players not found online, are
                    // skipped.
                    int lost = oldPts - newPts;
                    if (lost > 0) {
                        net.minecraft.server.level.ServerPlayer targetPlayer = serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());
                        if (targetPlayer != null) {
                            targetPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(" -" + lost + " Points - your time/s have been deleted by Admin.").m_130940_(net.minecraft.ChatFormatting.RED));
                        }
                    }
                }
                
                // Taken from the sender's profile so the broadcast names the admin who reset the
                // times.
                String adminName = player.m_36316_().getName();
                
                net.minecraft.network.chat.MutableComponent allResetMessage = net.minecraft.network.chat.Component.m_237119_()
                        .m_7220_(net.minecraft.network.chat.Component.m_237113_("All Times").m_130944_(net.minecraft.ChatFormatting.RED, net.minecraft.ChatFormatting.BOLD))
                        .m_7220_(net.minecraft.network.chat.Component.m_237113_(" has been reseted by Admin - ").m_130940_(net.minecraft.ChatFormatting.RED))
                        .m_7220_(net.minecraft.network.chat.Component.m_237113_("   "))
                        .m_7220_(net.minecraft.network.chat.Component.m_237113_(adminName).m_130940_(net.minecraft.ChatFormatting.DARK_PURPLE));

                serverLevel.m_7654_().m_6846_().m_240416_(allResetMessage, false);
            }
        });
        context.setPacketHandled(true);
    }
}
