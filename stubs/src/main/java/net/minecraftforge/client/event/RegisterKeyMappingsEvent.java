// Plain stand-in of Forge's RegisterKeyMappingsEvent: mods add their key mappings to the options.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> registered = new ArrayList<>();

    /** The stand-in's Options keeps no key list, so the registered mappings are kept here. */
    public RegisterKeyMappingsEvent(Options options) {
    }

    public void register(KeyMapping key) {
        registered.add(key);
    }
}
