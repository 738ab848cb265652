/*
 * Asks the user to confirm wiping every recorded time. Initialisation builds the question with
 * bold "All Times", sizes the panel to fit it, and centres Yes and No buttons under it. Rendering
 * redraws the panel from the same guiWidth, so both steps must agree on it. Yes sends a
 * ResetAllTimesPacket, then clears local section records and personal bests straight away without
 * waiting for a server reply. Yes, No and key code 256 all lead to a new
 * SectionsLeaderboardScreen.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.ResetAllTimesPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

/**
 * Screen pour confirmer la réinitialisation de TOUS les temps
 */
public class ConfirmResetAllTimesScreen extends Screen {

    /**
     * Starting width only; it is replaced during initialisation once the question's rendered width
     * is known, and the render method reads it back.
     */
    private int guiWidth = 260;
    private final int guiHeight = 90;

    /**
     * Stays null until initialisation, which is why rendering checks it before drawing.
     */
    private Component question;

    public ConfirmResetAllTimesScreen() {
        super(Component.m_237113_("Reset All Times"));
    }

    @Override
    protected void m_7856_() {
        // Construire le texte complet
        question = Component.m_237113_("Do you want Reset ").m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_("All Times").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("?").m_130940_(ChatFormatting.WHITE));

        int textWidth = this.f_96547_.m_92852_(question);
        // The panel is at least 250 wide and leaves 25 pixels of margin on each side of the text;
        // a 230-wide question gives 280, and a 150-wide one stays at 250.
        guiWidth = Math.max(250, textWidth + 50);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 20;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // Two 75-wide buttons plus a 20 gap make 170, so with guiWidth 250 the Yes button starts
        // at x + 40 and No at x + 135.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Yes").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), btn -> {
            resetAllTimes();
        }).m_252987_(btnStartX, y + 50, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("No"), btn -> {
            returnToLeaderboard();
        }).m_252987_(btnStartX + btnWidth + spacing, y + 50, btnWidth, btnHeight).m_253136_());
    }

    private void resetAllTimes() {
        // Envoyer le paquet au serveur pour réinitialiser TOUS les temps
        ModMessages.sendToServer(new ResetAllTimesPacket());

        // Nettoyer aussi les données locales
        for (ParkourSection s : ClientParkourManager.getSections()) {
            // Local clearing covers every section the client manager currently returns, so the
            // leaderboard opened next shows empty data even before the server answers.
            s.clearRecords();
        }
        ClientParkourManager.clearAllPersonalBests();

        // Retourner au leaderboard
        returnToLeaderboard();
    }

    private void returnToLeaderboard() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new SectionsLeaderboardScreen());
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 goes back to the leaderboard instead of using the base handling; other keys
        // fall through to super.
        if (keyCode == 256) {
            returnToLeaderboard();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Recomputed each frame from the current screen size and the guiWidth set in
        // initialisation, so the panel sits where the buttons were placed.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // The drop shadow, offset by 3 pixels, is drawn first, then the panel fill over it, then
        // the outline on top.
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
