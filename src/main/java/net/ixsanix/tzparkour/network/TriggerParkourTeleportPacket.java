/*
 * Handles a client request to use the parkour teleport at a given source block. On the server it
 * checks that a teleport is stored at that position and that the sender is close to it. It clears
 * chest items first if a remover shares the same position, then moves the player to the
 * destination and plays a sound and chat message. Any failed check ends the work silently.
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
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourTeleport;

public class TriggerParkourTeleportPacket {
    /**
     * Upper bound for the value isNearSource computes from the sender's position and the source
     * block centre.
     */
    private static final double MAX_TRIGGER_DISTANCE_SQR = 64.0;

    private final BlockPos sourcePos;

    public TriggerParkourTeleportPacket(BlockPos sourcePos) {
        this.sourcePos = sourcePos;
    }

    public TriggerParkourTeleportPacket(FriendlyByteBuf buf) {
        this.sourcePos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(sourcePos);
    }

    public static void handle(TriggerParkourTeleportPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            if (player != null) {
                Level level = player.m_9236_();
                if (level instanceof ServerLevel serverLevel) {
                    ParkourSavedData data = ParkourSavedData.get(serverLevel);
                    ParkourTeleport tp = data.getTeleportAt(msg.sourcePos);
                    // Both conditions must hold; a stored teleport with the player too far away,
                    // or a position with no teleport, does nothing.
                    if (tp != null && isNearSource(player, msg.sourcePos)) {
                        // Check if this teleport is connected to a ParkourRemover at the source
                        if (data.getRemoverAt(msg.sourcePos) != null) {
                            // Trigger that remover's chest clear
                            TriggerParkourRemoverPacket.clearChestItems(player, data.getRemoverAt(msg.sourcePos));
                        }

                        // The player lands centred on the destination block one block up:
                        // destination (10, 64, -5) gives (10.5, 65.0, -4.5), with the teleport's
                        // yaw and the player's own m_146909_ value kept.
                        BlockPos dest = tp.getDestinationPos();
                        // Teleport player
                        player.m_8999_(serverLevel, dest.m_123341_() + 0.5, dest.m_123342_() + 1.0, dest.m_123343_() + 0.5, tp.getYaw(), player.m_146909_());
                        player.f_19789_ = 0;
                        player.m_20334_(0, 0, 0);
                        
                        // Play sound
                        player.m_6330_(SoundEvents.f_11757_, SoundSource.PLAYERS, 1.0f, 1.2f);
                        // Chat message
                        player.m_213846_(Component.m_237113_("You have been Teleported.").m_130940_(ChatFormatting.GRAY));
                    }
                }
            }
        });
        c.setPacketHandled(true);
    }

    private static boolean isNearSource(ServerPlayer player, BlockPos pos) {
        // Uses the block centre, so source (4, 70, 8) is measured at (4.5, 70.5, 8.5).
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= MAX_TRIGGER_DISTANCE_SQR;
    }
}
