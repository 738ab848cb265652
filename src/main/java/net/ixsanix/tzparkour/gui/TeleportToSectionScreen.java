/*
 * Lists parkour sections as one button per visible row and teleports the player to the spot before
 * a section's start when its button is pressed. Scrolling clears the row buttons and creates new
 * ones for the new offset, instead of moving them while drawing. A press checks that teleports are
 * enabled or that the player has permission level 2, then works out the pre-start location with
 * StopBarrierHandler. It cancels any local run and sends a stop-run packet that carries that
 * location, then shows a chat message.
 */
package net.ixsanix.tzparkour.gui;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.StopParkourRunPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class TeleportToSectionScreen extends Screen {
    private final int guiWidth = 280;
    private final int guiHeight = 230;
    /**
     * First section index shown. refreshButtons clamps it to 0..sections.size() - 6.
     */
    private int scrollOffset = 0;
    private final int itemHeight = 24;
    private final int visibleItems = 6;

    /**
     * Tracks only the row buttons so refreshButtons can remove them while leaving the X and Back
     * buttons alone.
     */
    private final List<Button> sectionButtons = new ArrayList<>();

    public TeleportToSectionScreen() {
        super(Component.m_237113_("Teleport to Section"));
    }

    @Override
    protected void m_7856_() {
        // Same centring as the other screens: half the leftover width and height.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Close X Button at Top Right
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> this.m_7379_())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18)
                .m_253136_());

        // Go Back Button at Bottom
        int btnWidth = 100;
        int btnHeight = 20;
        // Back button is centred: (280 - 100) / 2 puts it at x+90.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> goBack())
                .m_252987_(x + (guiWidth - btnWidth) / 2, y + guiHeight - 28, btnWidth, btnHeight)
                .m_253136_());

        // Row buttons are built last, after the fixed X and Back buttons.
        refreshButtons();
    }

    private void goBack() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new SectionsLeaderboardScreen());
        }
    }

    /**
     * Removes the old row buttons and builds up to six new ones starting at scrollOffset. It runs
     * on layout and after every scroll step.
     */
    private void refreshButtons() {
        for (Button btn : sectionButtons) {
            this.m_169411_(btn);
        }
        sectionButtons.clear();

        List<ParkourSection> sections = ClientParkourManager.getSections();

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        int startY = y + 34;
        int listWidth = guiWidth - 30;

        int maxScroll = Math.max(0, sections.size() - visibleItems);
        // Clamped here so a list that has shrunk since the last scroll cannot leave the offset
        // past its end.
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll);

        for (int i = 0; i < visibleItems; i++) {
            int index = scrollOffset + i;
            if (index >= sections.size()) break;

            ParkourSection section = sections.get(index);
            // Each row takes 26 px, a 24 px button plus a 2 px gap, so six rows span y+34 to
            // y+188.
            int itemY = startY + (i * (itemHeight + 2));

            // The lambda holds on to this ParkourSection, so a press teleports to the section
            // shown when the button was built.
            Button btn = Button.m_253074_(Component.m_237113_(section.getName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), b -> {
                        teleportToSection(section);
                    })
                    .m_252987_(x + 15, itemY, listWidth, itemHeight)
                    .m_253136_();

            sectionButtons.add(btn);
            this.m_142416_(btn);
        }
    }

    /**
     * Does nothing when there is no client player, and does nothing silently when teleports are
     * off and the player lacks permission level 2.
     */
    private void teleportToSection(ParkourSection section) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

        // Teleports must be enabled, or the player needs permission level 2
        if (!ClientParkourManager.isTeleportsEnabled() && !this.f_96541_.f_91074_.m_20310_(2)) {
            return;
        }

        // Calculate the pre-start teleport location of the section
        StopBarrierHandler.TeleportLocation loc = StopBarrierHandler.calculatePreStartLocation(section, this.f_96541_.f_91073_);
        // A null location means no clear pre-start spot was found; the player gets a red message
        // and a sound, and m_7379_ is called.
        if (loc == null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Cannot teleport: Section start is blocked by walls!").m_130940_(ChatFormatting.RED));
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            this.m_7379_();
            return;
        }

        // Cancel running
        if (ClientParkourManager.isRunning()) {
            // The local run is cancelled first, and the server is then asked to stop the run and
            // move the player to loc.
            ClientParkourManager.cancelRun();
        }

        // Ask the server to stop the run and teleport the player
        ModMessages.sendToServer(new StopParkourRunPacket(true, loc.x, loc.y, loc.z, loc.yaw));

        // Notify player and close
        Component msg = Component.m_237113_("Teleported to ")
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(section.getName()).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_("!").m_130940_(ChatFormatting.GREEN));
        // The success message is shown right after the packet is sent, without waiting for any
        // reply from the server.
        this.f_96541_.f_91074_.m_213846_(msg);
        this.m_7379_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<ParkourSection> sections = ClientParkourManager.getSections();
        int maxScroll = Math.max(0, sections.size() - visibleItems);

        // Scrolling does nothing when all sections fit, or when the offset is already at the end
        // in that direction.
        if (maxScroll > 0) {
            if (delta > 0 && scrollOffset > 0) {
                scrollOffset--;
                // Buttons are rebuilt after each step because their positions and labels depend on
                // scrollOffset.
                refreshButtons();
                return true;
            } else if (delta < 0 && scrollOffset < maxScroll) {
                scrollOffset++;
                refreshButtons();
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape returns to SectionsLeaderboardScreen, while the X button calls m_7379_ instead.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            goBack();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Panel shadow, background and border
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF55AAFF);

        // Header drawing
        Component title = Component.m_237113_("Teleport to Section").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);

        // The superclass draws before the empty text and the scrollbar, so those two land on top
        // of whatever it draws.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        List<ParkourSection> sections = ClientParkourManager.getSections();
        if (sections.isEmpty()) {
            Component emptyText = Component.m_237113_("No sections created yet.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyText, x + (guiWidth - this.f_96547_.m_92852_(emptyText)) / 2, y + 90, 0xAAAAAA, false);
        } else {
            // Scroll bar on the right
            int maxScroll = Math.max(0, sections.size() - visibleItems);
            if (maxScroll > 0) {
                int scrollbarHeight = 150;
                int barY = y + 34;
                // The thumb scales with the visible share and is at least 20 px; for 10 sections
                // it is 150 * 6 / 10 = 90 px.
                int thumbHeight = Math.max(20, scrollbarHeight * visibleItems / sections.size());
                // With maxScroll 4 and offset 2, the thumb sits (150 - 90) * 2 / 4 = 30 px below
                // barY.
                int thumbY = barY + ((scrollbarHeight - thumbHeight) * scrollOffset / maxScroll);
                graphics.m_280509_(x + guiWidth - 10, barY, x + guiWidth - 7, barY + scrollbarHeight, 0xFF333333);
                graphics.m_280509_(x + guiWidth - 10, thumbY, x + guiWidth - 7, thumbY + thumbHeight, 0xFFAAAAAA);
            }
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
