/*
 * Transfers the list of parkour removers to the client. The list goes out as a count plus each
 * remover's toBytes output and comes back through ParkourRemover.fromBytes in the same order.
 * handle then hands the decoded list to ClientParkourManager.setRemovers, and only on the client
 * distribution.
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
import net.ixsanix.tzparkour.parkour.ParkourRemover;

public class SyncParkourRemoversPacket {
    private final List<ParkourRemover> removers;

    public SyncParkourRemoversPacket(List<ParkourRemover> removers) {
        // A null list is replaced by an empty one, so toBytes still has a size to write and sends
        // a count of zero.
        this.removers = removers != null ? removers : new ArrayList<>();
    }

    public SyncParkourRemoversPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        this.removers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.removers.add(ParkourRemover.fromBytes(buf));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(removers.size());
        for (ParkourRemover r : removers) {
            r.toBytes(buf);
        }
    }

    public static void handle(SyncParkourRemoversPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientParkourManager.setRemovers(msg.removers);
            });
        });
        context.setPacketHandled(true);
    }
}
