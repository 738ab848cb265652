/*
 * Confirms deletion of a named parkour section, then asks the server to delete it by its start and
 * end positions and drops the same section from ClientParkourManager at once. m_7856_ builds the
 * question from the section name, widens the panel to fit and places the Delete and Back buttons.
 * m_88315_ redraws the panel and text each frame from the stored guiWidth and question.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.ixsanix.tzparkour.network.DeleteParkourSectionPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class ConfirmDeleteSectionScreen extends Screen {
    private final ParkourSection section;
    private int guiWidth = 260;
    private final int guiHeight = 90;
    private net.minecraft.network.chat.Component question;

    public ConfirmDeleteSectionScreen(ParkourSection section) {
        super(net.minecraft.network.chat.Component.m_237113_("Delete Section"));
        this.section = section;
    }

    @Override
    protected void m_7856_() {
        // Compose the question message
        this.question = net.minecraft.network.chat.Component.m_237113_("Do you want to delete ")
            .m_7220_(net.minecraft.network.chat.Component.m_237113_(section.getName()).m_130944_(net.minecraft.ChatFormatting.YELLOW, net.minecraft.ChatFormatting.BOLD))
            .m_7220_(net.minecraft.network.chat.Component.m_237113_(" parkour section?"));
        int textWidth = this.f_96547_.m_92852_(this.question);
        // The +40 margin leaves at least 20 pixels on each side of the text, with a floor of 260:
        // a 300-pixel question gives 340, and a 180-pixel one stays at 260. Long section names
        // therefore widen the panel rather than overflow it.
        this.guiWidth = Math.max(260, textWidth + 40);
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        int btnWidth = 90;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // Two 90-wide buttons plus the 20 gap span 200, so in a 340-wide panel btnStartX is x + 70
        // and Back starts 110 further right.
        int btnStartX = x + (this.guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237113_("Delete").m_130940_(net.minecraft.ChatFormatting.RED), btn -> deleteSection())
                .m_252987_(btnStartX, y + 50, btnWidth, btnHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237113_("Back"), btn -> this.m_7379_())
                .m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight)
                .m_253136_());
    }

    private void deleteSection() {
        // The start and end positions together identify the section, and the local removal on the
        // next line uses the same pair, so both sides drop the same entry.
        ModMessages.sendToServer(new DeleteParkourSectionPacket(section.getStartPos(), section.getEndPos()));
        // The local copy goes right away, without waiting for any reply from the server.
        ClientParkourManager.removeSection(section.getStartPos(), section.getEndPos());
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(net.minecraft.network.chat.Component.m_237113_("Parkour section \"" + section.getName() + "\" deleted.").m_130940_(net.minecraft.ChatFormatting.RED));
        }
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics); // renderBackground
        // Uses the same centring formula as m_7856_, so the panel drawn here lines up with the
        // buttons placed there.
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        // Shadow
        graphics.m_280509_(x + 3, y + 3, x + this.guiWidth + 3, y + this.guiHeight + 3, 0x77000000);
        // Background
        graphics.m_280509_(x, y, x + this.guiWidth, y + this.guiHeight, 0xFF2A2A2A);
        // Border
        graphics.m_280637_(x, y, this.guiWidth, this.guiHeight, 0xFFFF5555);
        // Question text
        if (this.question != null) {
            graphics.m_280614_(this.f_96547_, this.question, x + (this.guiWidth - this.f_96547_.m_92852_(this.question)) / 2, y + 20, 0xFFFFFF, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
