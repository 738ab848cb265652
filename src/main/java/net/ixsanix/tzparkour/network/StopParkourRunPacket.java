/*
 * Asks the server to end the sender's parkour run, either moving the player to coordinates sent by
 * the client or, with no coordinates, teleporting through the held stop barrier. Client
 * coordinates are used only when they lie near the start block of some section in the saved data;
 * otherwise no teleport happens at all. In every case the player's parkour items are cleared
 * afterwards.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class StopParkourRunPacket {

    /**
     * When false, the coordinates are zero and not written, and the handler falls back to the held
     * barrier.
     */
    private final boolean shouldTeleport;
    private final double teleportX;
    private final double teleportY;
    private final double teleportZ;
    private final float teleportYaw;

    public StopParkourRunPacket() {
        this.shouldTeleport = false;
        this.teleportX = 0;
        this.teleportY = 0;
        this.teleportZ = 0;
        this.teleportYaw = 0;
    }

    public StopParkourRunPacket(boolean shouldTeleport, double teleportX, double teleportY, double teleportZ, float teleportYaw) {
        this.shouldTeleport = shouldTeleport;
        this.teleportX = teleportX;
        this.teleportY = teleportY;
        this.teleportZ = teleportZ;
        this.teleportYaw = teleportYaw;
    }

    /**
     * Reads the flag and, only when it is true, three doubles and a float, in the order toBytes
     * writes them.
     */
    public StopParkourRunPacket(FriendlyByteBuf buf) {
        this.shouldTeleport = buf.readBoolean();
        if (this.shouldTeleport) {
            this.teleportX = buf.readDouble();
            this.teleportY = buf.readDouble();
            this.teleportZ = buf.readDouble();
            this.teleportYaw = buf.readFloat();
        } else {
            this.teleportX = 0;
            this.teleportY = 0;
            this.teleportZ = 0;
            this.teleportYaw = 0;
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.shouldTeleport);
        if (this.shouldTeleport) {
            buf.writeDouble(this.teleportX);
            buf.writeDouble(this.teleportY);
            buf.writeDouble(this.teleportZ);
            buf.writeFloat(this.teleportYaw);
        }
    }

    public boolean shouldTeleport() {
        return this.shouldTeleport;
    }

    public double getTeleportX() {
        return this.teleportX;
    }

    public double getTeleportY() {
        return this.teleportY;
    }

    public double getTeleportZ() {
        return this.teleportZ;
    }

    public float getTeleportYaw() {
        return this.teleportYaw;
    }

    public static void handle(StopParkourRunPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            if (pkt.shouldTeleport) {
                // The client sends its entry point or a pre-start spot, both under 5 blocks from
                // the centre of a section's start block.
                Vec3 target = new Vec3(pkt.teleportX, pkt.teleportY, pkt.teleportZ);
                // A target far from every start block is dropped with no fallback teleport, and
                // the items are still cleared below; with no sections saved, anyMatch is false and
                // nothing moves.
                if (ParkourSavedData.get(player.m_284548_()).getSections().stream().anyMatch(s -> s.getStartPos().m_203195_(target, 5.0))) {
                    StopBarrierHandler.teleportPlayerToPreStart(player, pkt.teleportX, pkt.teleportY, pkt.teleportZ, pkt.teleportYaw);
                }
            } else {
                StopBarrierHandler.tryTeleportFromHeldBarrier(player);
            }

            // Runs after either teleport path, so tryTeleportFromHeldBarrier still finds the
            // parkour items in the inventory before they are removed here.
            StopBarrierHandler.clearAllParkourItems(player);
        });

        context.setPacketHandled(true);
    }
}
