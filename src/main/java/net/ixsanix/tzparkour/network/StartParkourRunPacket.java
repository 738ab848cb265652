/*
 * Asks the server to begin a parkour run for the sending player, optionally naming the section's
 * start block, its first target and a custom teleport spot. When the start block belongs to a
 * section that the saved data marks as being edited, the server answers with a red chat line and a
 * sound and does nothing else. Otherwise it clears ground items near the start and old checkpoint
 * compasses, hands out the stop barrier with the given positions and teleport spot, and restores
 * parkour zones for the player. On the wire the two positions travel only as a pair, and the
 * teleport fields only when the custom flag is set.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourZoneManager;

public class StartParkourRunPacket {

    /**
     * May be null; it is serialized only when firstTargetPos is also set, otherwise the receiver
     * gets both as null.
     */
    private final BlockPos startPos;
    private final BlockPos firstTargetPos;
    /**
     * When false, the teleport coordinates and yaw are zero on the receiving side and are not
     * written to the buffer.
     */
    private final boolean hasCustomTeleport;
    private final double teleportX;
    private final double teleportY;
    private final double teleportZ;
    private final float teleportYaw;

    /**
     * No positions and no custom teleport, so handle skips the edit check and passes null
     * positions to giveStopBarrier.
     */
    public StartParkourRunPacket() {
        this.startPos = null;
        this.firstTargetPos = null;
        this.hasCustomTeleport = false;
        this.teleportX = 0;
        this.teleportY = 0;
        this.teleportZ = 0;
        this.teleportYaw = 0;
    }

    public StartParkourRunPacket(BlockPos startPos, BlockPos firstTargetPos) {
        this.startPos = startPos;
        this.firstTargetPos = firstTargetPos;
        this.hasCustomTeleport = false;
        this.teleportX = 0;
        this.teleportY = 0;
        this.teleportZ = 0;
        this.teleportYaw = 0;
    }

    public StartParkourRunPacket(BlockPos startPos, BlockPos firstTargetPos, double teleportX, double teleportY, double teleportZ, float teleportYaw) {
        this.startPos = startPos;
        this.firstTargetPos = firstTargetPos;
        this.hasCustomTeleport = true;
        this.teleportX = teleportX;
        this.teleportY = teleportY;
        this.teleportZ = teleportZ;
        this.teleportYaw = teleportYaw;
    }

    /**
     * Takes the flag explicitly; with false, any coordinates given here stay in this object but
     * toBytes drops them, so the receiver sees zeros.
     */
    public StartParkourRunPacket(BlockPos startPos, BlockPos firstTargetPos, boolean hasCustomTeleport, double teleportX, double teleportY, double teleportZ, float teleportYaw) {
        this.startPos = startPos;
        this.firstTargetPos = firstTargetPos;
        this.hasCustomTeleport = hasCustomTeleport;
        this.teleportX = teleportX;
        this.teleportY = teleportY;
        this.teleportZ = teleportZ;
        this.teleportYaw = teleportYaw;
    }

    /**
     * Expects a boolean, then two positions if it was true, then a boolean, then x, y and z as
     * doubles and yaw as a float if that was true; this must match toBytes field for field.
     */
    public StartParkourRunPacket(FriendlyByteBuf buf) {
        boolean hasPositions = buf.readBoolean();
        if (hasPositions) {
            this.startPos = buf.m_130135_();
            this.firstTargetPos = buf.m_130135_();
        } else {
            this.startPos = null;
            this.firstTargetPos = null;
        }
        this.hasCustomTeleport = buf.readBoolean();
        if (this.hasCustomTeleport) {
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
        // Example: startPos set but firstTargetPos null writes false and no positions, so the
        // receiver ends up with both null.
        boolean hasPositions = this.startPos != null && this.firstTargetPos != null;
        buf.writeBoolean(hasPositions);
        if (hasPositions) {
            buf.m_130064_(this.startPos);
            buf.m_130064_(this.firstTargetPos);
        }
        buf.writeBoolean(this.hasCustomTeleport);
        if (this.hasCustomTeleport) {
            buf.writeDouble(this.teleportX);
            buf.writeDouble(this.teleportY);
            buf.writeDouble(this.teleportZ);
            buf.writeFloat(this.teleportYaw);
        }
    }

    public BlockPos getStartPos() {
        return this.startPos;
    }

    public BlockPos getFirstTargetPos() {
        return this.firstTargetPos;
    }

    public boolean hasCustomTeleport() {
        return this.hasCustomTeleport;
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

    public static void handle(StartParkourRunPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            Level level = player.m_9236_();

            if (level instanceof ServerLevel sl) {
                // Without a start position the edit check is skipped entirely and the run is set
                // up.
                if (pkt.startPos != null) {
                    ParkourSavedData data = ParkourSavedData.get(sl);
                    // Refuse to start a section that is currently being edited
                    for (ParkourSection s : data.getSections()) {
                        // Sections are matched by exact start position; every section with that
                        // start is checked, and the first one being edited stops the run.
                        if (s.getStartPos().equals(pkt.startPos)) {
                            if (data.isSectionBeingEdited(s.getName())) {
                                player.m_213846_(Component.m_237113_("Parkour Section is being edited.").m_130940_(ChatFormatting.RED));
                                player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0f, 1.0f);
                                // Returning leaves the lambda, so none of the setup below runs.
                                return;
                            }
                        }
                    }
                }
            }

            // Only the edit check sits inside the ServerLevel branch, so this setup also runs when
            // the level is not a ServerLevel.
            player.m_21219_();
            StopBarrierHandler.clearGroundItemsAround(player, pkt.startPos);
            GiveCheckpointCompassPacket.removeCheckpointCompasses(player);

            // Stays null without the custom flag and is passed to giveStopBarrier as null.
            StopBarrierHandler.TeleportLocation customLoc = null;
            if (pkt.hasCustomTeleport) {
                customLoc = new StopBarrierHandler.TeleportLocation(
                        pkt.teleportX, pkt.teleportY, pkt.teleportZ, pkt.teleportYaw);
            }
            StopBarrierHandler.giveStopBarrier(player, pkt.startPos, pkt.firstTargetPos, customLoc);
            ParkourZoneManager.restoreZonesForPlayer(player);
        });

        context.setPacketHandled(true);
    }
}
