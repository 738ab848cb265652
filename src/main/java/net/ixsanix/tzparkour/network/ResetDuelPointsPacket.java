/*
 * Lets a sender who passes the m_20310_(2) check reset one player's duel points; the target's UUID
 * is the only field on the wire. The handler reads the target's current duel score before
 * resetting and syncs duel scores to all clients. It tells the target how many points they lost if
 * they are online, then confirms to the sender.
 */
package net.ixsanix.tzparkour.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.PlayerScore;

public class ResetDuelPointsPacket {
    private final UUID targetUuid;

    public ResetDuelPointsPacket(UUID targetUuid) {
        this.targetUuid = targetUuid;
    }

    public ResetDuelPointsPacket(FriendlyByteBuf buf) {
        this.targetUuid = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(targetUuid);
    }

    public static void handle(ResetDuelPointsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null && sender.m_20310_(2)) {
                ParkourSavedData data = ParkourSavedData.get(sender.m_284548_());
                
                // Both values are read before resetDuelPoints runs, because afterwards the points
                // they report would be gone.
                PlayerScore score = data.getDuelScore(packet.targetUuid);
                // A player with no duel score counts as 0 lost points and appears as Player in the
                // confirmation.
                int lostPoints = score != null ? score.getPoints() : 0;
                String targetName = score != null ? score.getPlayerName() : "Player";

                data.resetDuelPoints(packet.targetUuid);
                
                // Sync duel scores to all clients
                ModMessages.sendToAll(new SyncDuelScoresPacket(data.getDuelScores()));
                
                // The target is only told when something was actually lost; 12 points, for
                // example, yields a message starting with -12.
                if (lostPoints > 0) {
                    ServerPlayer targetPlayer = sender.f_8924_.m_6846_().m_11259_(packet.targetUuid);
                    if (targetPlayer != null) {
                        net.minecraft.network.chat.MutableComponent msg = net.minecraft.network.chat.Component.m_237113_("-" + lostPoints).m_130940_(net.minecraft.ChatFormatting.RED)
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(" Duel Points - Admin ").m_130940_(net.minecraft.ChatFormatting.YELLOW))
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(sender.m_36316_().getName()).m_130940_(net.minecraft.ChatFormatting.AQUA))
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(" reseted your Duels Points.").m_130940_(net.minecraft.ChatFormatting.YELLOW));
                        
                        targetPlayer.m_213846_(msg);
                    }
                }
                
                // The sender is confirmed even when the target had no score, using the fallback
                // name.
                sender.m_213846_(net.minecraft.network.chat.Component.m_237113_("Reset Duel Points for " + targetName).m_130940_(net.minecraft.ChatFormatting.GREEN));
            }
        });
        context.setPacketHandled(true);
    }
}
