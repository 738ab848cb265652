/*
 * Carries a client request to create a parkour zone spanning two corner positions and tied to a
 * section name. Encoding and decoding mirror each other in field order. handle, on the server
 * thread, records the zone in ParkourSavedData and captures the current blocks of the zone through
 * ParkourZoneManager. It then sends the full zone list to all clients.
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

/** Création d'une zone parkour. */
public class CreateParkourZonePacket {

    private final BlockPos pos1;
    private final BlockPos pos2;
    private final String   sectionName;

    public CreateParkourZonePacket(BlockPos pos1, BlockPos pos2, String sectionName) {
        this.pos1        = pos1;
        this.pos2        = pos2;
        // A null name becomes "" and any other name is trimmed. The buffer constructor stores the
        // received string without trimming.
        this.sectionName = sectionName != null ? sectionName.trim() : "";
    }

    public CreateParkourZonePacket(FriendlyByteBuf buf) {
        this.pos1        = buf.m_130135_();
        this.pos2        = buf.m_130135_();
        this.sectionName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos1);
        buf.m_130064_(pos2);
        buf.m_130070_(sectionName);
    }

    public static void handle(CreateParkourZonePacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Senders who fail m_20310_(2) are dropped silently.
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData pd   = ParkourSavedData.get(serverLevel);
                ParkourZone      zone = new ParkourZone(msg.pos1, msg.pos2, msg.sectionName);
                // The zone is registered before the snapshot is taken, and the same zone object is
                // passed to captureSnapshot.
                pd.addZone(zone);
                // Capture immédiate de l'état actuel des blocs
                ParkourZoneManager.captureSnapshot(serverLevel, zone);
                // Broadcast only after both the save entry and the snapshot exist.
                ModMessages.sendToAll(new SyncParkourZonesPacket(pd.getZones()));
            }
        });
        context.setPacketHandled(true);
    }
}
