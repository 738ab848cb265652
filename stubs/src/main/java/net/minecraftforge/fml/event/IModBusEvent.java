// Plain stand-in of Forge's IModBusEvent: marks an event posted on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
