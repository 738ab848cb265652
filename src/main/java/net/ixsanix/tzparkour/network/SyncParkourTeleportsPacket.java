/*
 * Delivers the parkour teleport list to the client. Each teleport writes and reads itself with
 * toBytes and fromBytes after a leading count. handle replaces the client's teleports through
 * ClientParkourManager.setTeleports, queued through enqueueWork and run only where the
 * distribution is Dist.CLIENT.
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
import net.ixsanix.tzparkour.parkour.ParkourTeleport;

public class SyncParkourTeleportsPacket {
    private final List<ParkourTeleport> teleports;

    public SyncParkourTeleportsPacket(List<ParkourTeleport> teleports) {
        // Null becomes an empty list so that encoding sends a count of zero.
        this.teleports = teleports != null ? teleports : new ArrayList<>();
    }

    public SyncParkourTeleportsPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        this.teleports = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.teleports.add(ParkourTeleport.fromBytes(buf));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(teleports.size());
        for (ParkourTeleport t : teleports) {
            t.toBytes(buf);
        }
    }

    public static void handle(SyncParkourTeleportsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientParkourManager.setTeleports(msg.teleports);
            });
        });
        context.setPacketHandled(true);
    }
}
