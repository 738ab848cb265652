/*
 * Client-to-server request to challenge another player to a duel on a named section. The handler
 * only checks that a sender exists, then passes the section name, target UUID and target name to
 * DuelManager.handleInviteRequest inside enqueueWork. Fields go on the wire as string, UUID,
 * string, and both constructors and toBytes must keep that order.
 */
package net.ixsanix.tzparkour.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RequestStartDuelPacket {
    private final String sectionName;
    private final UUID targetPlayerUuid;
    private final String targetPlayerName;

    public RequestStartDuelPacket(String sectionName, UUID targetPlayerUuid, String targetPlayerName) {
        // Null names become empty strings so toBytes never has to write a null string. The UUID
        // gets no such default.
        this.sectionName = sectionName != null ? sectionName : "";
        this.targetPlayerUuid = targetPlayerUuid;
        this.targetPlayerName = targetPlayerName != null ? targetPlayerName : "";
    }

    public RequestStartDuelPacket(FriendlyByteBuf buf) {
        this.sectionName = buf.m_130277_();
        this.targetPlayerUuid = buf.m_130259_();
        this.targetPlayerName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(sectionName);
        buf.m_130077_(targetPlayerUuid);
        buf.m_130070_(targetPlayerName);
    }

    public static void handle(RequestStartDuelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer sender = context.getSender();
            if (sender != null) {
                // Checking the section and the target is left entirely to DuelManager.
                net.ixsanix.tzparkour.duel.DuelManager.handleInviteRequest(sender, packet.sectionName, packet.targetPlayerUuid, packet.targetPlayerName);
            }
        });
        context.setPacketHandled(true);
    }
}
