// Plain stand-in of Minecraft's ClientboundPlayerPositionPacket: holds only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Moves the client's player to where the server teleported it. */
public class ClientboundPlayerPositionPacket implements Packet<ClientGamePacketListener> {
    private final double x;
    private final double y;
    private final double z;
    private final float yRot;
    private final float xRot;

    public ClientboundPlayerPositionPacket(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double m_132815_() {
        return x;
    }

    public double m_132818_() {
        return y;
    }

    public double m_132819_() {
        return z;
    }

    public float m_132820_() {
        return yRot;
    }

    public float m_132821_() {
        return xRot;
    }

    @Override
    public String toString() {
        return "PlayerPosition[" + x + ", " + y + ", " + z + ", yRot=" + yRot + ", xRot=" + xRot + "]";
    }
}
