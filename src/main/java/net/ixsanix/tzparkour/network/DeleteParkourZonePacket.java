/*
 * Carries a client request to delete a parkour zone, identified by its two corners and its section
 * name. It can be built from an existing ParkourZone or from the raw values, and it is encoded in
 * a fixed order. handle rebuilds a ParkourZone from those values on the server thread and asks
 * ParkourSavedData to remove it. On success it drops the stored block snapshot for the zone and
 * sends the zone list to all clients.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourZone;
import net.ixsanix.tzparkour.parkour.ParkourZoneManager;

/** Suppression d'une zone parkour. Identifie la zone par ses deux coins + section. */
public class DeleteParkourZonePacket {

    private final BlockPos pos1;
    private final BlockPos pos2;
    private final String   sectionName;

    /**
     * Copies the corners and name from the zone, so the request matches how that zone was stored.
     */
    public DeleteParkourZonePacket(ParkourZone zone) {
        this(zone.getPos1(), zone.getPos2(), zone.getSectionName());
    }

    public DeleteParkourZonePacket(BlockPos pos1, BlockPos pos2, String sectionName) {
        this.pos1        = pos1;
        this.pos2        = pos2;
        // A null name becomes "" and any other name is trimmed, as when a zone is created, so
        // names on both paths are in the same form.
        this.sectionName = sectionName != null ? sectionName.trim() : "";
    }

    public DeleteParkourZonePacket(FriendlyByteBuf buf) {
        this.pos1        = buf.m_130135_();
        this.pos2        = buf.m_130135_();
        // The received name is kept as is, without trimming.
        this.sectionName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos1);
        buf.m_130064_(pos2);
        buf.m_130070_(sectionName);
    }

    public static void handle(DeleteParkourZonePacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData pd     = ParkourSavedData.get(serverLevel);
                // A new zone object stands in for the stored one, so whether removeZone finds it
                // depends on how that method compares zones.
                ParkourZone      target = new ParkourZone(msg.pos1, msg.pos2, msg.sectionName);
                if (pd.removeZone(target)) {
                    // The snapshot is discarded only after the saved entry is really gone, so a
                    // failed match keeps both.
                    ParkourZoneManager.removeZoneSnapshot(target);
                    ModMessages.sendToAll(new SyncParkourZonesPacket(pd.getZones()));
                }
            }
        });
        context.setPacketHandled(true);
    }
}
