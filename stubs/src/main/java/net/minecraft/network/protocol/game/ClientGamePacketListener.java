// Plain stand-in of Minecraft's ClientGamePacketListener: holds only what the mod calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
