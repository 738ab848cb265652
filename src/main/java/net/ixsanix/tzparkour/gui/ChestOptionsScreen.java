/*
 * Shows an options panel for one parkour chest, with Edit, Move, Delete and Cancel buttons plus a
 * ✕ button in the corner. Edit Chest passes the same ParkourChest to ChestSetupScreen, and Delete
 * Chest passes it to ConfirmDeleteChestScreen. Move Chest records the chest as relocating in
 * ClientParkourManager, selects its section there, and asks the server to delete the chest at its
 * current position. Cancel and ✕ both call m_7379_. m_7856_ and m_88315_ compute the panel origin
 * with the same formula, so the buttons placed in one line up with the panel drawn in the other.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.DeleteParkourChestPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class ChestOptionsScreen extends Screen {
    private final ParkourChest chest;
    private final int guiWidth = 240;
    private final int guiHeight = 155;

    public ChestOptionsScreen(ParkourChest chest) {
        super(Component.m_237113_("Chest Options"));
        this.chest = chest;
    }

    @Override
    protected void m_7856_() {
        // The panel is centred by halving the space left after guiWidth: with f_96543_ at 400, x =
        // (400 - 240) / 2 = 80.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 180;
        int btnHeight = 20;
        // Buttons are 180 wide inside a 240-wide panel, so each starts (240 - 180) / 2 = 30 pixels
        // in from the panel edge.
        int btnX = x + (guiWidth - btnWidth) / 2;

        // Edit Chest
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Edit Chest").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD),
                btn -> Minecraft.m_91087_().m_91152_(new ChestSetupScreen(chest))
        ).m_252987_(btnX, y + 36, btnWidth, btnHeight).m_253136_());

        // Move Chest
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Move Chest").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD),
                btn -> {
                    ClientParkourManager.setRelocatingChest(chest);
                    // Section names are compared ignoring case, and the first match wins. When no
                    // section matches, the active chest section is left as it was.
                    for (ParkourSection sec : ClientParkourManager.getSections()) {
                        if (sec.getName().equalsIgnoreCase(chest.getSectionName())) {
                            ClientParkourManager.setActiveChestSection(sec);
                            break;
                        }
                    }
                    // Unlike deleteChest in ConfirmDeleteChestScreen, no
                    // ClientParkourManager.removeChest call follows here. Only the server is asked
                    // to drop the chest at its current position.
                    ModMessages.sendToServer(new DeleteParkourChestPacket(chest.getPos()));
                    this.m_7379_();
                }
        ).m_252987_(btnX, y + 62, btnWidth, btnHeight).m_253136_());

        // Delete Chest
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Delete Chest").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                btn -> Minecraft.m_91087_().m_91152_(new ConfirmDeleteChestScreen(chest))
        ).m_252987_(btnX, y + 88, btnWidth, btnHeight).m_253136_());

        // Cancel
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Cancel").m_130940_(ChatFormatting.WHITE),
                btn -> this.m_7379_()
        ).m_252987_(btnX, y + 114, btnWidth, btnHeight).m_253136_());

        // [✕] Close button (X in top-right)
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("✕").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                btn -> this.m_7379_()
        ).m_252987_(x + guiWidth - 22, y + 5, 17, 17).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Background & Border
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xEE1A1A1A);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF00AAAA);

        // Title
        int chestIndex = ClientParkourManager.getChestIndexForSection(chest);
        // An index of zero or below drops the number, so the title reads "<section> Chest". An
        // index of 3 gives "<section> Chest 3".
        String chestNumStr = chestIndex > 0 ? " " + chestIndex : "";
        Component titleComp = Component.m_237113_(chest.getSectionName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" Chest" + chestNumStr).m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        graphics.m_280653_(this.f_96547_, titleComp, this.f_96543_ / 2, y + 12, 0xFFFFFF);

        // Title Separator Line
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 28, 0xFF00AAAA);

        // The superclass draw comes last, so the buttons appear on top of the panel and title.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
