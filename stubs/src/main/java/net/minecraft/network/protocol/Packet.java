// Plain stand-in of Minecraft's Packet: holds only what the mod calls.
package net.minecraft.network.protocol;

/** A message the server sends to a client; the stand-in keeps sent packets as objects. */
public interface Packet<T> {
}
