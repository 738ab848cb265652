/*
 * Shows one player's placements across every parkour section the client knows. The constructor
 * scans each section's Pro and Nub record lists once and keeps a row for every top-15 place held
 * by the player's UUID, together with the points that rank earns. Rendering draws a header with
 * the player's face and name, then a window of up to twelve of those rows starting at
 * scrollOffset, which mouse scrolling moves and rendering clamps. The X button, the Back button
 * and Escape all switch back to the screen given at construction.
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
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.client.ModKeyBindings;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.PlayerScore;

public class PlayerRecordsScreen extends Screen {

    /**
     * Supplies the UUID used to match records and the name and skin drawn in the header.
     */
    private final PlayerScore playerScore;
    /**
     * Screen that returnToParent switches back to.
     */
    private final Screen parentScreen;

    private final int guiWidth = 400;
    private final int guiHeight = 280;

    /**
     * Index of the first entry drawn; the scroll handler keeps it between 0 and entries.size() -
     * visibleItems, and rendering clamps it again each frame.
     */
    private int scrollOffset = 0;
    private final int visibleItems = 12;
    private final int lineHeight = 16;

    /**
     * One row of the list: a section name, the category (Pro when isPro is true, Nub otherwise),
     * the 1-based rank held there and the points that rank earns.
     */
    public static class SectionRecordEntry {
        public final String sectionName;
        public final int points;
        public final int rank;
        public final boolean isPro;

        public SectionRecordEntry(String sectionName, int points, int rank, boolean isPro) {
            this.sectionName = sectionName;
            this.points = points;
            this.rank = rank;
            this.isPro = isPro;
        }
    }

    /**
     * Filled only by loadEntries, which only the constructor calls, so record changes made while
     * the screen is open do not appear until a new screen is built.
     */
    private final List<SectionRecordEntry> entries = new ArrayList<>();

    public PlayerRecordsScreen(PlayerScore playerScore, Screen parentScreen) {
        super(Component.m_237113_(playerScore.getPlayerName() + " Records"));
        this.playerScore = playerScore;
        this.parentScreen = parentScreen;
        loadEntries();
    }

    /**
     * Within each section at most one Pro row and one Nub row are added, because each loop breaks
     * at the first match. Only the first 15 positions are searched, so a player placed 16th or
     * lower gets no row. Rank is the list index plus one (index 2 gives rank 3), and
     * ParkourSavedData gives the points for that rank and category. Rows follow the section order,
     * with Pro before Nub inside a section.
     */
    private void loadEntries() {
        entries.clear();
        for (ParkourSection section : ClientParkourManager.getSections()) {
            // Check Pro records
            List<ParkourRecord> proRecords = section.getProRecords();
            for (int i = 0; i < proRecords.size() && i < 15; i++) {
                ParkourRecord r = proRecords.get(i);
                if (r.getPlayerUuid().equals(playerScore.getPlayerUuid())) {
                    int rank = i + 1;
                    int pts = ParkourSavedData.getPointsForRank(rank, true);
                    entries.add(new SectionRecordEntry(section.getName(), pts, rank, true));
                    break;
                }
            }
            // Check Nub records
            List<ParkourRecord> nubRecords = section.getNubRecords();
            for (int i = 0; i < nubRecords.size() && i < 15; i++) {
                ParkourRecord r = nubRecords.get(i);
                if (r.getPlayerUuid().equals(playerScore.getPlayerUuid())) {
                    int rank = i + 1;
                    int pts = ParkourSavedData.getPointsForRank(rank, false);
                    entries.add(new SectionRecordEntry(section.getName(), pts, rank, false));
                    break;
                }
            }
        }
    }

    @Override
    protected void m_7856_() {
        // Centers the 400x280 panel; on a window narrower or shorter than the panel, x or y goes
        // negative.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Top right "X" close button
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> returnToParent())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());

        // Back button at bottom center
        int btnWidth = 100;
        int btnHeight = 20;
        // With a 100 px width the Back button's left edge is x + 150, and it sits 26 px above the
        // panel's bottom edge, at y + 254.
        int btnX = x + (guiWidth - btnWidth) / 2;
        int btnY = y + guiHeight - 26;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> returnToParent())
                .m_252987_(btnX, btnY, btnWidth, btnHeight).m_253136_());
    }

    /**
     * Does nothing while the client reference is null; otherwise switches straight to
     * parentScreen.
     */
    private void returnToParent() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parentScreen);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Highest offset that still fills the window. With 20 entries and 12 visible rows it is 8;
        // with 12 or fewer entries it is 0, so scrolling down leaves the offset at 0.
        int maxScroll = Math.max(0, entries.size() - visibleItems);
        // Any positive delta moves up exactly one row and any negative delta moves down one,
        // whatever its size; only a zero delta reaches the superclass.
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
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Handled before the superclass so that Escape returns to parentScreen.
        if (keyCode == 256) { // ESCAPE key
            returnToParent();
            return true;
        }
        // The leaderboard key leaves through m_7379_ rather than returnToParent, so it takes a
        // different exit path than Escape or the buttons.
        if (ModKeyBindings.OPEN_LEADERBOARD_KEY.m_90832_(keyCode, scanCode)) {
            this.m_7379_();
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

        // Draw player name header and face head
        Component nameComp = Component.m_237113_(playerScore.getPlayerName()).m_130944_(ChatFormatting.BLUE, ChatFormatting.BOLD);
        Component recordsSuffix = Component.m_237113_(" Records:").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        int textWidth = this.f_96547_.m_92852_(nameComp) + this.f_96547_.m_92852_(recordsSuffix);
        int totalHeaderWidth = 14 + textWidth; // Head width (9) + spacing (5) = 14
        // Header width is both text widths plus 14 px for the face and gap. For example, a 60 px
        // name and an 80 px suffix give 154 px, so the header starts at x + 123.
        int headerStartX = x + (guiWidth - totalHeaderWidth) / 2;

        ResourceLocation skin = ParkourGuiHelper.getSkin(playerScore.getPlayerUuid(), playerScore.getPlayerName());
        // Any failure while drawing the face is swallowed, so the name and the rest of the frame
        // are still drawn.
        try {
            PlayerFaceRenderer.m_280029_(graphics, skin, headerStartX, y + 10, 9, true, false);
        } catch (Throwable ignored) {}

        graphics.m_280614_(this.f_96547_, nameComp, headerStartX + 14, y + 10, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, recordsSuffix, headerStartX + 14 + this.f_96547_.m_92852_(nameComp), y + 10, 0xFFFFFF, false);

        // Draw title separator
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);

        // Widgets are drawn after the panel and header but before the rows, so row text paints
        // over any widget it overlaps.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // The early return also skips the scrollbar.
        if (entries.isEmpty()) {
            Component emptyText = Component.m_237113_("No records found for this player.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyText, x + (guiWidth - this.f_96547_.m_92852_(emptyText)) / 2, y + 120, 0xAAAAAA, false);
            return;
        }

        // Clamping here keeps the drawn window inside the list, whatever value scrollOffset holds.
        int maxScroll = Math.max(0, entries.size() - visibleItems);
        this.scrollOffset = Mth.m_14045_(this.scrollOffset, 0, maxScroll);

        int startY = y + 36;
        // Draws at most visibleItems rows. At 16 px each, the twelve rows span y + 36 to y + 228,
        // above the Back button at y + 254.
        for (int i = 0; i < visibleItems && (this.scrollOffset + i) < entries.size(); i++) {
            int entryIndex = this.scrollOffset + i;
            SectionRecordEntry entry = entries.get(entryIndex);

            int rowY = startY + i * lineHeight;

            // Hover highlight background
            if (mouseX >= x + 12 && mouseX <= x + guiWidth - 12 && mouseY >= rowY && mouseY < rowY + lineHeight) {
                // Faint white overlay on the hovered row only; the hover test excludes the row's
                // bottom edge, so two rows never highlight at once.
                graphics.m_280509_(x + 12, rowY, x + guiWidth - 12, rowY + lineHeight, 0x22FFFFFF);
            }

            // Format category and points text:
            // #<RANK> <PRO15/NUB15> on <SECTION_NAME> Section - +<POINTS>pts
            String catLabel = entry.isPro ? "Pro15" : "Nub15";
            MutableComponent lineComp = Component.m_237113_("#" + entry.rank + " " + catLabel)
                    .m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_(" on ").m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_(entry.sectionName).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" Section - ").m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("+" + entry.points + "pts").m_130940_(ChatFormatting.GREEN));

            int textX = x + 20;
            graphics.m_280614_(this.f_96547_, lineComp, textX, rowY + 3, 0xFFFFFF, false);
        }

        // Draw scrollbar
        if (maxScroll > 0) {
            // The track matches the row area: 12 rows times 16 px is 192 px.
            int scrollbarTrackHeight = visibleItems * lineHeight;
            int scrollbarX = x + guiWidth - 14;
            graphics.m_280509_(scrollbarX, startY, scrollbarX + 3, startY + scrollbarTrackHeight, 0xFF333333);

            // Thumb height is the track scaled by the visible share and is never below 12 px. For
            // example, 20 entries give 192 * 12 / 20 = 115.
            int thumbHeight = Math.max(12, scrollbarTrackHeight * visibleItems / entries.size());
            // The thumb moves across the free track in proportion to the offset. With 20 entries,
            // maxScroll 8 and offset 4 it sits at startY + (192 - 115) * 4 / 8 = startY + 38. The
            // maxScroll > 0 check keeps this division from running with zero.
            int thumbY = startY + (scrollbarTrackHeight - thumbHeight) * this.scrollOffset / maxScroll;
            graphics.m_280509_(scrollbarX, thumbY, scrollbarX + 3, thumbY + thumbHeight, 0xFF888888);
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
