/*
 * Carries a chest position from the client. On the server thread it passes that position, the
 * sender and the sender's main-hand item to ModForgeEvents.tryOpenParkourChest, which decides what
 * happens. A missing sender or a level that is not a ServerLevel makes the request do nothing,
 * with no reply.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.event.ModForgeEvents;

public class InteractParkourChestPacket {
    private final BlockPos chestPos;

    public InteractParkourChestPacket(BlockPos chestPos) {
        this.chestPos = chestPos;
    }

    /**
     * Reads the single position toBytes writes, so encoding and decoding stay paired.
     */
    public InteractParkourChestPacket(FriendlyByteBuf buf) {
        this.chestPos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.chestPos);
    }

    public static void handle(InteractParkourChestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                Level level = player.m_9236_();
                // The chest logic needs a ServerLevel; the pattern match both checks and casts, so
                // any other level type is skipped.
                if (level instanceof ServerLevel serverLevel) {
                    // Versucht die Parkour-Truhe mit dem Item in der Haupthand zu öffnen
                    ModForgeEvents.tryOpenParkourChest(
                            serverLevel,
                            player,
                            msg.chestPos,
                            player.m_21120_(InteractionHand.MAIN_HAND),
                            InteractionHand.MAIN_HAND
                    );
                }
            }
        });
        // Set straight away, since the queued work runs later and does not report back to the
        // network layer.
        context.setPacketHandled(true);
    }
}
