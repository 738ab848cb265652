/*
 * Draws a centred 400x280 leaderboard panel with two tabs. Records lists
 * ClientParkourManager.getPlayerScores with total points and a Records button on each row. Duels
 * lists getDuelScores with duel points and, for players passing m_20310_(2), a del button on each
 * row. Rows are painted by hand in m_88315_ rather than added as widgets, so m_6375_ repeats the
 * same geometry to hit-test them. Both rely on scrollOffset, which the wheel moves, switchTab
 * resets and rendering clamps.
 */
package net.ixsanix.tzparkour.gui;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.client.ModKeyBindings;
import net.ixsanix.tzparkour.parkour.PlayerScore;
import org.lwjgl.glfw.GLFW;

public class ParkourLeaderboardScreen extends Screen {
    /**
     * Selects which score list, row button and tab label style are shown.
     */
    public enum Tab { RECORDS, DUELS }

    /**
     * The panel size is fixed, while its origin is recomputed from the screen size in init, render
     * and click handling, so the layout follows window resizes.
     */
    private final int guiWidth = 400;
    private final int guiHeight = 280;
    /**
     * Index into the current tab's list of the first row shown.
     */
    private int scrollOffset = 0;
    /**
     * Twelve rows of 16 pixels make the 192-pixel list area that also sets the scrollbar track
     * length.
     */
    private final int visibleItems = 12;
    private final int lineHeight = 16;
    
    private Tab currentTab = Tab.RECORDS;
    /**
     * Both tab buttons are kept so switchTab can relabel them without rebuilding the widgets.
     */
    private Button recordsButton;
    private Button duelsButton;
    
    public ParkourLeaderboardScreen() {
        this(Tab.RECORDS);
    }

    public ParkourLeaderboardScreen(Tab initialTab) {
        super(Component.m_237113_("\ud83d\udf32 Parkour Leaderboard \ud83d\udf32"));
        // A null tab falls back to RECORDS, so currentTab is never null.
        this.currentTab = initialTab != null ? initialTab : Tab.RECORDS;
    }

    /**
     * Tab buttons at x+14 and x+103, 85 by 18, sit one pixel inside the 87 by 20 green outline
     * that m_88315_ draws for the selected tab.
     */
    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;

        // Add top-left prominent help button (?)
        this.m_142416_(Button.m_253074_(Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), 
                btn -> {
                    if (this.f_96541_ != null) {
                        // The help screen receives this screen as its parent.
                        this.f_96541_.m_91152_(new TopTimesHelpScreen(this));
                    }
                })
                .m_252987_(x + 6, y + 6, 18, 18)
                .m_253136_());

        // Add top-right prominent close button (X)
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), 
                btn -> this.m_7379_())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18)
                .m_253136_());

        // Tab Buttons (left aligned)
        this.recordsButton = Button.m_253074_(getRecordsButtonText(), 
                btn -> switchTab(Tab.RECORDS))
                .m_252987_(x + 14, y + 31, 85, 18)
                .m_253136_();
        this.m_142416_(this.recordsButton);

        this.duelsButton = Button.m_253074_(getDuelsButtonText(), 
                btn -> switchTab(Tab.DUELS))
                .m_252987_(x + 103, y + 31, 85, 18)
                .m_253136_();
        this.m_142416_(this.duelsButton);

        // Add simple bottom Back button (centered)
        int btnWidth = 100;
        int btnHeight = 20;
        // Centres the Back button. For example, x + (400 - 100) / 2 = x + 150, and btnY = y + 280
        // - 20 - 6 = y + 254.
        int btnX = x + (guiWidth - btnWidth) / 2;
        int btnY = y + guiHeight - btnHeight - 6;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), 
                btn -> goBack())
                .m_252987_(btnX, btnY, btnWidth, btnHeight)
                .m_253136_());
    }

    /**
     * The selected tab gets an arrow prefix in bold green, and the other tab is plain gray.
     */
    private Component getRecordsButtonText() {
        if (this.currentTab == Tab.RECORDS) {
            return Component.m_237113_("▶ Records").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
        } else {
            return Component.m_237113_("Records").m_130940_(ChatFormatting.GRAY);
        }
    }

    private Component getDuelsButtonText() {
        if (this.currentTab == Tab.DUELS) {
            return Component.m_237113_("▶ Duels").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
        } else {
            return Component.m_237113_("Duels").m_130940_(ChatFormatting.GRAY);
        }
    }

    private void switchTab(Tab tab) {
        // Choosing the tab already shown keeps the scroll position. A real switch resets it to 0
        // because the offset indexes the other list.
        if (this.currentTab != tab) {
            this.currentTab = tab;
            this.scrollOffset = 0;
            // The null checks guard calls made before m_7856_ has created the buttons.
            if (this.recordsButton != null) {
                this.recordsButton.m_93666_(getRecordsButtonText());
            }
            if (this.duelsButton != null) {
                this.duelsButton.m_93666_(getDuelsButtonText());
            }
        }
    }

    private void goBack() {
        if (this.f_96541_ != null) {
            // Always opens a new ParkourMenuScreen rather than returning to whatever screen opened
            // this one.
            this.f_96541_.m_91152_(new ParkourMenuScreen());
        }
    }

    /**
     * Each wheel event moves exactly one row, whatever the size of delta. The offset stays between
     * 0 and size - 12 of the current tab's list; for example, 20 scores allow offsets 0 to 8. A
     * zero delta goes to super.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<PlayerScore> scores = currentTab == Tab.RECORDS ? 
                net.ixsanix.tzparkour.parkour.ClientParkourManager.getPlayerScores() :
                net.ixsanix.tzparkour.parkour.ClientParkourManager.getDuelScores();
        int maxScroll = Math.max(0, scores.size() - visibleItems);
        if (delta > 0) {
            this.scrollOffset = Math.max(0, this.scrollOffset - 1);
            return true;
        } else if (delta < 0) {
            this.scrollOffset = Math.min(maxScroll, this.scrollOffset + 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is hit-tested against the painted row buttons, and every other button goes
        // straight to super.
        if (button == 0) {
            int x = (this.f_96543_ - this.guiWidth) / 2;
            int y = (this.f_96544_ - this.guiHeight) / 2;
            // Must stay equal to startY in m_88315_, or clicks would land on the wrong row.
            int startY = y + 57;

            if (currentTab == Tab.RECORDS) {
                int recBtnWidth = 50;
                int recBtnHeight = 14;
                // recBtnX = x + 400 - 20 - 50 = x + 330. For example, with scrollOffset 5, a click
                // on row i = 2 tests y+90 to y+104 and opens scores.get(7), shown as rank 8.
                int recBtnX = x + guiWidth - 20 - recBtnWidth;

                List<PlayerScore> scores = net.ixsanix.tzparkour.parkour.ClientParkourManager.getPlayerScores();
                // The size bound stops at the last entry when fewer than 12 rows remain.
                for (int i = 0; i < visibleItems && scrollOffset + i < scores.size(); i++) {
                    int rowY = startY + i * lineHeight;
                    int recBtnY = rowY + 1;

                    if (mouseX >= recBtnX && mouseX <= recBtnX + recBtnWidth && mouseY >= recBtnY && mouseY < recBtnY + recBtnHeight) {
                        PlayerScore clickedScore = scores.get(scrollOffset + i);
                        if (this.f_96541_ != null) {
                            // The sound plays before the screen is replaced.
                            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                            this.f_96541_.m_91152_(new PlayerRecordsScreen(clickedScore, this));
                        }
                        return true;
                    }
                }
            } else if (currentTab == Tab.DUELS) {
                // Repeats the admin check made when drawing, so the del areas do nothing for
                // players who never see the buttons.
                boolean isAdmin = this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_20310_(2);
                if (isAdmin) {
                    int delBtnWidth = 35;
                    int delBtnHeight = 14;
                    // delBtnX = x + 400 - 20 - 35 = x + 345, so del sits where Records sits on the
                    // other tab, and its left edge is 15 pixels further right.
                    int delBtnX = x + guiWidth - 20 - delBtnWidth;

                    List<PlayerScore> duelScores = net.ixsanix.tzparkour.parkour.ClientParkourManager.getDuelScores();
                    for (int i = 0; i < visibleItems && scrollOffset + i < duelScores.size(); i++) {
                        int rowY = startY + i * lineHeight;
                        int delBtnY = rowY + 1;

                        if (mouseX >= delBtnX && mouseX <= delBtnX + delBtnWidth && mouseY >= delBtnY && mouseY < delBtnY + delBtnHeight) {
                            PlayerScore clickedScore = duelScores.get(scrollOffset + i);
                            if (this.f_96541_ != null) {
                                this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                                this.f_96541_.m_91152_(new ConfirmResetDuelPointsScreen(clickedScore));
                            }
                            return true;
                        }
                    }
                }
            }
        }
        // Clicks that miss every painted row button fall through to super.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape goes back to the parkour menu instead of just closing.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            goBack();
            return true;
        }
        // Pressing the leaderboard key again calls m_7379_, the same call the X button makes.
        if (ModKeyBindings.OPEN_LEADERBOARD_KEY.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        // Keeps the game running while the screen is open
        return false;
    }

    /**
     * Draws the background, panel, title and tab outline first, then lets super draw the widget
     * buttons, then paints the rows on top. The duels branch returns early, so the records code
     * below runs only for RECORDS.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dim the game behind the menu
        this.m_280273_(graphics);

        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;

        // Soft drop shadow and screen background
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323); // Dark global background
        
        // Global border
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF55AAFF); // Blue outline

        // Render Title centered at the top
        Component title = Component.m_237113_("\ud83d\udf32 ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_("Parkour Leaderboard").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" \ud83d\udf32").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // Horizontally centred, for example x + (400 - width) / 2.
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);

        // Horizontal header separation line for tab bars
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);
        graphics.m_280509_(x + 10, y + 52, x + guiWidth - 10, y + 53, 0xFF383838); // Separation line below tabs

        // Outline the selected tab
        if (this.currentTab == Tab.RECORDS) {
            graphics.m_280637_(x + 13, y + 30, 87, 20, 0xFF55FF55); // Green tab border
        } else if (this.currentTab == Tab.DUELS) {
            graphics.m_280637_(x + 102, y + 30, 87, 20, 0xFF55FF55);
        }

        // Call super.m_88315_ to render the added static buttons (Help '?', Close 'X', Back, Tab switchers)
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Re-reads the list every frame, so updates to ClientParkourManager show without reopening
        // the screen.
        if (this.currentTab == Tab.DUELS) {
            List<PlayerScore> duelScores = net.ixsanix.tzparkour.parkour.ClientParkourManager.getDuelScores();
            if (duelScores.isEmpty()) {
                Component emptyDuelsText = Component.m_237113_("There aren't any Duels yet.").m_130940_(ChatFormatting.GRAY);
                // y + 140 puts the empty message near the vertical middle of the 280-pixel panel.
                graphics.m_280614_(this.f_96547_, emptyDuelsText, x + (guiWidth - this.f_96547_.m_92852_(emptyDuelsText)) / 2, y + 140, 0xAAAAAA, false);
            } else {
                int maxScroll = Math.max(0, duelScores.size() - visibleItems);
                // Clamped again here because the list may have shrunk since the last scroll, which
                // would otherwise leave the offset past the end.
                this.scrollOffset = Mth.m_14045_(this.scrollOffset, 0, maxScroll);

                int startY = y + 57;

                boolean isAdmin = this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_20310_(2);
                int delBtnWidth = 35;
                int delBtnHeight = 14;
                int delBtnX = x + guiWidth - 20 - delBtnWidth;

                for (int i = 0; i < visibleItems && scrollOffset + i < duelScores.size(); i++) {
                    int rankIndex = scrollOffset + i;
                    PlayerScore score = duelScores.get(rankIndex);
                    int rowY = startY + i * lineHeight;

                    // Hover background for row
                    if (mouseX >= x + 12 && mouseX <= x + guiWidth - 12 && mouseY >= rowY && mouseY < rowY + lineHeight) {
                        graphics.m_280509_(x + 12, rowY, x + guiWidth - 12, rowY + lineHeight, 0x18FFFFFF);
                    }

                    ChatFormatting rankColor;
                    // rankIndex is absolute, so the top three colours stay with ranks 1 to 3
                    // rather than the first three visible rows.
                    if (rankIndex == 0) rankColor = ChatFormatting.GOLD;
                    else if (rankIndex == 1) rankColor = ChatFormatting.WHITE;
                    else if (rankIndex == 2) rankColor = ChatFormatting.YELLOW;
                    else rankColor = ChatFormatting.GRAY;

                    String rankText = (rankIndex + 1) + ".";
                    Component rankComp = Component.m_237113_(rankText).m_130944_(rankColor, ChatFormatting.BOLD);
                    int rankX = x + 16;
                    graphics.m_280614_(this.f_96547_, rankComp, rankX, rowY + 3, 0xFFFFFF, false);
                    if (rankIndex == 0) {
                        Component crownComp = Component.m_237113_("\ud83d\udf32").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
                        // The extra glyph after rank 1 is placed 2 pixels past the measured width
                        // of the rank text.
                        int crownX = rankX + this.f_96547_.m_92852_(rankComp) + 2;
                        graphics.m_280614_(this.f_96547_, crownComp, crownX, rowY + 3, 0xFFFFFF, false);
                    }

                    // Dynamically resolve skin
                    int headX = x + 44;
                    // Called for every visible row every frame. The first call for an unresolved
                    // player starts the fetch, and once a skin is cached later calls return it
                    // from the map.
                    ResourceLocation skin = ParkourGuiHelper.getSkin(score.getPlayerUuid(), score.getPlayerName());
                    // Any throwable from drawing the face is swallowed, so one bad skin cannot
                    // stop the rest of the frame from drawing.
                    try {
                        net.minecraft.client.gui.components.PlayerFaceRenderer.m_280029_(
                            graphics, skin, headX, rowY + 2, 9, true, false
                        );
                    } catch (Throwable ignore) {}

                    int textX = headX + 13;
                    // Only exactly 1 point uses the singular, so 0 reads "0 Duel Points".
                    String pointSuffix = score.getPoints() == 1 ? "1 Duel Point" : score.getPoints() + " Duel Points";
                    Component lineComp = Component.m_237113_(score.getPlayerName()).m_130940_(ChatFormatting.BLUE)
                            .m_7220_(Component.m_237113_(" - " + pointSuffix).m_130940_(ChatFormatting.AQUA));
                    graphics.m_280614_(this.f_96547_, lineComp, textX, rowY + 3, 0xFFFFFF, false);

                    // Render the red "del" button for administrators
                    if (isAdmin) {
                        int delBtnY = rowY + 1;
                        // The hover bounds match m_6375_'s hit test exactly, so the highlight
                        // shows precisely where a click would register.
                        boolean isDelHovered = mouseX >= delBtnX && mouseX <= delBtnX + delBtnWidth && mouseY >= delBtnY && mouseY < delBtnY + delBtnHeight;
                        graphics.m_280509_(delBtnX, delBtnY, delBtnX + delBtnWidth, delBtnY + delBtnHeight, isDelHovered ? 0xFF4A4A4A : 0xFF303030);
                        graphics.m_280637_(delBtnX, delBtnY, delBtnWidth, delBtnHeight, isDelHovered ? 0xFFFF7777 : 0xFF883333);
                        Component delText = Component.m_237113_("del").m_130940_(ChatFormatting.RED);
                        int delTextW = this.f_96547_.m_92852_(delText);
                        graphics.m_280614_(this.f_96547_, delText, delBtnX + (delBtnWidth - delTextW) / 2, delBtnY + 3, 0xFF5555, false);
                    }
                }

                // The scrollbar appears only when the list has more than 12 entries.
                if (maxScroll > 0) {
                    int scrollbarTrackHeight = visibleItems * lineHeight;
                    int scrollbarX = x + guiWidth - 14;
                    graphics.m_280509_(scrollbarX, startY, scrollbarX + 3, startY + scrollbarTrackHeight, 0xFF333333);
                    // The thumb is proportional to the visible share of the list, with a 12-pixel
                    // minimum. For example, 24 entries give max(12, 12 * 192 / 24) = 96.
                    int thumbHeight = Math.max(12, (visibleItems * scrollbarTrackHeight) / duelScores.size());
                    // With 24 entries, maxScroll is 12, so scrollOffset 6 puts the thumb at startY
                    // + (192 - 96) * 6 / 12 = startY + 48, and offset 12 puts it at the bottom of
                    // the track.
                    int thumbY = startY + (scrollbarTrackHeight - thumbHeight) * scrollOffset / maxScroll;
                    graphics.m_280509_(scrollbarX, thumbY, scrollbarX + 3, thumbY + thumbHeight, 0xFF888888);
                }
            }
            // Stops here so the records list below is not drawn over the duels tab.
            return;
        }

        List<PlayerScore> scores = net.ixsanix.tzparkour.parkour.ClientParkourManager.getPlayerScores();
        if (scores.isEmpty()) {
            Component emptyText = Component.m_237113_("No scores recorded yet.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyText, x + (guiWidth - this.f_96547_.m_92852_(emptyText)) / 2, y + 140, 0xAAAAAA, false);
        } else {
            // Apply scroll bounds clamping
            int maxScroll = Math.max(0, scores.size() - visibleItems);
            // Same clamp as the duels branch, for a records list that has shrunk.
            scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll);

            int startY = y + 57;

            int recBtnWidth = 50;
            int recBtnHeight = 14;
            int recBtnX = x + guiWidth - 20 - recBtnWidth;

            for (int i = 0; i < visibleItems && scrollOffset + i < scores.size(); i++) {
                int rankIndex = scrollOffset + i;
                PlayerScore score = scores.get(rankIndex);
                int rowY = startY + i * lineHeight;

                // Hover background for row
                if (mouseX >= x + 12 && mouseX <= x + guiWidth - 12 && mouseY >= rowY && mouseY < rowY + lineHeight) {
                    graphics.m_280509_(x + 12, rowY, x + guiWidth - 12, rowY + lineHeight, 0x18FFFFFF);
                }

                ChatFormatting rankColor;
                if (rankIndex == 0) rankColor = ChatFormatting.GOLD;
                else if (rankIndex == 1) rankColor = ChatFormatting.WHITE;
                else if (rankIndex == 2) rankColor = ChatFormatting.YELLOW;
                else rankColor = ChatFormatting.GRAY;

                String rankText = (rankIndex + 1) + ".";
                Component rankComp = Component.m_237113_(rankText).m_130944_(rankColor, ChatFormatting.BOLD);
                int rankX = x + 16;
                graphics.m_280614_(this.f_96547_, rankComp, rankX, rowY + 3, 0xFFFFFF, false);
                if (rankIndex == 0) {
                    Component crownComp = Component.m_237113_("\ud83d\udf32").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
                    int crownX = rankX + this.f_96547_.m_92852_(rankComp) + 2;
                    graphics.m_280614_(this.f_96547_, crownComp, crownX, rowY + 3, 0xFFFFFF, false);
                }

                // Dynamically resolve skin
                int headX = x + 44;
                ResourceLocation skin = ParkourGuiHelper.getSkin(score.getPlayerUuid(), score.getPlayerName());
                try {
                    net.minecraft.client.gui.components.PlayerFaceRenderer.m_280029_(
                        graphics, skin, headX, rowY + 2, 9, true, false
                    );
                } catch (Throwable ignore) {}

                int textX = headX + 13;
                Component lineComp = Component.m_237113_(score.getPlayerName()).m_130940_(ChatFormatting.BLUE)
                        .m_7220_(Component.m_237113_(" - " + score.getPoints() + " Total Points").m_130940_(ChatFormatting.GREEN));
                graphics.m_280614_(this.f_96547_, lineComp, textX, rowY + 3, 0xFFFFFF, false);

                // Render the custom flat-styled Records button
                int recBtnY = rowY + 1;
                // Uses the same bounds as the Records hit test in m_6375_, with the right edge
                // inclusive and the bottom exclusive.
                boolean isBtnHovered = mouseX >= recBtnX && mouseX <= recBtnX + recBtnWidth && mouseY >= recBtnY && mouseY < recBtnY + recBtnHeight;

                graphics.m_280509_(recBtnX, recBtnY, recBtnX + recBtnWidth, recBtnY + recBtnHeight, isBtnHovered ? 0xFF4A4A4A : 0xFF303030); // Button background
                graphics.m_280637_(recBtnX, recBtnY, recBtnWidth, recBtnHeight, isBtnHovered ? 0xFFAAAAAA : 0xFF555555); // Button border highlight
                Component recText = Component.m_237113_("Records").m_130940_(ChatFormatting.WHITE);
                int textW = this.f_96547_.m_92852_(recText);
                graphics.m_280614_(this.f_96547_, recText, recBtnX + (recBtnWidth - textW) / 2, recBtnY + 3, 0xFFFFFF, false);
            }

            // Draw scrollbar if scrolling is required
            if (maxScroll > 0) {
                int scrollbarTrackHeight = visibleItems * lineHeight;
                int scrollbarX = x + guiWidth - 14;
                graphics.m_280509_(scrollbarX, startY, scrollbarX + 3, startY + scrollbarTrackHeight, 0xFF333333);
                // The thumb size follows the same rule as the duels scrollbar. For example, 48
                // scores give max(12, 12 * 192 / 48) = 48.
                int thumbHeight = Math.max(12, (visibleItems * scrollbarTrackHeight) / scores.size());
                int thumbY = startY + (scrollbarTrackHeight - thumbHeight) * scrollOffset / maxScroll;
                graphics.m_280509_(scrollbarX, thumbY, scrollbarX + 3, thumbY + thumbHeight, 0xFF888888);
            }
        }
    }
}
