/*
 * Carries a client request to delete the parkour message stored at one position. Only the position
 * crosses the network. On the server thread, handle checks the sender, asks ParkourSavedData to
 * remove the message at that position, and sends the updated message list to all clients.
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

/**
 * Paquet envoyé au serveur pour supprimer un ParkourMessage posé dans le monde.
 */
public class DeleteMessageBlockPacket {

    private final BlockPos pos;

    public DeleteMessageBlockPacket(BlockPos pos) {
        this.pos = pos;
    }

    public DeleteMessageBlockPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public static void handle(DeleteMessageBlockPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // A sender who fails m_20310_(2) is ignored without feedback.
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                // removeMessage reports whether a message existed there. On false nothing is sent,
                // so deleting an empty position costs no traffic.
                if (data.removeMessage(msg.pos)) {
                    ModMessages.sendToAll(new SyncParkourMessagesPacket(data.getMessages()));
                }
            }
        });
        context.setPacketHandled(true);
    }
}
