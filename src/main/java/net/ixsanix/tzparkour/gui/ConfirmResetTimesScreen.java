/*
 * Confirmation for clearing the recorded times of one ParkourSection passed at construction.
 * Initialisation builds a bold question, widens the panel to fit it and centres Yes and No buttons
 * beneath. Rendering redraws the panel from the stored width. Yes sends a ResetSectionTimesPacket
 * identifying the section by its start and end positions, clears that section's local records and
 * personal best, then reopens SectionBestTimesScreen for the same section. No and key code 256
 * lead to that same screen.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.ResetSectionTimesPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

/**
 * Screen pour confirmer la réinitialisation des temps
 */
public class ConfirmResetTimesScreen extends Screen {

    /**
     * Used both to build the packet and to return to its best-times screen, so it must be
     * non-null.
     */
    private final ParkourSection section;
    private int guiWidth = 260;
    private final int guiHeight = 90;

    private Component question;

    public ConfirmResetTimesScreen(ParkourSection section) {
        super(Component.m_237113_("Reset Times"));
        this.section = section;
    }

    @Override
    protected void m_7856_() {
        // Construire le texte et calculer la largeur nécessaire
        question = Component.m_237113_("Do you really want reset times?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD);

        int textWidth = this.f_96547_.m_92852_(question);
        // For example, a 210-wide question gives 260; anything up to 200 wide keeps the 250
        // minimum.
        guiWidth = Math.max(250, textWidth + 50); // +50 pour marges

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // With guiWidth 260 and 170 of buttons, Yes starts at x + 45.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Yes").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), btn -> {
            resetTimes();
        }).m_252987_(btnStartX, y + 50, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("No"), btn -> {
            returnToBestTimes();
        }).m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight).m_253136_());
    }

    private void resetTimes() {
        // Envoyer le paquet au serveur
        ModMessages.sendToServer(new ResetSectionTimesPacket(section.getStartPos(), section.getEndPos()));

        // Nettoyer les données locales
        section.clearRecords();
        ClientParkourManager.clearPersonalBest(section);

        // Retourner aux best times
        returnToBestTimes();
    }

    private void returnToBestTimes() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new SectionBestTimesScreen(section));
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 returns to best times; all other keys go to the base handler.
        if (keyCode == 256) {
            returnToBestTimes();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Shadow, fill, then outline, in that order so each layer draws over the previous one.
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF2A2A2A);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFFFF5555);

        if (question != null) {
            graphics.m_280614_(this.f_96547_, question, x + (guiWidth - this.f_96547_.m_92852_(question)) / 2, y + 20, 0xFFFFFF, false);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
