// Plain stand-in of Forge's LogicalSide: the logical client or server that posts an event.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER;
}
