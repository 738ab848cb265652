/*
 * Draws the in-run panel at the left edge, centred vertically. It shows the section name, the
 * running time, the teleport count and the personal best, all read from ClientParkourManager each
 * frame. Nothing is drawn unless a run is active with a section, and the box is sized to the
 * widest of the four lines.
 */
package net.ixsanix.tzparkour.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class ParkourTimerOverlay {

    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {

        if (!ClientParkourManager.isRunning()) {
            return;
        }

        ParkourSection section = ClientParkourManager.getActiveSection();
        if (section == null) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        String nameStr = section.getName();
        String timeStr = ClientParkourManager.formatTime(ClientParkourManager.getElapsedTimeMillis());
        String teleportsStr = "Teleports " + ClientParkourManager.getTeleportCount();

        Long personalBest = ClientParkourManager.getPersonalBest(section);
        // A null personal best means no time is recorded, and it is shown as n/a.
        String bestTimeStr = "Best Time: " + (personalBest != null ? ClientParkourManager.formatTime(personalBest) : "n/a");

        int nameWidth = font.m_92895_(nameStr);
        int timeWidth = font.m_92895_(timeStr);
        int teleportsWidth = font.m_92895_(teleportsStr);
        int bestTimeWidth = font.m_92895_(bestTimeStr);

        int contentWidth = Math.max(Math.max(nameWidth, timeWidth), Math.max(teleportsWidth, bestTimeWidth));

        int x = 15;

        // The box is 16 wider than the longest line and 58 tall, enough for four rows 14 apart. On
        // a 240-high screen, y = 120 - 29 = 91.
        int boxWidth = contentWidth + 16;
        int boxHeight = 58;
        int y = (screenHeight / 2) - (boxHeight / 2);

        // The translucent fill is drawn first so the border and text sit on top. Its corner is 4
        // left of and 4 above the text origin.
        graphics.m_280509_(x - 4, y - 4, x + boxWidth, y + boxHeight, 0x88000000);

        int borderColor = 0xAA55FF55;
        // The outline is given a width and height of boxWidth + 4 and boxHeight + 4, which matches
        // the fill rectangle.
        graphics.m_280637_(x - 4, y - 4, boxWidth + 4, boxHeight + 4, borderColor);

        // Rows start 1 below the top and are spaced 14 apart: name, time, teleports, then best
        // time.
        graphics.m_280614_(font, Component.m_237113_(nameStr), x + 2, y + 1, 0xFFFFAA00, true);

        graphics.m_280614_(font, Component.m_237113_(timeStr), x + 2, y + 15, 0xFF55FF55, true);

        graphics.m_280614_(font, Component.m_237113_(teleportsStr), x + 2, y + 29, 0xFFAAAAAA, true);

        graphics.m_280614_(font, Component.m_237113_(bestTimeStr), x + 2, y + 43, 0xFFFFFF55, true);
    }
}
