/*
 * Carries a new name plus the start and end positions of a parkour section from client to server.
 * The handler renames the matching section in the level's saved data. The wire form is the name
 * followed by the two positions, and the buffer constructor must read them in the same order that
 * toBytes writes them. The handler runs its work through enqueueWork and turns away senders that
 * fail the m_20310_(2) check. On success it pushes every synced data set to all clients and
 * answers the sender with a chat line and a sound.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class RenameParkourSectionPacket {
    private final String newName;
    private final BlockPos startPos;
    private final BlockPos endPos;

    public RenameParkourSectionPacket(String newName, BlockPos startPos, BlockPos endPos) {
        this.newName = newName;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    /**
     * Reads in the order toBytes wrote: name, then start, then end. Swapping the two position
     * reads would make renameSection look up a section with its corners reversed.
     */
    public RenameParkourSectionPacket(FriendlyByteBuf buf) {
        this.newName = buf.m_130277_();
        this.startPos = buf.m_130135_();
        this.endPos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(newName);
        buf.m_130064_(startPos);
        buf.m_130064_(endPos);
    }

    public static void handle(RenameParkourSectionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender means the packet has no connected player behind it, so there is
            // nothing to check or answer.
            if (player == null) return;
            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED));
                player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0f, 1.0f);
                return;
            }

            ServerLevel level = player.m_284548_();
            ParkourSavedData data = ParkourSavedData.get(level);
            
            // The section is found by its start and end positions, not by its current name. A
            // false result is reported to the sender as a possible name clash.
            boolean success = data.renameSection(packet.startPos, packet.endPos, packet.newName);
            if (success) {
                // Seven sync packets go out, not only sections, so each client's copy of sections,
                // zones, chests, teleports, removers, messages and scores is refreshed after the
                // rename.
                ModMessages.sendToAll(new SyncParkourSectionsPacket(data.getSections()));
                ModMessages.sendToAll(new SyncParkourZonesPacket(data.getZones()));
                ModMessages.sendToAll(new SyncParkourChestsPacket(data.getChests()));
                ModMessages.sendToAll(new SyncParkourTeleportsPacket(data.getTeleports()));
                ModMessages.sendToAll(new SyncParkourRemoversPacket(data.getRemovers()));
                ModMessages.sendToAll(new SyncParkourMessagesPacket(data.getMessages()));
                ModMessages.sendToAll(new SyncPlayerScoresPacket(data.getPlayerScores()));
                
                Component message = Component.m_237113_("Section renamed to ").m_130940_(ChatFormatting.GREEN)
                        .m_7220_(Component.m_237113_(packet.newName).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_("!").m_130940_(ChatFormatting.GREEN));
                player.m_213846_(message);
                // Success plays at pitch 1.2, while both failure paths use a different sound at
                // pitch 1.0, so the outcome can be heard.
                player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0f, 1.2f);
            } else {
                player.m_213846_(Component.m_237113_("Failed to rename section. Name may already exist.").m_130940_(ChatFormatting.RED));
                player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        });
        context.setPacketHandled(true);
    }
}
