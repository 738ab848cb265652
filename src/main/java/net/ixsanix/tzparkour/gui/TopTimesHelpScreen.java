/*
 * Shows a fixed 380 by 235 panel centred on the screen that explains Top15 and Nub15 times and
 * lists the points each position earns. m_7856_ adds a close X and a Back button, both routed
 * through returnToParent, and wraps the coloured help text into formattedLines. m_88315_ redraws
 * the panel on every call from the current width and height and prints those stored lines. Escape
 * in m_7933_ also goes through returnToParent, so the X, Back and Escape all reopen the screen
 * given to the constructor.
 */
package net.ixsanix.tzparkour.gui;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class TopTimesHelpScreen extends Screen {
    /**
     * Screen that every close path hands back to; returnToParent passes it on unchanged.
     */
    private final Screen parentScreen;
    private final int guiWidth = 380;
    private final int guiHeight = 235;
    /**
     * Help text split to fit 344 pixels; it stays null until m_7856_ runs, which is why m_88315_
     * checks it before drawing.
     */
    private List<FormattedCharSequence> formattedLines;

    public TopTimesHelpScreen(Screen parentScreen) {
        super(Component.m_237113_("Top Times Help"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void m_7856_() {
        // Centres the panel: with a width of 480, left is (480 - 380) / 2 = 50. On a screen
        // narrower than 380 the result is negative and the panel starts past the left edge.
        int left = (this.f_96543_ - guiWidth) / 2;
        // The close X sits at left + 356, top + 6 and is 18 pixels square, so it ends 6 pixels
        // inside the panel's right edge.
        int top = (this.f_96544_ - guiHeight) / 2;

        // Close X Button
        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                        btn -> returnToParent())
                .m_252987_(left + guiWidth - 24, top + 6, 18, 18)
                .m_253136_());

        // Top Times Help Text
        Component helpText = Component.m_237113_("Finish map ")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_("without").m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_(" using teleports to get your time to ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("Top15").m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(", otherwise if you use teleports your time will ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("automatically").m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_(" go to ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("Nub15.").m_130940_(ChatFormatting.YELLOW));

        // Leaves an 18-pixel margin on each side: 380 - 36 = 344 pixels of text per wrapped line.
        int maxWidth = guiWidth - 36;
        // Wrapping happens once here, not per frame; m_88315_ only centres and draws the stored
        // lines, so a change to helpText shows only after this method runs again.
        this.formattedLines = this.f_96547_.m_92923_(helpText, maxWidth);

        // The Back button lands at left + (380 - 100) / 2 = left + 140 and top + 209, so its
        // 20-pixel height ends 6 pixels above the panel's bottom.
        int btnBackWidth = 100;
        int btnBackHeight = 20;

        // Back button
        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Back").m_130940_(ChatFormatting.WHITE),
                        btn -> returnToParent())
                .m_252987_(left + (guiWidth - btnBackWidth) / 2, top + guiHeight - 26, btnBackWidth, btnBackHeight)
                .m_253136_());
    }

    /**
     * If f_96541_ is null, nothing happens and this screen stays open.
     */
    private void returnToParent() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parentScreen);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // 256 = Escape
        if (key == 256) {
            returnToParent();
            // Returning true marks Escape as handled, so super.m_7933_ never sees it; every other
            // key falls through to it.
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Drawn first so the panel and text that follow paint over it.
        this.m_280273_(guiGraphics);

        // Recomputed each frame from the current size; these match the button positions from
        // m_7856_ only while the size is the same as when it ran.
        int left = (this.f_96543_ - guiWidth) / 2;
        int top = (this.f_96544_ - guiHeight) / 2;

        // Shadow, background and border
        guiGraphics.m_280509_(left + 3, top + 3, left + guiWidth + 3, top + guiHeight + 3, 0x77000000);
        // The panel fill covers the shadow drawn 3 pixels down and right, so only the shadow's
        // right and bottom strips stay visible.
        guiGraphics.m_280509_(left, top, left + guiWidth, top + guiHeight, 0xFF232323);
        guiGraphics.m_280637_(left, top, guiWidth, guiHeight, 0xFFFFCC00);

        Component title = Component.m_237113_("Top Times Help").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Centring rule used throughout: x = left + (380 - textWidth) / 2, so a 100-pixel title
        // starts at left + 140.
        guiGraphics.m_280614_(this.f_96547_, title, left + (guiWidth - this.f_96547_.m_92852_(title)) / 2, top + 10, 0xFFFFFF, false);
        guiGraphics.m_280509_(left + 10, top + 26, left + guiWidth - 10, top + 27, 0xFF444444);

        // Vertical layout runs down from here: the title sits at top + 10, the rule at top + 26,
        // and the text starts at top + 36.
        int currentY = top + 36;

        // Render Wrapped Text Lines
        if (formattedLines != null) {
            for (FormattedCharSequence line : formattedLines) {
                int lineWidth = this.f_96547_.m_92724_(line);
                guiGraphics.m_280649_(this.f_96547_, line, left + (guiWidth - lineWidth) / 2, currentY, 0xFFFFFF, false);
                // Fixed 12-pixel line pitch; with n wrapped lines the cursor ends at top + 36 +
                // 12n.
                currentY += 12;
            }
        }

        // The points table starts 20 + 13 + 7 = 40 pixels below the text, and its last row sits 49
        // pixels under the column titles, at top + 125 + 12n. Seven wrapped lines would put that
        // row at top + 209, the top of the Back button.
        currentY += 20;

        Component pointsDisclaimer = Component.m_237113_("Points by positions:").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD);
        guiGraphics.m_280614_(this.f_96547_, pointsDisclaimer, left + (guiWidth - this.f_96547_.m_92852_(pointsDisclaimer)) / 2, currentY, 0xFFFFFF, false);

        currentY += 13;
        guiGraphics.m_280509_(left + 20, currentY, left + guiWidth - 20, currentY + 1, 0xFF3A3A3A);
        currentY += 7;

        int topColX = left + 24;
        // Two 160-pixel columns: the left one spans left + 24 to left + 184, and the right one
        // starts at left + 380 - 24 - 160 = left + 196, leaving a 12-pixel gap between them.
        int bottomColX = left + guiWidth - 24 - 160;
        int colWidth = 160;

        // Pro15 Points
        Component pro15Title = Component.m_237113_("Pro15 Times:").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        // Each entry is centred in its 160-pixel column; text wider than 160 gets a negative
        // offset and starts left of the column.
        guiGraphics.m_280614_(this.f_96547_, pro15Title, topColX + (colWidth - this.f_96547_.m_92852_(pro15Title)) / 2, currentY, 0xFFFFFF, false);

        Component p1 = Component.m_237113_("#1 - 10pts").m_130940_(ChatFormatting.GREEN);
        Component p2 = Component.m_237113_("#2 - 8pts").m_130940_(ChatFormatting.GREEN);
        Component p3 = Component.m_237113_("#3 - 5pts").m_130940_(ChatFormatting.GREEN);
        Component p4 = Component.m_237113_("#4->15 - 1pts").m_130940_(ChatFormatting.GREEN);

        // Rows start 13 pixels below the column title and then step 12 pixels: +13, +25, +37, +49.
        guiGraphics.m_280614_(this.f_96547_, p1, topColX + (colWidth - this.f_96547_.m_92852_(p1)) / 2, currentY + 13, 0xFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, p2, topColX + (colWidth - this.f_96547_.m_92852_(p2)) / 2, currentY + 25, 0xFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, p3, topColX + (colWidth - this.f_96547_.m_92852_(p3)) / 2, currentY + 37, 0xFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, p4, topColX + (colWidth - this.f_96547_.m_92852_(p4)) / 2, currentY + 49, 0xFFFFFF, false);

        // Nub15 Points
        Component nub15Title = Component.m_237113_("Nub15 Times:").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        guiGraphics.m_280614_(this.f_96547_, nub15Title, bottomColX + (colWidth - this.f_96547_.m_92852_(nub15Title)) / 2, currentY, 0xFFFFFF, false);

        Component n1 = Component.m_237113_("#1 - 6pts").m_130940_(ChatFormatting.GREEN);
        Component n2 = Component.m_237113_("#2 - 4pts").m_130940_(ChatFormatting.GREEN);
        Component n3 = Component.m_237113_("#3 - 2pts").m_130940_(ChatFormatting.GREEN);
        Component n4 = Component.m_237113_("#4->15 - 1pts").m_130940_(ChatFormatting.GREEN);

        guiGraphics.m_280614_(this.f_96547_, n1, bottomColX + (colWidth - this.f_96547_.m_92852_(n1)) / 2, currentY + 13, 0xFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, n2, bottomColX + (colWidth - this.f_96547_.m_92852_(n2)) / 2, currentY + 25, 0xFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, n3, bottomColX + (colWidth - this.f_96547_.m_92852_(n3)) / 2, currentY + 37, 0xFFFFFF, false);
        guiGraphics.m_280614_(this.f_96547_, n4, bottomColX + (colWidth - this.f_96547_.m_92852_(n4)) / 2, currentY + 49, 0xFFFFFF, false);

        // Called last so the buttons added in m_7856_ paint over the panel instead of being hidden
        // under its fills.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }
}
