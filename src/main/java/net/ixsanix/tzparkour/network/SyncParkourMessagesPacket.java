/*
 * Sends the parkour message list to the client. toBytes writes the count and then each message
 * through ParkourMessage.encode, and the buffer constructor mirrors that order with
 * ParkourMessage.decode, so the two must change together. handle queues the update through
 * enqueueWork and marks the packet handled right after queuing the work, not after it runs.
 */
package net.ixsanix.tzparkour.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourMessage;

public class SyncParkourMessagesPacket {
    private final List<ParkourMessage> messages;
    public SyncParkourMessagesPacket(List<ParkourMessage> messages) { this.messages = messages; }

    public SyncParkourMessagesPacket(FriendlyByteBuf buf) {
        // Reads the count toBytes wrote first, then exactly that many messages; a count of zero
        // yields an empty list.
        int size = buf.m_130242_();
        this.messages = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.messages.add(ParkourMessage.decode(buf));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(messages.size());
        for (ParkourMessage m : messages) {
            m.encode(buf);
        }
    }

    public static void handle(SyncParkourMessagesPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            // This will only run on the client side
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Update client manager
                ClientParkourManager.setMessages(msg.messages);
            });
        });
        c.setPacketHandled(true);
    }
}
