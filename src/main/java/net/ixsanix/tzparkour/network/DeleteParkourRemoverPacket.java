/*
 * Carries a client request to delete the parkour remover stored at one position. Only that
 * position is encoded. On the server thread, handle checks the sender, removes the entry from
 * ParkourSavedData, and sends the remover list to all clients only when an entry was really
 * removed.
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
 * Paquet envoyé au serveur pour supprimer un remover parkour posé dans le monde.
 */
public class DeleteParkourRemoverPacket {

    private final BlockPos pos;

    public DeleteParkourRemoverPacket(BlockPos pos) {
        this.pos = pos;
    }

    public DeleteParkourRemoverPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public static void handle(DeleteParkourRemoverPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // A sender failing m_20310_(2) is dropped silently.
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                // Unlike the chest deletion, this only changes saved data; no block in the world
                // is touched.
                if (data.removeRemover(msg.pos)) {
                    ModMessages.sendToAll(new SyncParkourRemoversPacket(data.getRemovers()));
                }
            }
        });
        context.setPacketHandled(true);
    }
}
