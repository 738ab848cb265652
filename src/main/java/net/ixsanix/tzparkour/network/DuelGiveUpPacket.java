/*
 * Sends a client's request to give up its current duel to the server. The message has no fields,
 * so the buffer constructor and toBytes leave the buffer untouched, and handle does all the work.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.ixsanix.tzparkour.duel.DuelManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The sender gives up its duel; carries no payload.
 */
public class DuelGiveUpPacket {

    public DuelGiveUpPacket() {}

    public DuelGiveUpPacket(FriendlyByteBuf buf) {
        // No data needed
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data needed
    }

    public static void handle(DuelGiveUpPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued onto the server's main thread instead of running on the network
        // thread, and the packet is marked handled at once.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            DuelManager.handleGiveUp(player);
        });
        context.setPacketHandled(true);
    }
}
