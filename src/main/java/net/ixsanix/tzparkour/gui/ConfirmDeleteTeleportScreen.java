/*
 * Confirms deletion of a parkour teleport and, on confirmation, asks the server to delete it by
 * its source position. The caller supplies the teleport's number, which only changes the wording.
 * m_7856_ builds the question, sizes the panel and adds the Yes and No buttons. m_88315_ redraws
 * the panel and question each frame from the guiWidth and question saved by m_7856_.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.DeleteParkourTeleportPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ParkourTeleport;

public class ConfirmDeleteTeleportScreen extends Screen {

    private final ParkourTeleport teleport;
    /**
     * Only values above zero are shown in the question; zero or below gives the plain bold "Delete
     * Teleport?".
     */
    private final int teleportIndex;
    private int guiWidth = 240;
    private final int guiHeight = 90;
    private Component question;

    public ConfirmDeleteTeleportScreen(ParkourTeleport teleport, int teleportIndex) {
        super(Component.m_237113_("Delete Teleport"));
        this.teleport = teleport;
        this.teleportIndex = teleportIndex;
    }

    @Override
    protected void m_7856_() {
        // Compose the question, showing the teleport number when it is known
        if (teleportIndex > 0) {
            question = Component.m_237113_("Delete Teleport ")
                .m_7220_(Component.m_237113_(String.valueOf(teleportIndex))
                    .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("?"));
        } else {
            question = Component.m_237113_("Delete Teleport?").m_130940_(ChatFormatting.BOLD);
        }
        
        int textWidth = this.f_96547_.m_92852_(question);
        // Short questions keep the 220 floor, while a 190-pixel question gives 240. The +50 keeps
        // at least 25 pixels between the centred text and each side.
        this.guiWidth = Math.max(220, textWidth + 50);
        int x = (this.f_96543_ - this.guiWidth) / 2;
        int y = (this.f_96544_ - this.guiHeight) / 2;
        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // 75 + 20 + 75 = 170, so a 240-wide panel puts btnStartX at x + 35 and No at btnStartX +
        // 95.
        int btnStartX = x + (this.guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Yes").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), btn -> deleteTeleport())
                .m_252987_(btnStartX, y + 50, btnWidth, btnHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("No"), btn -> this.m_7379_())
                .m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight)
                .m_253136_());
    }

    private void deleteTeleport() {
        // Send packet to server to delete the teleport
        ModMessages.sendToServer(new DeleteParkourTeleportPacket(teleport.getSourcePos()));
        // The chat confirmation is local and appears before any reply from the server.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Teleport deleted.").m_130940_(ChatFormatting.RED));
        }
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics); // renderBackground
        // x and y repeat the m_7856_ formula each frame, so the panel stays aligned with the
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
        if (question != null) {
            graphics.m_280614_(this.f_96547_, question, x + (this.guiWidth - this.f_96547_.m_92852_(question)) / 2, y + 20, 0xFFFFFF, false);
        }
        // Drawn last, so the superclass output sits on top of the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
