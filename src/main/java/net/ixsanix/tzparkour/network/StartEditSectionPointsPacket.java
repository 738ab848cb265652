/*
 * Carries a section name from client to server, where the section is marked as being edited in the
 * saved data and the updated set of edited sections is broadcast to every client. Every other
 * online player who is duelling on that section, or running it solo, is then pulled out and told
 * in red chat with a sound. The sender is skipped in that loop, so the editor's own run or duel is
 * left as it was. Section names are compared here ignoring case, so "Alpha" and "alpha" count as
 * the same section.
 */
package net.ixsanix.tzparkour.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.duel.DuelManager;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class StartEditSectionPointsPacket {
    /**
     * Never null, because the client constructor replaces null with the empty string; toBytes
     * writes it with no null check.
     */
    private final String sectionName;

    public StartEditSectionPointsPacket(String sectionName) {
        this.sectionName = sectionName != null ? sectionName : "";
    }

    public StartEditSectionPointsPacket(FriendlyByteBuf buf) {
        // Reads back the single string that toBytes writes.
        this.sectionName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(this.sectionName);
    }

    public static void handle(StartEditSectionPointsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The body runs on the server thread through enqueueWork because it touches saved data and
        // other players; setPacketHandled below is called at once, before this work runs.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A missing sender, or one failing the m_20310_(2) check, ends the handler before the
            // saved data is touched.
            if (sender == null || !sender.m_20310_(2)) {
                return;
            }

            Level level = sender.m_9236_();
            if (level instanceof ServerLevel sl) {
                ParkourSavedData data = ParkourSavedData.get(sl);
                data.addEditingSection(pkt.sectionName);

                // Built after addEditingSection, so clients receive a set that already includes
                // this section.
                SyncEditedSectionsPacket syncPkt = new SyncEditedSectionsPacket(data.getEditingSections());
                ModMessages.sendToAll(syncPkt);

                Component message = Component.m_237113_("Parkour Section is being edited.").m_130940_(ChatFormatting.RED);

                // Kick every other player currently running this section out of it
                List<ServerPlayer> players = sl.m_7654_().m_6846_().m_11314_();
                for (ServerPlayer player : players) {
                    if (player.equals(sender)) continue;

                    // A duelling player on this section gives up through handleGiveUp, while a
                    // duelling player on another section is left alone; in both cases the continue
                    // means duel players are never checked for a solo run below.
                    boolean inDuel = DuelManager.isInDuel(player.m_20148_());
                    if (inDuel) {
                        DuelManager.DuelSession session = DuelManager.getSessionForPlayer(player.m_20148_());
                        if (session != null && session.sectionName != null && session.sectionName.equalsIgnoreCase(pkt.sectionName)) {
                            DuelManager.handleGiveUp(player);
                            player.m_213846_(message);
                            player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        }
                        continue;
                    }

                    if (StopBarrierHandler.isPlayerInParkour(player)) {
                        String playerSec = StopBarrierHandler.getPlayerActiveSection(player);

                        if (playerSec != null && playerSec.equalsIgnoreCase(pkt.sectionName)) {
                            // The held-barrier teleport is attempted while the parkour items are
                            // still in the inventory; they are cleared only afterwards.
                            StopBarrierHandler.tryTeleportFromHeldBarrier(player);

                            StopBarrierHandler.clearAllParkourItems(player);

                            player.m_213846_(message);
                            player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        }
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }
}
