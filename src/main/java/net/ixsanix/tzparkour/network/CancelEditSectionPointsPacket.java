/*
 * Asks the server to drop a section name from the saved data's editing sections, then broadcasts
 * the remaining editing list to every player. The name travels as a single string. The server
 * ignores senders that fail the m_20310_(2) gate or are not in a ServerLevel.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class CancelEditSectionPointsPacket {

    private final String sectionName;

    public CancelEditSectionPointsPacket(String sectionName) {
        // Null is replaced with an empty string, so toBytes always has a string to write.
        this.sectionName = sectionName != null ? sectionName : "";
    }

    public CancelEditSectionPointsPacket(FriendlyByteBuf buf) {
        this.sectionName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(this.sectionName);
    }

    public static void handle(CancelEditSectionPointsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            // Security: Check permission
            if (!sender.m_20310_(2)) return;

            Level level = sender.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData savedData = ParkourSavedData.get(serverLevel);

                // The sync below is sent whether or not the name was present, so clients always
                // receive the current editing list.
                savedData.removeEditingSection(packet.sectionName);

                ModMessages.sendToAll(new SyncEditedSectionsPacket(savedData.getEditingSections()));
            }
        });

        context.setPacketHandled(true);
    }
}
