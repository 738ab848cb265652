package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.ixsanix.tzparkour.duel.DuelManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The sender reached the end of its duel section first; carries no payload.
 */
public class SubmitDuelFinishPacket {

    public SubmitDuelFinishPacket() {}

    public SubmitDuelFinishPacket(FriendlyByteBuf buf) {
        // No data needed
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data needed
    }

    public static void handle(SubmitDuelFinishPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            DuelManager.handlePlayerFinished(player);
        });
        context.setPacketHandled(true);
    }
}
