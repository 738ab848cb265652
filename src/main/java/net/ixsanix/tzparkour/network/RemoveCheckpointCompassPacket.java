/*
 * Asks the server to take the sending player's checkpoint compasses away. No data travels with it.
 * handle queues a call to GiveCheckpointCompassPacket.removeCheckpointCompasses for the sender, so
 * the removal logic lives in that class.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Takes the sender's checkpoint compasses away; carries no payload.
 */
public class RemoveCheckpointCompassPacket {

    public RemoveCheckpointCompassPacket() {}

    public RemoveCheckpointCompassPacket(FriendlyByteBuf buf) {
        // No data needed
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data needed
    }

    public static void handle(RemoveCheckpointCompassPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A context with no sending player has no inventory to clear, so the queued task does
            // nothing.
            if (player == null) return;

            GiveCheckpointCompassPacket.removeCheckpointCompasses(player);
        });
        context.setPacketHandled(true);
    }
}
