/*
 * An empty request that asks the server to give the sender the full set of building wands. The
 * queued handler refuses senders who fail the permission check, replying with a red message and a
 * sound. Otherwise it passes each of the seven wands to giveWand, refreshes the inventory menu,
 * and confirms with a gray message and a sound.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.item.ModItems;

public class GiveBuildingToolsPacket {
    public GiveBuildingToolsPacket() {
    }

    /**
     * Nothing is read or written. This constructor and toBytes only give the packet the same
     * encode and decode shape as the others.
     */
    public GiveBuildingToolsPacket(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {
    }

    public static void handle(GiveBuildingToolsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // Checke Berechtigung zur Sicherheit erneut auf dem Server
            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED));
                player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return;
            }

            // Erzeuge und gebe alle Tools
            giveWand(player, ModItems.PARKOUR_WAND.get().m_7968_());
            // Each wand gets a fresh default stack, so nothing is shared between calls or with the
            // item registry entry.
            giveWand(player, ModItems.CHECKPOINT_WAND.get().m_7968_());
            giveWand(player, ModItems.MESSAGE_WAND.get().m_7968_());
            giveWand(player, ModItems.CHEST_WAND.get().m_7968_());
            giveWand(player, ModItems.TELEPORT_WAND.get().m_7968_());
            giveWand(player, ModItems.ZONE_WAND.get().m_7968_());
            giveWand(player,ModItems.REMOVER_WAND.get().m_7968_());
            // This is the same menu refresh the compass packet calls its UI refresh, so the client
            // sees the added wands.
            player.f_36095_.m_38946_();

            player.m_213846_(Component.m_237113_("Building Tools added to Inventory.").m_130940_(ChatFormatting.GRAY));
            player.m_6330_(SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0F, 1.0F);
        });
        context.setPacketHandled(true);
    }

    /**
     * Adds the stack only when the m_36063_ check on the inventory returns false. The result of
     * the add itself is not looked at.
     */
    private static void giveWand(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36063_(stack)) {
            player.m_150109_().m_36054_(stack);
        }
    }
}
