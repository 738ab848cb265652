/*
 * Confirmation for resetting one player's duel points, taken from a PlayerScore given at
 * construction. Initialisation measures the three text pieces and the head slot to widen the
 * panel, then centres Yes and No buttons. Rendering measures them again each frame and draws the
 * prefix, the player's face, the name and the question mark one after another with a running x
 * position. Yes sends a ResetDuelPointsPacket carrying the player's UUID. Yes, No and key code 256
 * all open the leaderboard on its DUELS tab, and no local duel data is cleared here.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.ResetDuelPointsPacket;
import net.ixsanix.tzparkour.parkour.PlayerScore;

/**
 * Screen pour confirmer la réinitialisation d'un score de duel
 */
public class ConfirmResetDuelPointsScreen extends Screen {

    /**
     * Source of both the displayed name and the UUID sent to the server; it must be non-null
     * because initialisation and rendering read it directly.
     */
    private final PlayerScore score;
    /**
     * Overwritten in initialisation from the measured line width.
     */
    private int guiWidth = 320;
    private final int guiHeight = 95;

    public ConfirmResetDuelPointsScreen(PlayerScore score) {
        super(Component.m_237113_("Reset Duel Points"));
        this.score = score;
    }

    @Override
    protected void m_7856_() {
        // Calculer la largeur nécessaire pour tout afficher sur une seule ligne
        Component part1 = Component.m_237113_("Do you really want Reset Duel Points for ").m_130940_(ChatFormatting.YELLOW);
        Component playerName = Component.m_237113_(score.getPlayerName()).m_130940_(ChatFormatting.AQUA);
        Component part3 = Component.m_237113_("?").m_130940_(ChatFormatting.YELLOW);

        int part1Width = this.f_96547_.m_92852_(part1);
        int nameWidth = this.f_96547_.m_92852_(playerName);
        int part3Width = this.f_96547_.m_92852_(part3);
        // 10 = tête du joueur
        int totalContentWidth = part1Width + 10 + 4 + nameWidth + part3Width;

        // The minimum is 280; with the 259 above it becomes 299, leaving 20 pixels on each side.
        guiWidth = Math.max(280, totalContentWidth + 40);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int btnWidth = 75;
        int btnHeight = 20;
        int spacing = 25;
        int totalBtnWidth = btnWidth * 2 + spacing;
        // 75 + 25 + 75 makes 175 in total, so a 280-wide panel puts Yes at x + 52 and No at x +
        // 152.
        int btnStartX = x + (guiWidth - totalBtnWidth) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Yes").m_130940_(ChatFormatting.WHITE), btn -> {
            resetDuelPoints();
        }).m_252987_(btnStartX, y + 54, btnWidth, btnHeight).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("No").m_130940_(ChatFormatting.WHITE), btn -> {
            returnToDuels();
        }).m_252987_(btnStartX + btnWidth + spacing, y + 54, btnWidth, btnHeight).m_253136_());
    }

    private void resetDuelPoints() {
        // Envoyer le paquet au serveur
        ModMessages.sendToServer(new ResetDuelPointsPacket(score.getPlayerUuid()));

        // Retourner aux duels
        returnToDuels();
    }

    private void returnToDuels() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new ParkourLeaderboardScreen(ParkourLeaderboardScreen.Tab.DUELS));
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            returnToDuels();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF2A2A2A);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFFFF5555);

        // Construire et centrer le texte complet
        Component part1 = Component.m_237113_("Do you really want Reset Duel Points for ").m_130940_(ChatFormatting.YELLOW);
        Component playerName = Component.m_237113_(score.getPlayerName()).m_130940_(ChatFormatting.AQUA);
        Component part3 = Component.m_237113_("?").m_130940_(ChatFormatting.YELLOW);

        int part1Width = this.f_96547_.m_92852_(part1);
        int nameWidth = this.f_96547_.m_92852_(playerName);
        int part3Width = this.f_96547_.m_92852_(part3);
        // 10 = tête du joueur
        int totalWidth = part1Width + 10 + 3 + nameWidth + part3Width;

        // Centres the whole line as a block; with guiWidth 299 and totalWidth 258 it starts at x +
        // 20.
        int curX = x + (guiWidth - totalWidth) / 2;
        int textY = y + 22;

        graphics.m_280614_(this.f_96547_, part1, curX, textY, 0xFFFF55, false);
        curX += part1Width;

        // Tête du joueur
        ResourceLocation skin = ParkourGuiHelper.getSkin(score.getPlayerUuid(), score.getPlayerName());
        // Any error while drawing the face is swallowed, so the rest of the line and the buttons
        // still render.
        try {
            PlayerFaceRenderer.m_280029_(graphics, skin, curX, textY - 1, 10, true, false);
        } catch (Throwable ignored) {}
        // Advances by the full head slot even when drawing failed, which keeps the name in place.
        curX += 13; // 10 (tête) + 3 espace

        // Nom du joueur en cyan (après la tête)
        graphics.m_280614_(this.f_96547_, playerName, curX, textY, 0x55FFFF, false);
        curX += nameWidth;

        graphics.m_280614_(this.f_96547_, part3, curX, textY, 0xFFFF55, false);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
