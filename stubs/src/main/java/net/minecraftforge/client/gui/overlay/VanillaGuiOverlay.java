// Plain stand-in of Forge's VanillaGuiOverlay: the vanilla HUD parts in drawing order (they draw nothing here).
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE, SPYGLASS, HELMET, FROSTBITE, PORTAL, HOTBAR, CROSSHAIR, BOSS_EVENT_PROGRESS, PLAYER_HEALTH,
    ARMOR_LEVEL, FOOD_LEVEL, AIR_LEVEL, MOUNT_HEALTH, JUMP_BAR, EXPERIENCE_BAR, ITEM_NAME, SLEEP_FADE,
    POTION_ICONS, DEBUG_TEXT, FPS_GRAPH, RECORD_OVERLAY, TITLE_TEXT, SUBTITLES, SCOREBOARD, CHAT_PANEL,
    PLAYER_LIST;

    private final ResourceLocation id;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay() {
        this.id = new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));
        this.type = new NamedGuiOverlay(id, (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> { });
    }

    public ResourceLocation id() {
        return id;
    }

    /** The registered overlay of this vanilla part. */
    public NamedGuiOverlay type() {
        return type;
    }
}
