/*
 * Carries a client request to delete the parkour teleport whose source is a given block. Only the
 * source position is encoded. On the server thread, handle removes the teleport from
 * ParkourSavedData and, when one was removed, sends the full teleport list to all clients.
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

/** Supprime une téléportation parkour. */
public class DeleteParkourTeleportPacket {

    private final BlockPos sourcePos;

    public DeleteParkourTeleportPacket(BlockPos sourcePos) {
        this.sourcePos = sourcePos;
    }

    public DeleteParkourTeleportPacket(FriendlyByteBuf buf) {
        // One position is read, matching the single write in toBytes.
        this.sourcePos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(sourcePos);
    }

    public static void handle(DeleteParkourTeleportPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Senders failing m_20310_(2) are ignored with no reply.
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData pd = ParkourSavedData.get(serverLevel);
                // Only the source position identifies the teleport; the destination, yaw and
                // section are not checked. A false result means nothing is sent.
                if (pd.removeTeleport(msg.sourcePos))
                    ModMessages.sendToAll(new SyncParkourTeleportsPacket(pd.getTeleports()));
            }
        });
        context.setPacketHandled(true);
    }
}
