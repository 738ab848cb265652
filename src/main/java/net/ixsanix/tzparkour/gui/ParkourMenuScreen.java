/*
 * Builds the client-side parkour hub: a centered 240×232 panel with a column of buttons that
 * either open other screens (top times, leaderboard, duel start, admin panel) or send a request
 * packet to the server (give or clear building tools, clear inventory). Setup and drawing both use
 * the same centering formula, so the drawn panel and the buttons stay aligned at any window size.
 * The four red actions first check permission level 2 on the local player. On failure they post a
 * red chat line and play a sound, and the menu stays open; otherwise the tool and inventory
 * actions send their packet and close the menu.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.ixsanix.tzparkour.client.ModKeyBindings;
import net.ixsanix.tzparkour.network.ClearBuildingToolsPacket;
import net.ixsanix.tzparkour.network.ClearPlayerInventoryPacket;
import net.ixsanix.tzparkour.network.GiveBuildingToolsPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import org.lwjgl.glfw.GLFW;

public class ParkourMenuScreen extends Screen {

    /**
     * Setup and drawing share this panel size; the lowest button ends at 194 + 24 = 218, leaving
     * 14 pixels below it inside the 232-pixel height.
     */
    private final int guiWidth = 240;
    private final int guiHeight = 232;

    public ParkourMenuScreen() {
        super(Component.m_237113_("Parkour Menu"));
    }

    @Override
    protected void m_7856_() {
        // Centers the panel; with a 480×360 scaled window this gives startX = 120 and startY = 64,
        // and integer division drops any odd half pixel.
        int startX = (this.f_96543_ - guiWidth) / 2;
        int startY = (this.f_96544_ - guiHeight) / 2;

        // Schließen-Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), b -> this.m_7379_())
                .m_252987_(startX + guiWidth - 24, startY + 6, 18, 18).m_253136_());

        int btnWidth = 190;
        int btnHeight = 24;
        // Horizontal offset of the 190-wide button column inside the 240-wide panel: (240 - 190) /
        // 2 = 25 pixels on each side.
        int centerX = startX + (guiWidth - btnWidth) / 2;

        // ★ Parkour Top Times
        Component equalsTextReload = Component.m_237113_("★ ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Parkour Top Times").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" ★").m_130940_(ChatFormatting.GOLD));
        // Opening another screen replaces this one; the null check on the client reference guards
        // the callback.
        this.m_142416_(Button.m_253074_(equalsTextReload, (btn) -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new SectionsLeaderboardScreen());
            }
        }).m_252987_(centerX, startY + 36, btnWidth, btnHeight).m_253136_());

        // Parkour Leaderboard
        Component equalsTextLeaderboard = Component.m_237113_("\ud83d\udf32 ").m_130944_(ChatFormatting.GOLD,  ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_("Parkour Leaderboard").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" \ud83d\udf32").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        this.m_142416_(Button.m_253074_(equalsTextLeaderboard, (btn) -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new ParkourLeaderboardScreen());
            }
        }).m_252987_(centerX, startY + 66, btnWidth, btnHeight).m_253136_());


        // ♦ Duel starten
        Component equalsTextDuel = Component.m_237113_("♦ ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Start Duel").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" ♦").m_130940_(ChatFormatting.AQUA));
        this.m_142416_(Button.m_253074_(equalsTextDuel, (btn) -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new StartDuelScreen());
            }
        }).m_252987_(centerX, startY + 96, btnWidth, btnHeight).m_253136_());

        // Building Tools + Löschen (zwei Buttons nebeneinander)
        int deleteBtnWidth = 24;
        // Splits the 190-pixel row into a 164-wide tools button, a 2-pixel gap and the 24-wide
        // delete button at centerX + 166, so both end at centerX + 190 like the full-width rows.
        int buildingToolsBtnWidth = btnWidth - deleteBtnWidth - 2;
        
        Component equalsTextBuildingTools = Component.m_237113_("Building Tools").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        this.m_142416_(Button.m_253074_(equalsTextBuildingTools, (btn) -> {
            // Needs both the client and its local player, since the permission check and the chat
            // feedback go through the player; with either missing the click does nothing.
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Prüfe ob Spieler Permissions hat
                if (!this.f_96541_.f_91074_.m_20310_(2)) {
                    this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED)
                    );
                    // The sound plays alongside the red chat line, and the early return keeps the
                    // packet from being sent and leaves the menu open.
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    return;
                }
                
                // Sende Packet an Server
                ModMessages.sendToServer(new GiveBuildingToolsPacket());
                // Closes only after the packet is sent, so a denied click keeps the menu open for
                // another choice.
                this.m_7379_();
            }
        }).m_252987_(centerX, startY + 134, buildingToolsBtnWidth, btnHeight).m_253136_());
        
        // X Button zum Löschen
        Component equalsTextDeleteTools = Component.m_237113_("X").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        this.m_142416_(Button.m_253074_(equalsTextDeleteTools, (btn) -> {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Prüfe ob Spieler Permissions hat
                if (!this.f_96541_.f_91074_.m_20310_(2)) {
                    this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED)
                    );
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    return;
                }
                
                // Sende Packet an Server
                ModMessages.sendToServer(new ClearBuildingToolsPacket());
                this.m_7379_();
            }
        }).m_252987_(centerX + buildingToolsBtnWidth + 2, startY + 134, deleteBtnWidth, btnHeight).m_253136_());

        // Clear Inventory (nach Building Tools)
        Component equalsTextClearInventory = Component.m_237113_("Clear Inventory").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        this.m_142416_(Button.m_253074_(equalsTextClearInventory, (btn) -> {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Prüfe ob Spieler Permissions hat
                if (!this.f_96541_.f_91074_.m_20310_(2)) {
                    this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED)
                    );
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    return;
                }
                
                // Sende Packet an Server
                ModMessages.sendToServer(new ClearPlayerInventoryPacket());
                this.m_7379_();
            }
        }).m_252987_(centerX, startY + 164, btnWidth, btnHeight).m_253136_());

        // Admin Panel (nach Clear Inventory)
        Component equalsTextAdminPanel = Component.m_237113_("Admin Panel").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        // Unlike the three packet buttons, this one only switches to another screen after the same
        // local permission check and sends nothing itself.
        this.m_142416_(Button.m_253074_(equalsTextAdminPanel, (btn) -> {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Prüfe ob Spieler Permissions hat
                if (!this.f_96541_.f_91074_.m_20310_(2)) {
                    this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("You don't have Permissions.").m_130940_(ChatFormatting.RED)
                    );
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    return;
                }
                
                // Öffne Admin Panel
                this.f_96541_.m_91152_(new AdminPanelScreen());
            }
        }).m_252987_(centerX, startY + 194, btnWidth, btnHeight).m_253136_());
    }

    /**
     * Closes the menu on Escape or on the same key binding used to open the leaderboard, so that
     * key toggles it; returning true stops further handling of the key, and other keys go to the
     * default screen handling.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || ModKeyBindings.OPEN_LEADERBOARD_KEY.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Draw order matters: background, a translucent black shadow offset 3 pixels down-right, the
     * opaque panel over it, the outline, the title and dividers, and finally the widgets so the
     * buttons sit on top of the panel.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        // Recomputed with the setup formula so the panel lines up with the buttons positioned
        // there.
        int startX = (this.f_96543_ - guiWidth) / 2;
        int startY = (this.f_96544_ - guiHeight) / 2;

        // Schatten
        guiGraphics.m_280509_(startX + 3, startY + 3, startX + guiWidth + 3, startY + guiHeight + 3, 0x77000000);

        // Haupt-Panel (Grau)
        guiGraphics.m_280509_(startX, startY, startX + guiWidth, startY + guiHeight, 0xFF232323);

        // Border rund herum
        guiGraphics.m_280637_(startX, startY, guiWidth, guiHeight, 0xFF55AAFF);

        // Haupttitel
        Component titleComponent = Component.m_237113_("Parkour Menu").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        int textWidth = this.f_96547_.m_92852_(titleComponent);
        // Centers the bold title using its measured width; e.g. a 70-pixel title is drawn at
        // startX + (240 - 70) / 2 = startX + 85.
        guiGraphics.m_280614_(this.f_96547_, titleComponent, startX + (guiWidth - textWidth) / 2, startY + 10, 0xFFFFFF, false);

        // Trennlinie (Mitte/nach Titel)
        guiGraphics.m_280509_(startX + 10, startY + 26, startX + guiWidth - 10, startY + 27, 0xFF444444);

        // Trennlinie Mitte/unter Duel
        guiGraphics.m_280509_(startX + 10, startY + 126, startX + guiWidth - 10, startY + 128, 0xFF555555);

        // Draws the buttons last, above the panel fills.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Returning false keeps the game from pausing while this menu is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
