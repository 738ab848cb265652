/*
 * Shows up to 15 times for one parkour section from either the Pro15 or the Nub15 list, with two
 * tab buttons to switch between them. The one-argument constructor picks the starting tab. The tab
 * buttons flip isPro and call refreshTab, which relabels both tabs and rebuilds the per-row delete
 * buttons. Players with permission level 2 also get a Reset Times button and a del button on each
 * row, each opening a confirmation screen. Rendering reads the active list from the section every
 * frame and works out each row's points from its rank, and Back or Escape opens a new
 * SectionsLeaderboardScreen.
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
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class SectionBestTimesScreen extends Screen {

    private final ParkourSection section;
    /**
     * Selects the list shown; read by rendering, by both tab labels and by the del buttons, which
     * pass it to ConfirmDeleteRecordScreen so the deletion targets the displayed list.
     */
    private boolean isPro = true; // Defaults to Pro15 tab

    private final int guiWidth = 400;
    private final int guiHeight = 310;

    /**
     * Del buttons currently registered on the screen, kept so rebuildRecordButtons can remove
     * exactly these before it adds a new set.
     */
    private final List<Button> dynamicButtons = new ArrayList<>();
    /**
     * Kept so refreshTab can relabel the tabs without rebuilding them.
     */
    private Button proButton;
    private Button nubButton;

    public SectionBestTimesScreen(ParkourSection section) {
        // Starts on Pro unless the Pro list is empty and the Nub list is not. Both lists empty
        // gives Pro; an empty Pro list with one Nub record gives Nub.
        this(section, section == null || !section.getProRecords().isEmpty() || section.getNubRecords().isEmpty());
    }

    public SectionBestTimesScreen(ParkourSection section, boolean isPro) {
        super(Component.m_237113_(section.getName() + " Best Times"));
        this.section = section;
        this.isPro = isPro;
    }

    @Override
    protected void m_7856_() {
        // Centers the 400x310 panel; every other position in this class is an offset from x and y.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Top-left - Help button ("?")
        this.m_142416_(Button.m_253074_(Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> {
            // The help screen is given this screen so it can come back here.
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new TopTimesHelpScreen(this));
            }
        }).m_252987_(x + 6, y + 6, 18, 18).m_253136_());

        // Top-right - X close button
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> this.m_7379_())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());

        // Bottom center: Back button
        int btnWidth = 100;
        int btnHeight = 20;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> goBack())
                .m_252987_(x + (guiWidth - btnWidth) / 2, y + guiHeight - 26, btnWidth, btnHeight).m_253136_());

        // Bottom left: Reset Times (Red) button (OP-only)
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_20310_(2)) {
            int resetBtnWidth = 85;
            this.m_142416_(Button.m_253074_(Component.m_237113_("Reset Times").m_130940_(ChatFormatting.RED), btn -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new ConfirmResetTimesScreen(section));
                }
            }).m_252987_(x + 14, y + guiHeight - 26, resetBtnWidth, 20).m_253136_());
        }

        // Tabs: Pro15 / Nub15
        int proCount = section.getProRecords().size();
        // Counts are full list sizes, so a tab label can show more records than the 15 rows drawn.
        int nubCount = section.getNubRecords().size();

        // Pressing the tab that is already active does nothing; the other tab flips isPro and
        // refreshes.
        this.proButton = Button.m_253074_(getProButtonText(proCount), btn -> {
            if (!isPro) {
                isPro = true;
                refreshTab();
            }
        }).m_252987_(x + 14, y + 31, 85, 18).m_253136_();
        this.m_142416_(this.proButton);

        this.nubButton = Button.m_253074_(getNubButtonText(nubCount), btn -> {
            if (isPro) {
                isPro = false;
                refreshTab();
            }
        }).m_252987_(x + 103, y + 31, 85, 18).m_253136_();
        this.m_142416_(this.nubButton);

        // Initialize list delete buttons
        rebuildRecordButtons();
    }

    /**
     * The active tab gets a leading arrow in bold green; the inactive one is plain gray. The count
     * is yellow either way and bold only when active.
     */
    private net.minecraft.network.chat.Component getProButtonText(int proCount) {
        if (isPro) {
            return Component.m_237113_("\u25b6 Pro15 ").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237113_("[" + proCount + "]").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        } else {
            return Component.m_237113_("Pro15 ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_("[" + proCount + "]").m_130940_(ChatFormatting.YELLOW));
        }
    }

    private net.minecraft.network.chat.Component getNubButtonText(int nubCount) {
        if (!isPro) {
            return Component.m_237113_("\u25b6 Nub15 ").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237113_("[" + nubCount + "]").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        } else {
            return Component.m_237113_("Nub15 ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_("[" + nubCount + "]").m_130940_(ChatFormatting.YELLOW));
        }
    }

    /**
     * Re-reads both counts so the labels match the section at the moment the tab is switched.
     */
    private void refreshTab() {
        int proCount = section.getProRecords().size();
        int nubCount = section.getNubRecords().size();
        if (this.proButton != null) {
            this.proButton.m_93666_(getProButtonText(proCount));
        }
        if (this.nubButton != null) {
            this.nubButton.m_93666_(getNubButtonText(nubCount));
        }
        rebuildRecordButtons();
    }

    /**
     * Old del buttons are removed before the permission check, so a player without level 2 ends up
     * with none. One button is added per drawn row, using the same 57 + 15 * i row offsets as
     * rendering. Each button captures its own record.
     */
    private void rebuildRecordButtons() {
        // Clear old record del buttons
        for (Button btn : dynamicButtons) {
            this.m_169411_(btn);
        }
        dynamicButtons.clear();

        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null || !this.f_96541_.f_91074_.m_20310_(2)) {
            return;
        }

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        int startY = y + 57;
        int lineHeight = 15;

        List<ParkourRecord> records = isPro ? section.getProRecords() : section.getNubRecords();
        for (int i = 0; i < 15 && i < records.size(); i++) {
            final ParkourRecord rec = records.get(i);

            // Row 0 sits at y + 57 and row 14 at y + 267; a 13 px button placed at rowY + 1 fits
            // inside the 15 px row.
            int rowY = startY + i * lineHeight;
            // Place del button at the right side
            int delBtnWidth = 24;
            int delBtnHeight = 13;
            // Left edge at x + 364 and right edge at x + 388, leaving 12 px before the panel
            // border.
            int delBtnX = x + guiWidth - 36;

            Button delBtn = Button.m_253074_(Component.m_237113_("del").m_130940_(ChatFormatting.RED), btn -> {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new ConfirmDeleteRecordScreen(section, rec, isPro));
                }
            }).m_252987_(delBtnX, rowY + 1, delBtnWidth, delBtnHeight).m_253136_();
            dynamicButtons.add(delBtn);
            this.m_142416_(delBtn);
        }
    }

    /**
     * Always opens a fresh SectionsLeaderboardScreen instead of a saved parent; the X button uses
     * m_7379_ instead.
     */
    private void goBack() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new SectionsLeaderboardScreen());
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here so it goes to the leaderboard screen, the same as the Back
        // button.
        if (keyCode == 256) { // ESCAPE key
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

        // Shadows
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);

        // Main Background
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF55AAFF);

        // Header title
        String suffix = isPro ? " Pro15 Times" : " Nub15 Times";
        MutableComponent title = Component.m_237113_(section.getName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(suffix).m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD));
        // Title is centered from its measured width, so long section names grow out from the
        // middle.
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);

        // Separator
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);

        // Tab separator
        graphics.m_280509_(x + 10, y + 52, x + guiWidth - 10, y + 53, 0xFF383838);

        // Highlight active tab button
        if (isPro) {
            // Green outline one pixel larger on every side than the active tab. The Pro tab is
            // 85x18 at x + 14, y + 31, so its outline is 87x20 at x + 13, y + 30.
            graphics.m_280637_(x + 13, y + 30, 87, 20, 0xFF55FF55);
        } else {
            graphics.m_280637_(x + 102, y + 30, 87, 20, 0xFF55FF55);
        }

        // Widgets are drawn before the rows, so row text appears on top of them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Draw leaderboard content
        List<ParkourRecord> records = isPro ? section.getProRecords() : section.getNubRecords();
        int startY = y + 57;
        int lineHeight = 15;

        // For an empty list, the early return skips all row drawing.
        if (records.isEmpty()) {
            net.minecraft.network.chat.Component noTimes = Component.m_237113_(isPro ? "No Pro15 times recorded yet for this section." : "No Nub15 times recorded yet for this section.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, noTimes, x + (guiWidth - this.f_96547_.m_92852_(noTimes)) / 2, y + 140, 0xAAAAAA, false);
            return;
        }

        // Draws at most 15 rows even when the list is longer.
        for (int i = 0; i < 15 && i < records.size(); i++) {
            ParkourRecord record = records.get(i);
            int rowY = startY + i * lineHeight;

            // Rank badge styling
            ChatFormatting rankColor;
            // First, second and third place get their own colors; every later rank is gray.
            if (i == 0) {
                rankColor = ChatFormatting.GOLD; // 1st
            } else if (i == 1) {
                rankColor = ChatFormatting.WHITE; // 2nd
            } else if (i == 2) {
                rankColor = ChatFormatting.YELLOW; // 3rd
            } else {
                rankColor = ChatFormatting.GRAY;
            }

            String rankText = (i + 1) + ".";
            net.minecraft.network.chat.Component rankComp = Component.m_237113_(rankText).m_130944_(rankColor, ChatFormatting.BOLD);
            
            int rankX = x + 16;
            graphics.m_280614_(this.f_96547_, rankComp, rankX, rowY + 3, 0xFFFFFF, false);

            // Draw icon next to rank 1
            if (i == 0) {
                net.minecraft.network.chat.Component crownComp = Component.m_237113_("\ud83d\udf32").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
                // The icon is placed 2 px after the measured width of the rank text, so it follows
                // one- and two-digit ranks alike.
                int crownX = rankX + this.f_96547_.m_92852_(rankComp) + 2;
                graphics.m_280614_(this.f_96547_, crownComp, crownX, rowY + 3, 0xFFFFFF, false);
            }

            // Player face head skin
            int headX = x + 44;
            ResourceLocation skin = ParkourGuiHelper.getSkin(record.getPlayerUuid(), record.getPlayerName());
            // Any failure while drawing the face is swallowed, so the row text is still drawn.
            try {
                PlayerFaceRenderer.m_280029_(graphics, skin, headX, rowY + 2, 9, true, false);
            } catch (Throwable ignored) {}

            // Text starts 13 px after the face: 9 px of face plus a 4 px gap.
            int textX = headX + 13;

            // Points calculation
            int pts = ParkourSavedData.getPointsForRank(i + 1, isPro);

            // Formatting and assembling colored components:
            // Blue <PLAYER_NAME> White finished in Red <TIME> Green +<PTS>pts [Nub only: Gray - <TELEPORTS> Teleports]
            MutableComponent lineComp = Component.m_237113_(record.getPlayerName()).m_130940_(ChatFormatting.BLUE)
                    .m_7220_(Component.m_237113_(" finished in ").m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_(record.getFormattedTime()).m_130940_(ChatFormatting.RED))
                    .m_7220_(Component.m_237113_(" +" + pts + "pts").m_130940_(ChatFormatting.GREEN));

            // Append teleport counter only for Nub15 category
            if (!isPro) {
                // Appends to lineComp in place, so only Nub rows get the teleport count before the
                // line is drawn.
                lineComp.m_7220_(Component.m_237113_(" - " + record.getTeleports() + " Teleports").m_130940_(ChatFormatting.GRAY));
            }

            graphics.m_280614_(this.f_96547_, lineComp, textX, rowY + 3, 0xFFFFFF, false);
        }
    }

    /**
     * Returns false unconditionally for this query.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
