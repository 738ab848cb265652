/*
 * Attaches the parkour HUD on the client only. It registers four overlays above the vanilla
 * hotbar: the run timer, the rank banner, the duel banner and the speed readout. Each overlay
 * forwards the screen width and height to a static render method that reads its own static state.
 * It also registers the two key mappings declared in ModKeyBindings.
 */
package net.ixsanix.tzparkour.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // The gui and partialTick arguments are ignored. Each overlay id is distinct and all four
        // use the hotbar as their anchor.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "parkour_timer",
                (gui, guiGraphics, partialTick, width, height) -> {
                    ParkourTimerOverlay.render(guiGraphics, width, height);
                });

        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "parkour_rank_banner",
                (gui, guiGraphics, partialTick, width, height) -> {
                    ParkourBannerOverlay.render(guiGraphics, width, height);
                });

        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "duel_banner",
                (gui, guiGraphics, partialTick, width, height) -> {
                    DuelBannerOverlay.render(guiGraphics, width, height);
                });

        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "parkour_speed",
                (gui, guiGraphics, partialTick, width, height) -> {
                    PlayerSpeedOverlay.render(guiGraphics, width, height);
                });
    }

    /**
     * Registering here puts both bindings into the controls screen; the KeyMapping objects
     * themselves are static fields in ModKeyBindings.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(ModKeyBindings.OPEN_LEADERBOARD_KEY);
        event.register(ModKeyBindings.PLAY_AGAIN_KEY);
    }
}
