/*
 * Carries a client request to place a parkour teleport from a source block to a destination block,
 * with a yaw and a section name. The client fills it through the field constructor and writes it
 * with toBytes. The server rebuilds it with the buffer constructor, which must read the fields in
 * the same order toBytes writes them: two positions, then the float, then the string. handle
 * stores the teleport in the world's ParkourSavedData on the server thread and then sends the
 * whole teleport list out through ModMessages.sendToAll.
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
import net.ixsanix.tzparkour.parkour.ParkourTeleport;

// ── Placement d'une téléportation ─────────────────────────────────────────────

/**
 * Pose une téléportation parkour entre une source et une destination.
 */
public class CreateParkourTeleportPacket {

    private final BlockPos sourcePos;
    private final BlockPos destinationPos;
    /**
     * Travels as a raw float and is stored in the ParkourTeleport unchanged.
     */
    private final float    yaw;
    private final String   sectionName;

    public CreateParkourTeleportPacket(BlockPos sourcePos, BlockPos destinationPos, float yaw, String sectionName) {
        this.sourcePos      = sourcePos;
        this.destinationPos = destinationPos;
        this.yaw            = yaw;
        // A null name becomes the empty string and any other name loses surrounding whitespace.
        // The buffer constructor keeps the received string as is, with no trim.
        this.sectionName    = sectionName != null ? sectionName.trim() : "";
    }

    public CreateParkourTeleportPacket(FriendlyByteBuf buf) {
        this.sourcePos      = buf.m_130135_();
        this.destinationPos = buf.m_130135_();
        this.yaw            = buf.readFloat();
        this.sectionName    = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(sourcePos);
        buf.m_130064_(destinationPos);
        buf.writeFloat(yaw);
        buf.m_130070_(sectionName);
    }

    /**
     * The lambda runs later through enqueueWork, while setPacketHandled(true) is called at once,
     * before that work has run.
     */
    public static void handle(CreateParkourTeleportPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // A sender for whom m_20310_(2) is false gets no reply, and nothing is stored or
            // synced.
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData pd = ParkourSavedData.get(serverLevel);
                pd.addTeleport(new ParkourTeleport(msg.sourcePos, msg.destinationPos, msg.yaw, msg.sectionName));
                // The full list from getTeleports is sent rather than only the new entry.
                ModMessages.sendToAll(new SyncParkourTeleportsPacket(pd.getTeleports()));
            }
        });
        context.setPacketHandled(true);
    }
}
