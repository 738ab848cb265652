/*
 * Asks the user to confirm deleting a ParkourMessage, quoting the message text inside the
 * question. m_7856_ builds the question and widens the panel to fit it, and m_88315_ centres the
 * same question using that width. Delete sends DeleteMessageBlockPacket for the message's
 * position, removes the message from ClientParkourManager, posts a chat line and calls m_7379_.
 * Back only calls m_7379_.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.DeleteMessageBlockPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourMessage;

public class ConfirmDeleteMessageScreen extends Screen {
    private final ParkourMessage message;
    private int guiWidth = 260;
    private final int guiHeight = 90;

    private Component question;

    public ConfirmDeleteMessageScreen(ParkourMessage message) {
        super(Component.m_237113_("Delete Message"));
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        // The message text is inserted whole between quotes, with no wrapping or cutting, so a
        // long message widens the whole panel.
        question = Component.m_237113_("Do you want to delete message: ")
                .m_7220_(Component.m_237113_("\"" + message.getMessage() + "\"").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("?"));

        int textWidth = this.f_96547_.m_92852_(question);
        // Padding here is 40 with a floor of 260: a 300-wide question gives 340, and a 180-wide
        // one gives 260.
        this.guiWidth = Math.max(260, textWidth + 40);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 90;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // Buttons are 90 wide here, so the row spans 200 and starts (260 - 200) / 2 = 30 pixels in
        // at the minimum width.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Delete").m_130940_(ChatFormatting.RED),
                btn -> deleteMessage()
        ).m_252987_(btnStartX, y + 50, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Back"),
                btn -> this.m_7379_()
        ).m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight).m_253136_());
    }

    private void deleteMessage() {
        ModMessages.sendToServer(new DeleteMessageBlockPacket(message.getPos()));
        // The local entry is removed right after the request, keyed by the same position the
        // packet carries.
        ClientParkourManager.removeMessage(message.getPos());
        // Chat feedback needs both the client and its player; without them only the feedback is
        // skipped.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Message block deleted.").m_130940_(ChatFormatting.RED));
        }
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Drop Shadow
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);

        // Background & Border
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF2A2A2A);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFFFF5555);

        if (question != null) {
            int textWidth = this.f_96547_.m_92852_(question);
            graphics.m_280614_(this.f_96547_, question, x + (guiWidth - textWidth) / 2, y + 20, 0xFFFFFF, false);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
