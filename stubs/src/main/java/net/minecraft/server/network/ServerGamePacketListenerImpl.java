// Plain stand-in of Minecraft's ServerGamePacketListenerImpl: holds only what the mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * A logged-in player's connection on the server. Packets sent to the client are kept in order
 * until the host takes them ({@link #takeSentPackets}); nothing goes over a network.
 */
public class ServerGamePacketListenerImpl {
    public ServerPlayer f_9743_;
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private boolean connected = true;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) {
        if (connected) {
            sentPackets.add(packet);
        }
    }

    public boolean m_6198_() {
        return connected;
    }

    /** Moves the player on the server and tells its client where it now is. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
        m_9829_(new ClientboundPlayerPositionPacket(x, y, z, yRot, xRot));
    }

    /** Host: the connection is closed (the player logged out); later packets are dropped. */
    public void disconnect() {
        connected = false;
    }

    /** Host: the packets sent since the last call, oldest first. */
    public List<Packet<?>> takeSentPackets() {
        List<Packet<?>> taken = new ArrayList<>(sentPackets);
        sentPackets.clear();
        return taken;
    }
}
