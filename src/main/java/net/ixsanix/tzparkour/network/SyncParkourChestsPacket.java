/*
 * Carries the full list of parkour chests to the client. toBytes writes an element count followed
 * by each chest's own encoding, and the buffer constructor reads them back in the same order.
 * handle passes the decoded list to ClientParkourManager.setChests through the context's work
 * queue, only on the client.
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
import net.ixsanix.tzparkour.parkour.ParkourChest;

public class SyncParkourChestsPacket {
    private final List<ParkourChest> chests;

    public SyncParkourChestsPacket(List<ParkourChest> chests) { this.chests = chests; }

    public SyncParkourChestsPacket(FriendlyByteBuf buf) {
        // The count read here is the one toBytes writes first; a count of zero reads no chest and
        // leaves an empty list.
        int size = buf.m_130242_();
        this.chests = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.chests.add(ParkourChest.decode(buf));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(chests.size());
        for (ParkourChest c : chests) {
            c.encode(buf);
        }
    }

    public static void handle(SyncParkourChestsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientParkourManager.setChests(msg.chests));
        });
        c.setPacketHandled(true);
    }
}
