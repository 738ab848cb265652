/*
 * Asks the user to confirm deleting one ParkourRecord from a section's best times, then goes back
 * to SectionBestTimesScreen instead of closing. Yes, No and Escape all end in returnToBestTimes,
 * which reopens the list for the same section with the saved isPro flag. The headline is measured
 * in m_7856_ to size the panel. It is measured again in m_88315_, where it is drawn in three
 * pieces with the record holder's face between the prefix and the name.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.ixsanix.tzparkour.network.DeleteSectionRecordPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class ConfirmDeleteRecordScreen extends Screen {
    private final ParkourSection section;
    private final ParkourRecord record;
    /**
     * Passed on unchanged to SectionBestTimesScreen each time returnToBestTimes runs.
     */
    private final boolean isPro;
    private int guiWidth = 320;
    private final int guiHeight = 95;

    public ConfirmDeleteRecordScreen(ParkourSection section, ParkourRecord record) {
        // When no flag is given, a record with zero teleports counts as pro, and a null record
        // gives false.
        this(section, record, record != null && record.getTeleports() == 0);
    }

    public ConfirmDeleteRecordScreen(ParkourSection section, ParkourRecord record, boolean isPro) {
        super(Component.m_237113_("Delete Record"));
        this.section = section;
        this.record = record;
        this.isPro = isPro;
    }

    @Override
    protected void m_7856_() {
        Component prefixComp = Component.m_237113_("Do you want to delete ").m_130940_(ChatFormatting.WHITE);
        Component nameComp = Component.m_237113_(record.getPlayerName()).m_130940_(ChatFormatting.BLUE);
        Component timeComp = Component.m_237113_(" " + record.getFormattedTime()).m_130940_(ChatFormatting.RED)
                .m_7220_(Component.m_237113_(" record?").m_130940_(ChatFormatting.WHITE));

        int prefixWidth = this.f_96547_.m_92852_(prefixComp);
        int nameWidth = this.f_96547_.m_92852_(nameComp);
        int timeWidth = this.f_96547_.m_92852_(timeComp);

        int headSize = 10;
        int gap = 4;

        // The face is budgeted as 10 pixels plus a 4-pixel gap. With a 110-wide prefix, a 40-wide
        // name and a 60-wide time part, the content is 224 and the panel is max(260, 274) = 274.
        int contentWidth = prefixWidth + headSize + gap + nameWidth + timeWidth;
        this.guiWidth = Math.max(260, contentWidth + 50);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 25;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // The button row spans 75 * 2 + 25 = 175, so in a 260-wide panel it starts (260 - 175) / 2
        // = 42 pixels in, with integer division dropping the half.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Yes").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                btn -> deleteRecord()
        ).m_252987_(btnStartX, y + 54, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("No"),
                btn -> returnToBestTimes()
        ).m_252987_(btnStartX + btnWidth + spacing, y + 54, btnWidth, btnHeight).m_253136_());
    }

    private void deleteRecord() {
        // The server finds the record by the section's start and end plus the player's UUID and
        // exact time in milliseconds, so two records by one player are told apart by their time.
        ModMessages.sendToServer(new DeleteSectionRecordPacket(
                section.getStartPos(), section.getEndPos(),
                record.getPlayerUuid(), record.getTimeMillis()
        ));
        section.removeRecord(record.getPlayerUuid(), record.getTimeMillis());

        // The personal best is cleared only when the deleted record belongs to the local player,
        // compared by UUID.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.m_20148_().equals(record.getPlayerUuid())) {
            ClientParkourManager.clearPersonalBest(section);
        }
        returnToBestTimes();
    }

    private void returnToBestTimes() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new SectionBestTimesScreen(section, isPro));
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the best times list instead of closing
        if (keyCode == 256) {
            returnToBestTimes();
            // Returning true marks Escape as handled, and the superclass key handler is not called
            // for it.
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Drop Shadow
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);

        // Panel Background & Red Outline
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF2A2A2A);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFFFF5555);

        // Custom Headline Rendering
        Component prefixComp = Component.m_237113_("Do you want to delete ").m_130940_(ChatFormatting.WHITE);
        Component nameComp = Component.m_237113_(record.getPlayerName()).m_130940_(ChatFormatting.BLUE);
        Component timeComp = Component.m_237113_(" " + record.getFormattedTime()).m_130940_(ChatFormatting.RED)
                .m_7220_(Component.m_237113_(" record?").m_130940_(ChatFormatting.WHITE));

        int prefixWidth = this.f_96547_.m_92852_(prefixComp);
        int nameWidth = this.f_96547_.m_92852_(nameComp);
        int timeWidth = this.f_96547_.m_92852_(timeComp);

        // Render counts 13 pixels for the face and its gap, the same advance applied to curX after
        // the face is drawn.
        int totalWidth = prefixWidth + 10 + 3 + nameWidth + timeWidth;
        // The three pieces are centred as one run. For the 274-wide panel above they total 223, so
        // curX starts (274 - 223) / 2 = 25 pixels in.
        int curX = x + (guiWidth - totalWidth) / 2;
        int textY = y + 22;

        graphics.m_280614_(this.f_96547_, prefixComp, curX, textY, 0xFFFFFF, false);
        curX += prefixWidth;

        // Draw blue player name with optional skin head integration
        java.util.UUID recordUuid = record.getPlayerUuid();
        // The skin is looked up through ParkourGuiHelper by UUID and player name. The face is
        // drawn 10 pixels square, 1 pixel above the text line.
        ResourceLocation skin = ParkourGuiHelper.getSkin(recordUuid, record.getPlayerName());
        // Any failure while drawing the face is swallowed, so the name and time still draw and
        // curX still advances 13 pixels.
        try {
            PlayerFaceRenderer.m_280029_(graphics, skin, curX, textY - 1, 10, true, false);
        } catch (Throwable ignored) {}
        curX += 13;

        graphics.m_280614_(this.f_96547_, nameComp, curX, textY, 0xFFFFFF, false);
        curX += nameWidth;

        graphics.m_280614_(this.f_96547_, timeComp, curX, textY, 0xFFFFFF, false);

        // Buttons are drawn last, over the panel and the headline.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
