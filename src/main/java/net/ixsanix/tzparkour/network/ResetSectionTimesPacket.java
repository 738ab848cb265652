/*
 * Lets a sender who passes the m_20310_(2) check clear the recorded times of one parkour section,
 * picked by its exact start and end positions. The handler snapshots every player's points, clears
 * the first matching section, recalculates scores, and syncs sections and scores to all clients.
 * It then tells each online player who lost points how many, and announces the section and the
 * admin server-wide. If no section matches, nothing is changed, synced or announced.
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

public class ResetSectionTimesPacket {
    private final BlockPos startPos;
    private final BlockPos endPos;

    public ResetSectionTimesPacket(BlockPos startPos, BlockPos endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public ResetSectionTimesPacket(FriendlyByteBuf buf) {
        // Positions are read in the order toBytes writes them: start, then end.
        this.startPos = buf.m_130135_();
        this.endPos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(startPos);
        buf.m_130064_(endPos);
    }

    public static void handle(ResetSectionTimesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            
            // Check if player is OP (Level 2)
            if (!player.m_20310_(2)) {
                return;
            }

            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                
                boolean updated = false;
                String resetSectionName = null;
                
                // The snapshot is taken before any section is cleared, since each player's loss is
                // the old total minus the total after recalculation.
                java.util.Map<java.util.UUID, Integer> oldScores = new java.util.HashMap<>();
                for (net.ixsanix.tzparkour.parkour.PlayerScore ps : data.getPlayerScores()) {
                    oldScores.put(ps.getPlayerUuid(), ps.getPoints());
                }

                for (net.ixsanix.tzparkour.parkour.ParkourSection section : data.getSections()) {
                    // Both corners must be equal, so a request with start and end swapped matches
                    // nothing. The loop stops at the first match.
                    if (section.getStartPos().equals(packet.startPos) && section.getEndPos().equals(packet.endPos)) {
                        section.clearRecords();
                        resetSectionName = section.getName();
                        updated = true;
                        break;
                    }
                }
                
                // Without a match the handler ends quietly, with no recalculation, sync or reply
                // to the sender.
                if (updated) {
                    data.recalculateAllScores();
                    data.m_77762_();
                    
                    // Sync updated data to all clients
                    net.ixsanix.tzparkour.network.SyncParkourSectionsPacket syncPacket = new net.ixsanix.tzparkour.network.SyncParkourSectionsPacket(data.getSections());
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(syncPacket);
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncPlayerScoresPacket(data.getPlayerScores()));
                    
                    for (java.util.Map.Entry<java.util.UUID, Integer> entry : oldScores.entrySet()) {
                        int oldPts = entry.getValue();
                        int newPts = data.getPlayerTotalPoints(entry.getKey());
                        // For instance, old 25 and new 15 gives lost 10 and the message " -10
                        // Points"; a gain or no change sends nothing.
                        int lost = oldPts - newPts;
                        if (lost > 0) {
                            net.minecraft.server.level.ServerPlayer targetPlayer = serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());
                            if (targetPlayer != null) {
                                targetPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(" -" + lost + " Points - your time/s have been deleted by Admin.").m_130940_(net.minecraft.ChatFormatting.RED));
                            }
                        }
                    }
                    
                    // This is assigned in the same step that sets updated, so it holds here unless
                    // the matched section's name is null.
                    if (resetSectionName != null) {
                        String adminName = player.m_36316_().getName();
                        
                        net.minecraft.network.chat.MutableComponent resetMessage = net.minecraft.network.chat.Component.m_237113_("Section ").m_130940_(net.minecraft.ChatFormatting.RED)
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(resetSectionName).m_130940_(net.minecraft.ChatFormatting.YELLOW))
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(" times has been reseted by Admin - ").m_130940_(net.minecraft.ChatFormatting.RED))
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_("   "))
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(adminName).m_130940_(net.minecraft.ChatFormatting.DARK_PURPLE));

                        serverLevel.m_7654_().m_6846_().m_240416_(resetMessage, false);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
