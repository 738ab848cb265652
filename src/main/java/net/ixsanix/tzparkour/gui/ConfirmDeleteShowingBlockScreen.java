/*
 * Confirms removing the showing block from a parkour message. On confirmation it re-sends the
 * message through CreateMessageBlockPacket with no showing block, instead of deleting the message
 * itself. m_7856_ builds the question around the message text, sizes the panel and adds the Delete
 * and Back buttons. m_88315_ draws the panel each frame from the guiWidth and question stored
 * there.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.ixsanix.tzparkour.network.CreateMessageBlockPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ParkourMessage;

public class ConfirmDeleteShowingBlockScreen extends Screen {
    private final ParkourMessage message;
    private int guiWidth = 260;
    private final int guiHeight = 90;
    private net.minecraft.network.chat.Component question;

    public ConfirmDeleteShowingBlockScreen(ParkourMessage message) {
        super(net.minecraft.network.chat.Component.m_237113_("Delete Showing Block"));
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        // The message text is quoted and highlighted inside the question, so its length drives the
        // panel width computed next.
        this.question = net.minecraft.network.chat.Component.m_237113_("Do you want to delete showing block for: ")
            .m_7220_(net.minecraft.network.chat.Component.m_237113_("\"" + message.getMessage() + "\"").m_130944_(net.minecraft.ChatFormatting.LIGHT_PURPLE, net.minecraft.ChatFormatting.BOLD))
            .m_7220_(net.minecraft.network.chat.Component.m_237113_("?"));
        int textWidth = this.f_96547_.m_92852_(this.question);
        // The panel is at least 260 wide, otherwise the text width plus 40: a 320-pixel question
        // gives a 360-pixel panel with 20 pixels of margin on each side of the text.
        this.guiWidth = Math.max(260, textWidth + 40);
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        int btnWidth = 90;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // 90 + 20 + 90 = 200, so in a 360-wide panel btnStartX is x + 80.
        int btnStartX = x + (this.guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237113_("Delete").m_130940_(net.minecraft.ChatFormatting.RED), btn -> deleteShowingBlock())
                .m_252987_(btnStartX, y + 50, btnWidth, btnHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237113_("Back"), btn -> this.m_7379_())
                .m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight)
                .m_253136_());
    }

    private void deleteShowingBlock() {
        // Send packet to server to update the message block and set mode to Distance
        ModMessages.sendToServer(new CreateMessageBlockPacket(
            message.getPos(),
            message.getMessage(),
            ParkourMessage.DEFAULT_VISIBILITY_DISTANCE,
            null, // showingBlock = null
            message.getSectionName()
        ));
        
        // The chat line is shown right after sending; no result from the server is awaited.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(net.minecraft.network.chat.Component.m_237113_("Showing block deleted. Message set to Distance mode.").m_130940_(net.minecraft.ChatFormatting.RED));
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
