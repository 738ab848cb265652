/*
 * Syncs the parkour zones from the server to the client. The payload is a count followed by each
 * zone's own bytes; the buffer constructor pre-sizes an ArrayList with that count and rebuilds
 * each zone with ParkourZone.fromBytes. handle runs ClientParkourManager.setZones inside
 * enqueueWork and only where the distribution is the client.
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
import net.ixsanix.tzparkour.parkour.ParkourZone;

public class SyncParkourZonesPacket {
    private final List<ParkourZone> zones;

    public SyncParkourZonesPacket(List<ParkourZone> zones) {
        // Guarding null here means toBytes never sees a null list.
        this.zones = zones != null ? zones : new ArrayList<>();
    }

    public SyncParkourZonesPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        this.zones = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.zones.add(ParkourZone.fromBytes(buf));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(zones.size());
        for (ParkourZone z : zones) {
            z.toBytes(buf);
        }
    }

    public static void handle(SyncParkourZonesPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientParkourManager.setZones(msg.zones);
            });
        });
        context.setPacketHandled(true);
    }
}
