/*
 * Confirms deletion of a parkour zone and, on confirmation, sends the whole ParkourZone object to
 * the server in a DeleteParkourZonePacket. m_7856_ builds the question, numbered when the index
 * allows it, sizes the panel and adds the Yes and No buttons. m_88315_ draws the shadow, body,
 * border and question each frame, using the guiWidth and question stored by m_7856_.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.DeleteParkourZonePacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ParkourZone;

public class ConfirmDeleteZoneScreen extends Screen {
    private final ParkourZone zone;
    /**
     * Used for display only; values of zero or less give the unnumbered bold "Delete Zone?".
     */
    private final int zoneIndex;
    private int guiWidth = 240;
    private final int guiHeight = 90;
    private Component question;

    public ConfirmDeleteZoneScreen(ParkourZone zone, int zoneIndex) {
        super(Component.m_237113_("Delete Zone"));
        this.zone = zone;
        this.zoneIndex = zoneIndex;
    }

    @Override
    protected void m_7856_() {
        if (zoneIndex > 0) {
            question = Component.m_237113_("Delete Zone ")
                .m_7220_(Component.m_237113_(String.valueOf(zoneIndex))
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("?"));
        } else {
            question = Component.m_237113_("Delete Zone?").m_130940_(ChatFormatting.BOLD);
        }
        
        int textWidth = this.f_96547_.m_92852_(question);
        // The width is the text plus 50, with a floor of 220: 160 pixels of text gives 220, and
        // 210 gives 260.
        this.guiWidth = Math.max(220, textWidth + 50);
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // 170 pixels of buttons in a 260-wide panel put btnStartX at x + 45.
        int btnStartX = x + (this.guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Yes").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), btn -> deleteZone())
                .m_252987_(btnStartX, y + 50, btnWidth, btnHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("No"), btn -> this.m_7379_())
                .m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight)
                .m_253136_());
    }

    private void deleteZone() {
        // The zone is passed whole rather than by a position; what identifies it on the server is
        // up to DeleteParkourZonePacket.
        ModMessages.sendToServer(new DeleteParkourZonePacket(zone));
        // The chat feedback is local and shown before any server reply.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Zone deleted.").m_130940_(ChatFormatting.RED));
        }
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        // The shadow is offset by 3 and covered by the body drawn next, leaving a strip visible on
        // the right and bottom.
        graphics.m_280509_(x + 3, y + 3, x + this.guiWidth + 3, y + this.guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + this.guiWidth, y + this.guiHeight, 0xFF2A2A2A);
        graphics.m_280637_(x, y, this.guiWidth, this.guiHeight, 0xFFFF5555);
        // Skips the text until m_7856_ has set question.
        if (question != null) {
            graphics.m_280614_(this.f_96547_, question, x + (this.guiWidth - this.f_96547_.m_92852_(question)) / 2, y + 20, 0xFFFFFF, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
