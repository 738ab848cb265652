// Plain stand-in of Forge's GuiOverlayManager: the HUD overlays (vanilla and registered) in drawing order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class GuiOverlayManager {
    private static List<NamedGuiOverlay> orderedOverlays = vanillaOverlays();

    /** The overlays in drawing order (first drawn first). */
    public static List<NamedGuiOverlay> getOverlays() {
        return orderedOverlays;
    }

    /**
     * Fires {@link RegisterGuiOverlaysEvent} on the mod bus (mod overlay ids get {@code namespace})
     * and keeps the resulting order.
     */
    public static void init(IEventBus modBus, String namespace) {
        Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
        List<ResourceLocation> order = new ArrayList<>();
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            overlays.put(vanilla.id(), vanilla.type().overlay());
            order.add(vanilla.id());
        }
        modBus.post(new RegisterGuiOverlaysEvent(overlays, order, namespace));
        List<NamedGuiOverlay> result = new ArrayList<>();
        for (ResourceLocation id : order) {
            result.add(vanillaType(id) != null ? vanillaType(id) : new NamedGuiOverlay(id, overlays.get(id)));
        }
        orderedOverlays = List.copyOf(result);
    }

    private static NamedGuiOverlay vanillaType(ResourceLocation id) {
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            if (vanilla.id().equals(id)) {
                return vanilla.type();
            }
        }
        return null;
    }

    private static List<NamedGuiOverlay> vanillaOverlays() {
        List<NamedGuiOverlay> list = new ArrayList<>();
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            list.add(vanilla.type());
        }
        return List.copyOf(list);
    }
}
