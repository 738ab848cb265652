/*
 * Handles a client request to clear parkour chest items at a remover's position. handle looks up
 * the remover in ParkourSavedData and passes it to clearChestItems, which walks three sets of
 * inventory slots and empties each stack shouldRemoveItem accepts. TriggerParkourTeleportPacket
 * calls the same clearChestItems.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.parkour.ParkourRemover;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class TriggerParkourRemoverPacket {
    private final BlockPos pos;

    public TriggerParkourRemoverPacket(BlockPos pos) {
        this.pos = pos;
    }

    public TriggerParkourRemoverPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public static void handle(TriggerParkourRemoverPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            if (player == null) return;

            // Only players currently in parkour are affected
            if (StopBarrierHandler.isPlayerInParkour(player)) {
                // Remove the parkour chest items targeted by the remover at this position
                Level level = player.m_9236_();
                if (level instanceof ServerLevel serverLevel) {
                    ParkourSavedData data = ParkourSavedData.get(serverLevel);
                    // If getRemoverAt returns null, clearChestItems receives null and every
                    // parkour chest item is cleared.
                    ParkourRemover remover = data.getRemoverAt(msg.pos);
                    clearChestItems(player, remover);
                }
            }
        });
        c.setPacketHandled(true);
    }

    /**
     * Passing null as the remover makes shouldRemoveItem accept every parkour chest item, so this
     * overload clears all of them.
     */
    public static boolean clearChestItems(ServerPlayer player) {
        return clearChestItems(player, null);
    }

    /**
     * Returns true only when at least one slot was emptied. Matching stacks are replaced with
     * ItemStack.f_41583_ in place, so list sizes never change.
     */
    public static boolean clearChestItems(ServerPlayer player, ParkourRemover remover) {
        if (player == null) return false;
        boolean removed = false;
        // 1. All inventory slots
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (shouldRemoveItem(stack, remover)) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                removed = true;
            }
        }
        
        // 2. Offhand
        for (int i = 0; i < player.m_150109_().f_35976_.size(); i++) {
            ItemStack stack = player.m_150109_().f_35976_.get(i);
            if (shouldRemoveItem(stack, remover)) {
                player.m_150109_().f_35976_.set(i, ItemStack.f_41583_);
                removed = true;
            }
        }

        // 3. Armor
        for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
            ItemStack stack = player.m_150109_().f_35975_.get(i);
            if (shouldRemoveItem(stack, remover)) {
                player.m_150109_().f_35975_.set(i, ItemStack.f_41583_);
                removed = true;
            }
        }

        if (removed) {
            // Force inventory sync
            player.f_36095_.m_38946_();
            // Play sound
            player.m_6330_(SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f, 1.2f);
            // Chat message
            if (remover != null && remover.getTargetChestIndex() > 0) {
                player.m_213846_(Component.m_237113_("Chest " + remover.getTargetChestIndex() + " items removed.").m_130940_(ChatFormatting.GRAY));
            } else {
                player.m_213846_(Component.m_237113_("All Chests items removed.").m_130940_(ChatFormatting.GRAY));
            }
        }

        return removed;
    }

    private static boolean shouldRemoveItem(ItemStack stack, ParkourRemover remover) {
        if (!StopBarrierHandler.isParkourChestItem(stack)) {
            return false;
        }
        // A null remover or a target index of zero or less skips all matching and falls through to
        // accept the item.
        if (remover != null && remover.getTargetChestIndex() > 0) {
            if (!stack.m_41782_()) {
                return false; // Doesn't match anything
            }
            
            int itemChestIndex = stack.m_41783_().m_128451_("tzparkour_chest_index");
            String itemSection = stack.m_41783_().m_128461_("tzparkour_chest_section");
            
            // Matches when both the stored chest index and section agree, the section compared
            // without case: remover index 2 in section "North" takes an item tagged 2 and "north",
            // but not 2 and "South".
            if (itemChestIndex == remover.getTargetChestIndex() && itemSection.equalsIgnoreCase(remover.getSectionName())) {
                return true;
            }
            // Failing that, the stored position long is compared with m_121878_ of the remover's
            // target position, tried only when the remover has a position and the item carries
            // that key.
            if (remover.getTargetChestPos() != null && stack.m_41783_().m_128441_("tzparkour_chest_pos_long")) {
                long itemChestPosLong = stack.m_41783_().m_128454_("tzparkour_chest_pos_long");
                if (itemChestPosLong == remover.getTargetChestPos().m_121878_()) {
                    return true;
                }
            }
            return false;
        }
        return true; // If no specific remover payload, clear all chest items
    }
}
