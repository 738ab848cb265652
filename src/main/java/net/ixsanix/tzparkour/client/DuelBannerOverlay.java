/*
 * Shows the duel countdown and the duel result as large centred text. showCountdown and showResult
 * store static state and play sounds when called. render, called every frame, reads that state,
 * fades the text by elapsed wall-clock time and clears the state once it expires. A result takes
 * precedence over a countdown: showResult clears the step, and render returns after drawing a
 * result. Both entry points do nothing when big texts are disabled in ClientParkourManager.
 */
package net.ixsanix.tzparkour.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.sound.ModSounds;

public class DuelBannerOverlay {
    /**
     * The countdown step on screen: -1 means none, 0 the get-ready line, 1 to 5 the numbers, and 6
     * the GO line.
     */
    private static int currentStep = -1;
    private static long stepStartTime = 0;
    /**
     * How long the current step stays visible. It is set per step in showCountdown, and render
     * uses it for both the timeout and the fade-out.
     */
    private static long stepDurationMs = 0;

    private static boolean isResult = false;
    private static boolean isWinner = false;
    /**
     * Wall-clock start of the result banner. render sets it back to 0, together with isResult,
     * when the banner ends.
     */
    private static long resultStartTime = 0;
    private static final long RESULT_DURATION_MS = 5000;

    /**
     * Each step starts only when this is called; render never advances steps. Step 0 lasts 2000
     * ms, steps 1 to 5 last 1000 ms and step 6 lasts 1500 ms. Any other value keeps the previous
     * duration and is drawn as GO.
     */
    public static void showCountdown(int step) {
        if (!ClientParkourManager.isBigTextsEnabled()) return;

        currentStep = step;
        stepStartTime = System.currentTimeMillis();
        isResult = false;

        Minecraft mc = Minecraft.m_91087_();

        if (step == 0) {
            stepDurationMs = 2000;
            // A missing sound manager only skips the sound; the step still shows.
            if (mc.m_91106_() != null) {
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12216_.get(), 1.0F));
            }
        } else if (step >= 1 && step <= 5) {
            stepDurationMs = 1000;
            if (mc.m_91106_() != null) {
                // Pitch rises 0.15 per step, so step 1 plays at 1.0 and step 5 at 1.6.
                float pitch = 1.0F + (step - 1) * 0.15F;
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12215_.get(), pitch));
            }
        } else if (step == 6) {
            stepDurationMs = 1500;
            if (mc.m_91106_() != null) {
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12275_, 1.5F));
            }
        }
    }

    public static void showResult(boolean winner) {
        if (!ClientParkourManager.isBigTextsEnabled()) return;

        isResult = true;
        isWinner = winner;
        resultStartTime = System.currentTimeMillis();
        // Clearing the step stops a countdown still on screen from reappearing after the result
        // fades.
        currentStep = -1;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91106_() != null) {
            // Each outcome starts two sounds at once: one game sound and one mod sound.
            if (winner) {
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.0F));
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(ModSounds.APPLAUSE_SOUND.get(), 1.0F));
            } else {
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11738_, 0.8F));
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(ModSounds.DISAPPOINTMENT_SOUND.get(), 1.0F));
            }
        }
    }

    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2 - 30;

        if (isResult && resultStartTime > 0) {
            long elapsed = System.currentTimeMillis() - resultStartTime;
            // Expiry is handled here on the first frame after 5000 ms, not by a timer, so the
            // state stays set until render runs.
            if (elapsed >= RESULT_DURATION_MS) {
                isResult = false;
                resultStartTime = 0;
                return;
            }

            float alpha;
            // Fades in over 300 ms and out over the last 500 ms. At 150 ms alpha is 0.5, and at
            // 4750 ms (250 ms left) it is 0.5 again.
            if (elapsed < 300) {
                alpha = elapsed / 300.0F;
            } else if (elapsed > RESULT_DURATION_MS - 500) {
                alpha = (RESULT_DURATION_MS - elapsed) / 500.0F;
            } else {
                alpha = 1.0F;
            }
            alpha = Math.max(0.0F, Math.min(1.0F, alpha));
            // Frames that would be nearly invisible are skipped before the shader colour is
            // touched, so no reset is needed for them.
            if (alpha <= 0.01F) return;

            RenderSystem.enableBlend();
            // The shader colour tints every later draw, so it is set back to opaque white after
            // the text. Returning between these two points would leave other HUD elements faded.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);

            if (isWinner) {
                Component text = Component.m_237113_("♛ You have Won Duel! ♛")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);

                float scale = 3.0F;
                int textW = font.m_92852_(text);

                // Push, move to the centre and scale by 3, then draw at minus half the unscaled
                // width so the scaled text is centred. Pop restores the matrix for the other
                // overlays.
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(centerX, centerY, 0);
                graphics.m_280168_().m_85841_(scale, scale, 1.0F);
                graphics.m_280614_(font, text, -textW / 2, 0, 0xFFFFFF, true);
                graphics.m_280168_().m_85849_();
            } else {
                // The sad face is appended in red with bold switched off.
                Component text = Component.m_237113_("You have Lost! ")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237113_("☹").m_130938_(style -> style.m_131140_(ChatFormatting.RED).m_131136_(false)));

                float scale = 3.0F;
                int textW = font.m_92852_(text);

                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(centerX, centerY, 0);
                graphics.m_280168_().m_85841_(scale, scale, 1.0F);
                graphics.m_280614_(font, text, -textW / 2, 0, 0xFFFFFF, true);
                graphics.m_280168_().m_85849_();
            }
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            return;
        }

        if (currentStep >= 0 && stepStartTime > 0) {
            long elapsed = System.currentTimeMillis() - stepStartTime;
            // Only step 6 clears itself on expiry. Earlier steps remain in currentStep and draw
            // nothing until the next showCountdown call replaces them.
            if (elapsed >= stepDurationMs) {
                if (currentStep == 6) {
                    currentStep = -1;
                    stepStartTime = 0;
                }
                return;
            }

            float alpha = 1.0F;
            // Countdown steps have no fade-in, only a 300 ms fade-out. For example, a 1000 ms
            // number is at alpha (1000 - 850) / 300 = 0.5 at 850 ms.
            if (elapsed > stepDurationMs - 300) {
                alpha = (stepDurationMs - elapsed) / 300.0F;
            }
            alpha = Math.max(0.0F, Math.min(1.0F, alpha));
            if (alpha <= 0.01F) return;

            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);

            Component textComp;
            float scale;

            if (currentStep == 0) {
                textComp = Component.m_237113_("Get Ready for Duel!")
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
                scale = 2.8F;
            } else if (currentStep >= 1 && currentStep <= 5) {
                // Steps 1..5 show the numbers 5..1
                int countNum = 6 - currentStep;
                textComp = Component.m_237113_(String.valueOf(countNum))
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
                scale = 5.0F;
            } else {
                // Step 6 reaches this branch, and so does any step above 6.
                textComp = Component.m_237113_("GO!")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
                scale = 5.0F;
            }

            int textW = font.m_92852_(textComp);

            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(centerX, centerY, 0);
            graphics.m_280168_().m_85841_(scale, scale, 1.0F);
            graphics.m_280614_(font, textComp, -textW / 2, 0, 0xFFFFFF, true);
            graphics.m_280168_().m_85849_();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
