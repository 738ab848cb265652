/*
 * Asks the user to confirm deleting one checkpoint of a ParkourSection. The checkpoint is
 * identified by its position, and its index appears only in the question text. m_7856_ builds the
 * question first and sizes the panel from its text width, and m_88315_ reuses that width and
 * question to draw. Yes sends DeleteCheckpointPacket, removes the checkpoint from the local
 * section, posts a chat line and calls m_7379_. No only calls m_7379_.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.DeleteCheckpointPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class ConfirmDeleteCheckpointScreen extends Screen {
    private final ParkourSection section;
    private final BlockPos checkpointPos;
    private final int checkpointIndex;
    /**
     * Not final because m_7856_ replaces it with a width fitted to the question.
     */
    private int guiWidth = 240;
    private final int guiHeight = 90;

    /**
     * Stays null until m_7856_ runs, which is why m_88315_ checks it before drawing.
     */
    private Component question;

    public ConfirmDeleteCheckpointScreen(ParkourSection section, BlockPos checkpointPos, int checkpointIndex) {
        super(Component.m_237113_("Delete Checkpoint"));
        this.section = section;
        this.checkpointPos = checkpointPos;
        this.checkpointIndex = checkpointIndex;
    }

    @Override
    protected void m_7856_() {
        question = Component.m_237113_("Delete Checkpoint ")
                .m_7220_(Component.m_237113_(String.valueOf(checkpointIndex)).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("?"));

        int textWidth = this.f_96547_.m_92852_(question);
        // Adds 50 pixels of padding with a floor of 220: a 200-wide question gives 250, and a
        // 150-wide one gives 220.
        this.guiWidth = Math.max(220, textWidth + 50);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // The two 75-wide buttons and the 20-pixel gap span 170, so in a 220-wide panel the row
        // starts (220 - 170) / 2 = 25 pixels in.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Yes").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                btn -> deleteCheckpoint()
        ).m_252987_(btnStartX, y + 50, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("No"),
                btn -> this.m_7379_()
        ).m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight).m_253136_());
    }

    private void deleteCheckpoint() {
        // The server is told which section by its start and end positions. The same checkpoint is
        // then removed from the local section object.
        ModMessages.sendToServer(new DeleteCheckpointPacket(section.getStartPos(), section.getEndPos(), checkpointPos));
        section.removeCheckpoint(checkpointPos);
        // Chat feedback is skipped when there is no client or player, but by then the packet and
        // the local removal have already happened.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Checkpoint deleted.").m_130940_(ChatFormatting.RED));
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
