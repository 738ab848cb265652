/*
 * Lets a client submit new start and end positions and a start yaw for a named parkour section.
 * Encoding and decoding share the order name, start, end, yaw. On the server thread, and only for
 * senders that pass the m_20310_(2) check, handle applies the values to the first section whose
 * name matches, ignoring case. It then drops that name from the editing set and broadcasts both
 * the section list and the editing-section list.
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
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class UpdateSectionPointsPacket {
    private final String sectionName;
    private final BlockPos newStartPos;
    private final BlockPos newEndPos;
    private final float newStartYaw;

    public UpdateSectionPointsPacket(String sectionName, BlockPos newStartPos, BlockPos newEndPos, float newStartYaw) {
        // A null name becomes empty so that toBytes always has a string to write.
        this.sectionName = sectionName != null ? sectionName : "";
        this.newStartPos = newStartPos;
        this.newEndPos = newEndPos;
        this.newStartYaw = newStartYaw;
    }

    public UpdateSectionPointsPacket(FriendlyByteBuf buf) {
        this.sectionName = buf.m_130277_();
        this.newStartPos = buf.m_130135_();
        this.newEndPos = buf.m_130135_();
        this.newStartYaw = buf.readFloat();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(sectionName);
        buf.m_130064_(newStartPos);
        buf.m_130064_(newEndPos);
        buf.writeFloat(newStartYaw);
    }

    public static void handle(UpdateSectionPointsPacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_20310_(2)) return;

            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);

                for (ParkourSection section : data.getSections()) {
                    // Matching ignores case and stops at the first hit, so if two sections differ
                    // only in case, only the earlier one in the list is changed.
                    if (section.getName().equalsIgnoreCase(message.sectionName)) {
                        section.setStartPos(message.newStartPos);
                        section.setEndPos(message.newEndPos);
                        section.setStartYaw(message.newStartYaw);
                        data.m_77762_();
                        break;
                    }
                }

                // This runs even when no section matched, so an edit session for a name that no
                // longer exists still ends.
                data.removeEditingSection(message.sectionName);

                // Both lists go to all clients whether or not a section was changed, which keeps
                // their section and editing views in step.
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(
                        new net.ixsanix.tzparkour.network.SyncParkourSectionsPacket(data.getSections()));
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(
                        new net.ixsanix.tzparkour.network.SyncEditedSectionsPacket(data.getEditingSections()));
            }
        });
        context.setPacketHandled(true);
    }
}
