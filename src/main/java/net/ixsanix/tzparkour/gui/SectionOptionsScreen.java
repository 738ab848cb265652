/*
 * Presents a centered 240x135 panel of actions for a single ParkourSection. Widget setup and
 * drawing each recompute the panel's top-left corner from the screen size, so the frame, title and
 * separator line up with the buttons. Edit Points sends the section's name to the server, switches
 * ClientParkourManager into editing that section, tells the local player to mark a new start block
 * and closes. Delete Section hands the same section to ConfirmDeleteSectionScreen, while Cancel
 * and the cross button only close.
 */
package net.ixsanix.tzparkour.gui;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.StartEditSectionPointsPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class SectionOptionsScreen extends Screen {

    private final ParkourSection section;
    /**
     * Panel size read by both the button layout and the drawn frame, so changing it moves both
     * together.
     */
    private final int guiWidth = 240;
    private final int guiHeight = 135;

    public SectionOptionsScreen(ParkourSection section) {
        super(Component.m_237113_("Section Options"));
        this.section = section;
    }

    @Override
    protected void m_7856_() {
        // Centers the panel with integer division; a 427-wide screen gives x = (427 - 240) / 2 =
        // 93.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 180;
        int btnHeight = 20;
        // Buttons are 180 wide, so they start (240 - 180) / 2 = 30 px inside the panel's left
        // edge.
        int centerX = x + (guiWidth - btnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Edit Points").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), btn -> {
            // The packet carries only the section name, while the client manager is given the
            // section object itself.
            ModMessages.sendToServer(new StartEditSectionPointsPacket(section.getName()));
            ClientParkourManager.startEditingSection(section);
            // The chat hint is skipped when there is no client or no local player, but the editing
            // state set above still applies.
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Edit Mode: Mark new Start block with right click.").m_130940_(ChatFormatting.YELLOW));
            }
            this.m_7379_();
        }).m_252987_(centerX, y + 36, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Delete Section").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), btn -> {
            Minecraft.m_91087_().m_91152_(new ConfirmDeleteSectionScreen(section));
        }).m_252987_(centerX, y + 62, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel").m_130940_(ChatFormatting.WHITE), btn -> {
            this.m_7379_();
        }).m_252987_(centerX, y + 88, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("\u2715").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> {
            // The cross gets a 17x17 box 22 px left of the panel's right edge, leaving a 5 px
            // margin at the top and the right.
            this.m_7379_();
        }).m_252987_(x + guiWidth - 22, y + 5, 17, 17).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        this.m_280273_(guiGraphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // The translucent dark fill is drawn before the yellow outline over the same rectangle, so
        // the outline stays visible.
        guiGraphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xEE1A1A1A);
        guiGraphics.m_280637_(x, y, guiWidth, guiHeight, 0xFFFFCC00);

        Component title = Component.m_237113_(section.getName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" Options").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        // Centered on half the screen width, which is also the panel's center because the panel is
        // centered.
        guiGraphics.m_280653_(this.f_96547_, title, this.f_96543_ / 2, y + 12, 0xFFFFFF);

        guiGraphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 28, 0xFFFFCC00);

        // Called last so the buttons are drawn over the panel background.
        super.m_88315_(guiGraphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
