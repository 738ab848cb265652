/*
 * Shows a scrollable list of parkour sections with each one's best record inside a centered
 * 420x265 panel. Each row is an unlabeled button that opens SectionBestTimesScreen, and its text
 * is drawn separately during rendering. The button loop and the draw loop must therefore use the
 * same scrollOffset, startY and row step of itemHeight + 2. scrollOffset is the shared state: the
 * wheel handler changes it and rebuilds the row buttons, and rendering reads it. A teleport button
 * appears only when teleports are enabled, and a reset button only when the player passes the
 * m_20310_(2) check. Escape goes back to ParkourMenuScreen.
 */
package net.ixsanix.tzparkour.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.client.ModKeyBindings;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class SectionsLeaderboardScreen extends Screen {

    private final int guiWidth = 420;
    private final int guiHeight = 265;
    /**
     * Index of the first section shown; refreshSectionButtons clamps it to 0..sections.size() -
     * visibleItems.
     */
    private int scrollOffset = 0;
    /**
     * Rows are 26 px tall with a 2 px gap, so seven rows span 7 * 28 = 196 px below startY.
     */
    private final int itemHeight = 26;
    private final int visibleItems = 7;

    /**
     * Only the row buttons are tracked here, so scrolling can remove and rebuild them without
     * touching the fixed buttons.
     */
    private final List<Button> sectionButtons = new ArrayList<>();

    public SectionsLeaderboardScreen() {
        super(Component.m_237113_("\u2605 Parkour Top Times \u2605"));
    }

    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // The flag is read only while widgets are built, so the teleport button appears or not
        // according to its value at that moment.
        if (ClientParkourManager.isTeleportsEnabled()) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("\u24c9").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), btn -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new TeleportToSectionScreen());
                }
            }).m_252987_(x + 6, y + 6, 18, 18).m_253136_());
        }

        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> {
            this.m_7379_();
        }).m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());

        int btnHeight = 20;
        // The bottom buttons sit 27 px above the panel's lower edge, which leaves 7 px beneath a
        // 20 px button.
        int btnY = y + guiHeight - 27;
        int backBtnWidth = 100;
        int backBtnX = x + (guiWidth - backBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> goBack())
                .m_252987_(backBtnX, btnY, backBtnWidth, btnHeight).m_253136_());

        // The reset button is added only when a client and local player exist and the player
        // passes the m_20310_(2) check.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_20310_(2)) {
            int resetBtnWidth = 100;
            int resetBtnX = x + 15;
            this.m_142416_(Button.m_253074_(Component.m_237113_("Reset All Times").m_130940_(ChatFormatting.RED), btn -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new ConfirmResetAllTimesScreen());
                }
            }).m_252987_(resetBtnX, btnY, resetBtnWidth, btnHeight).m_253136_());
        }

        // Row buttons are built after the fixed buttons and are the only ones rebuilt later.
        refreshSectionButtons();
    }

    private void goBack() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new ParkourMenuScreen());
        }
    }

    private void refreshSectionButtons() {
        // Old row buttons are removed first; without this, every scroll would stack another set of
        // buttons on the screen.
        for (Button btn : sectionButtons) {
            this.m_169411_(btn);
        }
        sectionButtons.clear();

        List<ParkourSection> sections = ClientParkourManager.getSections();
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        int startY = y + 36;
        int listWidth = guiWidth - 30;

        // With 10 sections maxScroll is 10 - 7 = 3; with 7 or fewer it is 0. Clamping also
        // corrects an offset left too large after the list shrinks.
        int maxScroll = Math.max(0, sections.size() - visibleItems);
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll);

        // Stops early when fewer sections remain than rows, so 3 sections yield just 3 buttons.
        for (int i = 0; i < visibleItems; i++) {
            int index = scrollOffset + i;
            if (index >= sections.size())
                break;

            ParkourSection section = sections.get(index);
            int itemY = startY + i * (itemHeight + 2);

            // The label is empty because render draws the row's text at the same position; the
            // lambda keeps this iteration's section.
            Button btn = Button.m_253074_(Component.m_237119_(), button -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new SectionBestTimesScreen(section));
                }
            }).m_252987_(x + 15, itemY, listWidth, itemHeight).m_253136_();

            sectionButtons.add(btn);
            this.m_142416_(btn);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<ParkourSection> sections = ClientParkourManager.getSections();
        int maxScroll = Math.max(0, sections.size() - visibleItems);

        // Each wheel event moves exactly one row whatever delta's size: positive scrolls up,
        // negative down. At either end, or when everything fits, the event goes to the superclass.
        if (maxScroll > 0) {
            if (delta > 0 && scrollOffset > 0) {
                scrollOffset--;
                refreshSectionButtons();
                return true;
            } else if (delta < 0 && scrollOffset < maxScroll) {
                scrollOffset++;
                refreshSectionButtons();
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the parkour menu instead of closing
        if (keyCode == 256) {
            goBack();
            return true;
        }
        // A key matching OPEN_LEADERBOARD_KEY closes the screen outright rather than returning to
        // the menu.
        if (ModKeyBindings.OPEN_LEADERBOARD_KEY.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gui);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // A half-transparent black rectangle offset 3 px right and down, drawn first, acts as a
        // drop shadow under the panel.
        gui.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        gui.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323);

        gui.m_280637_(x, y, guiWidth, guiHeight, 0xFF55AAFF);

        Component title = Component.m_237113_("\u2605 ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Parkour Top Times").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" \u2605").m_130940_(ChatFormatting.GOLD));
        // Centers the title inside the panel using its measured width rather than the screen
        // center.
        gui.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);

        gui.m_280509_(x + 10, y + 28, x + guiWidth - 10, y + 29, 0xFF444444);

        // Widgets are drawn before the row text so the text lands on top of the blank row buttons.
        super.m_88315_(gui, mouseX, mouseY, partialTick);

        List<ParkourSection> sections = ClientParkourManager.getSections();

        // With no sections only the message is drawn; returning here also skips the scrollbar,
        // which would not show anyway since maxScroll would be 0.
        if (sections.isEmpty()) {
            Component emptyText = Component.m_237113_("No sections created yet.").m_130940_(ChatFormatting.GRAY);
            gui.m_280614_(this.f_96547_, emptyText, x + (guiWidth - this.f_96547_.m_92852_(emptyText)) / 2, y + 100,
                    0xAAAAAA, false);
            return;
        }

        int startY = y + 36;

        for (int i = 0; i < visibleItems; i++) {
            int index = scrollOffset + i;
            if (index >= sections.size())
                break;

            ParkourSection section = sections.get(index);
            int itemY = startY + i * (itemHeight + 2);

            ParkourRecord best = section.getBestRecord();
            Component bestLabel = null;
            Component playerName = null;
            Component timeComp = null;
            Component bestComp = null;
            int rightSideStartX;

            if (best != null) {
                bestLabel = Component.m_237113_("\ud83d\udf32 ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237113_("Best Time - ").m_130940_(ChatFormatting.GREEN));
                playerName = Component.m_237113_(best.getPlayerName()).m_130940_(ChatFormatting.BLUE);
                timeComp = Component.m_237113_(" - ").m_130940_(ChatFormatting.WHITE)
                        .m_7220_(Component.m_237113_(best.getFormattedTime()).m_130940_(ChatFormatting.RED));

                // Width of the right-hand group is label + 8 px face + 3 px gap + name + time,
                // which matches the 11 px advance after the face. It is right-aligned 25 px inside
                // the panel, clear of the scrollbar 7 to 10 px from the edge.
                int totalRightWidth = this.f_96547_.m_92852_(bestLabel) + 8 + 3 + this.f_96547_.m_92852_(playerName) + this.f_96547_.m_92852_(timeComp);
                rightSideStartX = x + guiWidth - 25 - totalRightWidth;
            } else {
                bestComp = Component.m_237113_("Best Time - None").m_130940_(ChatFormatting.GRAY);
                rightSideStartX = x + guiWidth - 25 - this.f_96547_.m_92852_(bestComp);
            }

            int nameStartX = x + 22;
            // The name may use the space up to 8 px before the best-time group, which therefore
            // moves with the holder's name length.
            int maxNameWidth = rightSideStartX - nameStartX - 8;

            String fullName = section.getName();

            // Shorten the name with an ellipsis so it does not overlap the best time
            String displayName = fullName;
            // Width is measured with the same bold style used for drawing, since bold text is
            // wider.
            if (this.f_96547_.m_92852_(Component.m_237113_(displayName).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)) > maxNameWidth) {
                // Drops one character at a time until the text plus "..." fits; if nothing fits,
                // the loop ends with an empty string and only "..." is shown.
                while (!displayName.isEmpty() && this.f_96547_.m_92852_(Component.m_237113_(displayName + "...").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)) > maxNameWidth) {
                    displayName = displayName.substring(0, displayName.length() - 1);
                }
                displayName = displayName + "...";
            }

            Component secNameComp = Component.m_237113_(displayName).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
            gui.m_280614_(this.f_96547_, secNameComp, nameStartX, itemY + 8, 0xFFFFFF, false);

            if (best != null) {
                int curX = rightSideStartX;
                gui.m_280614_(this.f_96547_, bestLabel, curX, itemY + 8, 0xFFFFFF, false);
                curX += this.f_96547_.m_92852_(bestLabel);

                ResourceLocation skin = ParkourGuiHelper.getSkin(best.getPlayerUuid(), best.getPlayerName());
                try {
                    // Any Throwable from drawing the face is swallowed, and the cursor still
                    // advances 11 px, so the name and time keep their measured positions.
                    PlayerFaceRenderer.m_280029_(gui, skin, curX, itemY + 8, 8, true, false);
                } catch (Throwable ignored) {}
                curX += 11;

                gui.m_280614_(this.f_96547_, playerName, curX, itemY + 8, 0xFFFFFF, false);
                curX += this.f_96547_.m_92852_(playerName);

                gui.m_280614_(this.f_96547_, timeComp, curX, itemY + 8, 0xFFFFFF, false);
            } else {
                gui.m_280614_(this.f_96547_, bestComp, rightSideStartX, itemY + 8, 0xFFFFFF, false);
            }
        }

        int maxScroll = Math.max(0, sections.size() - visibleItems);
        if (maxScroll > 0) {
            int scrollbarHeight = 160;
            int barY = startY;
            // The thumb is proportional to the visible share with a 20 px minimum: 14 sections
            // give 160 * 7 / 14 = 80 px, while 100 sections give 11, raised to 20.
            int thumbHeight = Math.max(20, scrollbarHeight * visibleItems / sections.size());
            // The thumb travels over the track's spare length; with 14 sections, offset 7 of
            // maxScroll 7 puts it at barY + (160 - 80) = barY + 80, flush with the bottom.
            int thumbY = barY + (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll;

            gui.m_280509_(x + guiWidth - 10, barY, x + guiWidth - 7, barY + scrollbarHeight, 0xFF333333);
            gui.m_280509_(x + guiWidth - 10, thumbY, x + guiWidth - 7, thumbY + thumbHeight, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
