/*
 * Removes every wand item from the sending player's inventory. The packet has no payload. On the
 * server, a sender failing m_20310_(2) gets a red chat line and a sound. Otherwise the handler
 * sweeps the inventory's container slots and its f_35976_ list, replacing each stack that
 * ModItems.isWand accepts with ItemStack.f_41583_, then calls m_38946_ on f_36095_ and tells the
 * player in grey whether anything was removed.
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

public class ClearBuildingToolsPacket {

    public ClearBuildingToolsPacket() {}

    /**
     * Decoding reads nothing, matching toBytes, which writes nothing; the message carries only its
     * type.
     */
    public ClearBuildingToolsPacket(FriendlyByteBuf buf) {
        // No data needed
    }

    public void toBytes(FriendlyByteBuf buf) {
        // No data needed
    }

    public static void handle(ClearBuildingToolsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED));
                player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0f, 1.0f);
                return;
            }

            // Iterate through all stacks in the player's inventory container
            boolean foundWand = false;
            // Indexes from 0 up to m_6643_ and replaces matching stacks in place through m_6836_,
            // so the slot count stays the same during the loop.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (ModItems.isWand(stack)) {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                    foundWand = true;
                }
            }

            // Check offhand
            for (int i = 0; i < player.m_150109_().f_35976_.size(); i++) {
                ItemStack stack = player.m_150109_().f_35976_.get(i);
                if (ModItems.isWand(stack)) {
                    player.m_150109_().f_35976_.set(i, ItemStack.f_41583_);
                    foundWand = true;
                }
            }

            // Runs once, after both passes have changed every matching slot, rather than once per
            // slot.
            player.f_36095_.m_38946_();
            
            // Only the branch that removed something plays a sound; the not-found reply is text
            // only.
            if (foundWand) {
                player.m_213846_(Component.m_237113_("Building Tools removed from Inventory.").m_130940_(ChatFormatting.GRAY));
                player.m_6330_(SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f, 1.0f);
            } else {
                player.m_213846_(Component.m_237113_("No Building Tools found in Inventory.").m_130940_(ChatFormatting.GRAY));
            }
        });
        context.setPacketHandled(true);
    }
}
