/*
 * Empties the sending player's inventory on request. The packet carries no data. On the server, a
 * sender failing m_20310_(2) gets a red chat message and a sound. Everyone else has m_6211_ called
 * on their inventory, then m_38946_ on both f_36096_ and f_36095_, and a grey message saying
 * whether the inventory held anything.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class ClearPlayerInventoryPacket {

    public ClearPlayerInventoryPacket() {}

    public ClearPlayerInventoryPacket(FriendlyByteBuf buf) {
        // No data needed
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data needed
    }

    public static void handle(ClearPlayerInventoryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED));
                player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0f, 1.0f);
                return;
            }

            // Emptiness is sampled before clearing. Checking after m_6211_ would always find it
            // empty and always pick the already-empty reply.
            boolean hadItems = !player.m_150109_().m_7983_();

            // Clear player's inventory (does not touch Ender Chest)
            player.m_150109_().m_6211_();
            
            // Sync inventory
            player.f_36096_.m_38946_();
            // m_38946_ runs on both f_36096_ and f_36095_, and only after the clear, so each sees
            // the emptied contents.
            player.f_36095_.m_38946_();

            if (hadItems) {
                player.m_213846_(Component.m_237113_("Inventory has been cleared.").m_130940_(ChatFormatting.GRAY));
                player.m_6330_(SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f, 1.0f);
            } else {
                player.m_213846_(Component.m_237113_("Your inventory is already empty.").m_130940_(ChatFormatting.GRAY));
            }
        });
        context.setPacketHandled(true);
    }
}
