/*
 * Draws a temporary banner at the top of the HUD after a podium placement: a large crown coloured
 * by rank, with a line below naming the rank, the table and the section. show stores the data and
 * a start time, and is ignored when big texts are disabled. render, called each frame, fades the
 * banner in and out over 5500 ms. It clears the banner when the time is up or when the rank is
 * outside 1 to 3.
 */
package net.ixsanix.tzparkour.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

public class ParkourBannerOverlay {
    private static int rank = 0;
    private static boolean isPro = true;
    private static String sectionName = "";
    /**
     * A value of 0 means no banner. render checks this first and sets it back to 0 when the banner
     * ends.
     */
    private static long showStartTime = 0;
    private static final long DURATION_MS = 5500;
    private static final long FADE_IN_MS = 300;
    private static final long FADE_OUT_MS = 600;

    public static void show(int r, boolean pro, String secName) {
        if (!ClientParkourManager.isBigTextsEnabled()) return;
        rank = r;
        isPro = pro;
        // A null section name becomes empty, so the sentence can still be built.
        sectionName = secName != null ? secName : "";
        showStartTime = System.currentTimeMillis();
    }

    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {
        if (showStartTime == 0) return;

        long elapsed = System.currentTimeMillis() - showStartTime;
        // Only podium ranks get a banner
        if (elapsed >= DURATION_MS || rank < 1 || rank > 3) {
            showStartTime = 0;
            return;
        }

        float alpha = 1.0F;
        // Fades in over 300 ms and out over the last 600 ms. At 150 ms alpha is 0.5, and at 5200
        // ms, 300 ms before the end, it is 0.5 as well.
        if (elapsed < FADE_IN_MS) {
            alpha = elapsed / (float) FADE_IN_MS;
        } else if (elapsed > DURATION_MS - FADE_OUT_MS) {
            alpha = (DURATION_MS - elapsed) / (float) FADE_OUT_MS;
        }
        alpha = Math.max(0.0F, Math.min(1.0F, alpha));
        if (alpha <= 0.01F) return;

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        ChatFormatting rankColor;
        // First place is gold, second white and third yellow; the crown and the rank number share
        // this colour.
        if (rank == 1) rankColor = ChatFormatting.GOLD;
        else if (rank == 2) rankColor = ChatFormatting.WHITE;
        else rankColor = ChatFormatting.YELLOW;

        Component crownComp = Component.m_237113_("♔").m_130940_(rankColor);
        // isPro chooses which table label appears in the sentence.
        String rankTable = isPro ? "Top15" : "Nub15";
        MutableComponent textComp = Component.m_237113_("▄ █ You are now ").m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_("#" + rank).m_130940_(rankColor))
                .m_7220_(Component.m_237113_(" in ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(rankTable).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(" on ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(sectionName).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(" █ ▄").m_130940_(ChatFormatting.WHITE));

        int centerX = screenWidth / 2;
        int topY = 32;

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);

        graphics.m_280168_().m_85836_();
        float crownScale = 8.5F;
        int crownWidth = font.m_92852_(crownComp);

        graphics.m_280168_().m_252880_(centerX, topY, 0);
        graphics.m_280168_().m_85841_(crownScale, crownScale, 1.0F);
        graphics.m_280614_(font, crownComp, -crownWidth / 2, 0, 0xFFFFFF, true);
        graphics.m_280168_().m_85849_();

        graphics.m_280168_().m_85836_();
        int textWidth = font.m_92852_(textComp);
        // The sentence shrinks to fit the screen width minus 20 and is never drawn above 1.6x. The
        // space allowed never drops below 100 units. For example, a 400-wide line on a 320-wide
        // screen gets a scale of 300 / 400 = 0.75.
        float maxAllowedWidth = Math.max(100.0F, screenWidth - 20.0F);
        float textScale = Math.min(1.6F, maxAllowedWidth / (float) textWidth);

        // 76 units is about one 9-unit text line scaled by 8.5, which puts the sentence just under
        // the crown.
        graphics.m_280168_().m_252880_(centerX, topY + 76, 0);
        graphics.m_280168_().m_85841_(textScale, textScale, 1.0F);
        graphics.m_280614_(font, textComp, -textWidth / 2, 0, 0xFFFFFF, true);
        graphics.m_280168_().m_85849_();

        // Restores opaque white so the fade does not carry over to later HUD draws.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
