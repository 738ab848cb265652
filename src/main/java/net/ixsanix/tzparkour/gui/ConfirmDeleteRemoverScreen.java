/*
 * Asks for confirmation before deleting a remove-items block and, on confirmation, sends a
 * DeleteParkourRemoverPacket that carries only the block's position. m_7856_ builds the question,
 * sizes the panel to fit it and adds the Yes and No buttons. m_88315_ redraws the panel each frame
 * from the guiWidth and question that m_7856_ stored. Both methods must keep the same centring
 * formula, or the buttons will no longer sit inside the panel.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.ixsanix.tzparkour.network.DeleteParkourRemoverPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourRemover;

public class ConfirmDeleteRemoverScreen extends Screen {

    private final ParkourRemover remover;
    private int guiWidth = 240;
    private final int guiHeight = 90;
    /**
     * The number shown in the question; only values above zero are printed, and anything else
     * falls back to the unnumbered wording.
     */
    private final int removerIndex;
    private net.minecraft.network.chat.Component question;

    public ConfirmDeleteRemoverScreen(ParkourRemover remover) {
        // Looks the number up in ClientParkourManager from the remover itself, for callers that do
        // not already know it.
        this(remover, ClientParkourManager.getRemoverIndexForSection(remover));
    }

    public ConfirmDeleteRemoverScreen(ParkourRemover remover, int removerIndex) {
        super(net.minecraft.network.chat.Component.m_237113_("Delete Remove Block"));
        this.remover = remover;
        this.removerIndex = removerIndex;
    }

    @Override
    protected void m_7856_() {
        // Compose the question, showing the block number when it is known
        if (removerIndex > 0) {
            question = net.minecraft.network.chat.Component.m_237113_("Delete ")
                .m_130940_(net.minecraft.ChatFormatting.WHITE)
                .m_7220_(net.minecraft.network.chat.Component.m_237113_("[Remove Items] Block " + removerIndex)
                    .m_130944_(net.minecraft.ChatFormatting.YELLOW, net.minecraft.ChatFormatting.BOLD))
                .m_7220_(net.minecraft.network.chat.Component.m_237113_(" ?")
                    .m_130940_(net.minecraft.ChatFormatting.WHITE));
        } else {
            question = net.minecraft.network.chat.Component.m_237113_("Delete ")
                .m_130940_(net.minecraft.ChatFormatting.WHITE)
                .m_7220_(net.minecraft.network.chat.Component.m_237113_("[Remove Items] Block")
                    .m_130944_(net.minecraft.ChatFormatting.YELLOW, net.minecraft.ChatFormatting.BOLD))
                .m_7220_(net.minecraft.network.chat.Component.m_237113_(" ?")
                    .m_130940_(net.minecraft.ChatFormatting.WHITE));
        }
        // The panel grows with the text but never drops below 220: a 200-pixel question gives 250,
        // and a 150-pixel one gives 220. The textWidth + 50 term leaves at least 25 pixels on each
        // side of the centred text.
        int textWidth = this.f_96547_.m_92852_(question);
        this.guiWidth = Math.max(220, textWidth + 50);
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 20;
        // Two 75-wide buttons with a 20 gap span 170, so in a 250-wide panel btnStartX is x + 40
        // and the No button starts 95 further right.
        int totalBtnWidth = btnWidth * 2 + spacing;
        int btnStartX = x + (this.guiWidth - totalBtnWidth) / 2;
        this.m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237113_("Yes").m_130944_(net.minecraft.ChatFormatting.RED, net.minecraft.ChatFormatting.BOLD), btn -> deleteRemover())
                .m_252987_(btnStartX, y + 50, btnWidth, btnHeight)
                .m_253136_());
        this.m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237113_("No"), btn -> this.m_7379_())
                .m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight)
                .m_253136_());
    }

    private void deleteRemover() {
        // Send packet to server to delete the remover
        ModMessages.sendToServer(new DeleteParkourRemoverPacket(remover.getPos()));
        // The chat line appears as soon as the packet is sent, and nothing here waits for the
        // server's answer. Both the client field and its player field are checked because either
        // may be absent.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(net.minecraft.network.chat.Component.m_237113_("Remove block deleted.").m_130940_(net.minecraft.ChatFormatting.RED));
        }
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics); // renderBackground
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        // Shadow
        graphics.m_280509_(x + 3, y + 3, x + this.guiWidth + 3, y + this.guiHeight + 3, 0x77000000);
        // Background
        graphics.m_280509_(x, y, x + this.guiWidth, y + this.guiHeight, 0xFF2A2A2A);
        // Border
        graphics.m_280637_(x, y, this.guiWidth, this.guiHeight, 0xFFFF5555);
        // Question text
        if (question != null) {
            graphics.m_280614_(this.f_96547_, question, x + (this.guiWidth - this.f_96547_.m_92852_(question)) / 2, y + 20, 0xFFFFFF, false);
        }
        // Called after the panel, so whatever the superclass draws lands on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
