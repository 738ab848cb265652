/*
 * Confirmation for giving up the current duel. Initialisation sizes the panel to the bold question
 * and centres two 80-wide buttons; rendering draws the panel and question from the stored width.
 * Yes sends a DuelGiveUpPacket, then resets the client's duel flags, duel section name and local
 * state through ClientParkourManager before closing. No closes without sending anything. Unlike
 * the other confirmation screens, it opens no other screen and has no key override.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.DuelGiveUpPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

/**
 * Screen pour confirmer l'abandon d'un duel
 */
public class ConfirmSurrenderDuelScreen extends Screen {

    /**
     * Replaced in initialisation by the measured text width plus 40, never below 260.
     */
    private int guiWidth = 260; // Largeur dynamique
    private final int guiHeight = 90;

    private Component question;

    public ConfirmSurrenderDuelScreen() {
        super(Component.m_237113_("Surrender Duel"));
    }

    @Override
    protected void m_7856_() {
        // Construire le texte et calculer la largeur nécessaire
        question = Component.m_237113_("Do you want to surrender?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD);

        int textWidth = this.f_96547_.m_92852_(question);
        // For example, a 240-wide question gives 280, leaving 20 pixels on each side.
        guiWidth = Math.max(260, textWidth + 40); // +40 pour marges

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 80;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // 80 + 20 + 80 makes 180, so a 260-wide panel starts Yes at x + 40.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Yes").m_130940_(ChatFormatting.WHITE), btn -> {
            surrender();
        }).m_252987_(btnStartX, y + 48, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("No").m_130940_(ChatFormatting.WHITE), btn -> {
            this.m_7379_();
        }).m_252987_(btnStartX + btnWidth + spacing, y + 48, btnWidth, btnHeight).m_253136_());
    }

    private void surrender() {
        // Envoyer le paquet d'abandon au serveur
        ModMessages.sendToServer(new DuelGiveUpPacket());

        // Nettoyer l'état local
        ClientParkourManager.setInDuel(false);
        ClientParkourManager.setDuelFrozen(false);
        ClientParkourManager.setDuelSectionName(null);
        // resetLocal runs after the duel fields have been cleared.
        ClientParkourManager.resetLocal();

        // Fermer l'écran
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF2A2A2A);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFFFF5555);

        // question is null before initialisation has run.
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
