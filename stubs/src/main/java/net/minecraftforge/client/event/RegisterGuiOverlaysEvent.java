// Plain stand-in of Forge's RegisterGuiOverlaysEvent: mods add HUD overlays around the vanilla ones.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Fills the given map (id to overlay) and ordered id list; ids of mod overlays get the namespace
 * given to the constructor (the registering mod's id). An overlay registered above another goes
 * right after it, so a later registration above the same overlay is drawn before an earlier one.
 */
public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final List<ResourceLocation> orderedOverlays;
    private final String namespace;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays, List<ResourceLocation> orderedOverlays,
                                    String namespace) {
        this.overlays = overlays;
        this.orderedOverlays = orderedOverlays;
        this.namespace = namespace;
    }

    /** Drawn just above the overlay {@code other}. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        register(Ordering.AFTER, other, id, overlay);
    }

    private void register(Ordering ordering, ResourceLocation other, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        if (overlays.containsKey(key)) {
            throw new IllegalStateException("Overlay already registered: " + key);
        }
        int insertPosition;
        if (other == null) {
            insertPosition = ordering == Ordering.BEFORE ? 0 : orderedOverlays.size();
        } else {
            int otherIndex = orderedOverlays.indexOf(other);
            if (otherIndex < 0) {
                throw new IllegalStateException("Attempted to order against an unregistered overlay: " + other);
            }
            insertPosition = ordering == Ordering.BEFORE ? otherIndex : otherIndex + 1;
        }
        overlays.put(key, overlay);
        orderedOverlays.add(insertPosition, key);
    }

    private enum Ordering {
        BEFORE, AFTER
    }
}
