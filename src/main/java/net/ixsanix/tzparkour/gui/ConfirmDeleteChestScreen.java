/*
 * Asks the user to confirm deleting one ParkourChest, reached from the Delete Chest button of
 * ChestOptionsScreen. m_7856_ builds the question from the chest's number and section name, then
 * fits the panel width to it before placing the Yes and No buttons underneath. Yes asks the server
 * to delete the chest at its position, drops it from ClientParkourManager, posts a chat line and
 * calls m_7379_. No only calls m_7379_.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.DeleteParkourChestPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;

public class ConfirmDeleteChestScreen extends Screen {
    private final ParkourChest chest;
    /**
     * Starts at 260, but m_7856_ overwrites it with max(240, text width + 50), so the panel can
     * end up narrower than this initial value.
     */
    private int guiWidth = 260;
    private final int guiHeight = 90;

    private Component question;

    public ConfirmDeleteChestScreen(ParkourChest chest) {
        super(Component.m_237113_("Delete Chest"));
        this.chest = chest;
    }

    @Override
    protected void m_7856_() {
        int chestIndex = ClientParkourManager.getChestIndexForSection(chest);
        // Follows the same numbering rule as the title in ChestOptionsScreen: index 2 gives
        // "Delete Chest 2 for <section>?", and zero or below omits the number.
        String chestNumStr = chestIndex > 0 ? " " + chestIndex : "";
        question = Component.m_237113_("Delete Chest" + chestNumStr + " for ")
                .m_7220_(Component.m_237113_(chest.getSectionName()).m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("?"));

        int textWidth = this.f_96547_.m_92852_(question);
        this.guiWidth = Math.max(240, textWidth + 50);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // At the 240-pixel minimum, the 170-wide button row starts (240 - 170) / 2 = 35 pixels in
        // from the panel edge.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Yes").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                btn -> deleteChest()
        ).m_252987_(btnStartX, y + 50, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("No"),
                btn -> this.m_7379_()
        ).m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight).m_253136_());
    }

    private void deleteChest() {
        ModMessages.sendToServer(new DeleteParkourChestPacket(chest.getPos()));
        // Both the server request and the local removal identify the chest by its position alone.
        ClientParkourManager.removeChest(chest.getPos());
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Chest deleted.").m_130940_(ChatFormatting.RED));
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

        // question is null until m_7856_ has run, so nothing is drawn for it before then.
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
