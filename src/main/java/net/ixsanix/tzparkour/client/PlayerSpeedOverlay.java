/*
 * Shows a centred horizontal-speed readout and, while a duel barrier is held in either hand, a
 * control hint, both on the client only. onClientTick recomputes currentSpeed once per tick at the
 * END phase, and render draws the last stored value using the screen width and height it is given.
 * As a result the readout changes at most once per tick, however often it is drawn.
 */
package net.ixsanix.tzparkour.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PlayerSpeedOverlay {

    /**
     * Last computed horizontal speed. It is written only by onClientTick and read by render, and
     * is reset to 0 whenever f_91074_ is null.
     */
    private static double currentSpeed = 0.0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Используем транспорт, если мы в нем, иначе самого игрока
            var p = mc.f_91074_.m_20202_() != null ? mc.f_91074_.m_20202_() : mc.f_91074_;

            // Считаем скорость (блоков в секунду)
            double dx = p.m_20185_() - p.f_19790_;
            double dz = p.m_20189_() - p.f_19792_;
            // Horizontal distance moved since the previous tick, scaled by 20. For example, dx =
            // 0.3 and dz = 0.4 give 0.5 * 20 = 10.0. Vertical movement is ignored.
            double spd = Math.sqrt(dx * dx + dz * dz) * 20.0;

            // Фильтрация дрожи
            currentSpeed = spd < 0.001 ? 0 : spd;
        } else {
            currentSpeed = 0;
        }
    }

    public static void render(GuiGraphics g, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91074_.m_21224_()) return;

        Font font = mc.f_91062_;

        // логика поиска высоты сердечек и воздуха
        int sy;
        // Pixel row for the speed line, counted up from the bottom edge h. It is 49 or 59 above h
        // depending on the two f_91074_ checks, 10 more when m_20202_ returns a LivingEntity, and
        // 35 when the f_91072_ check fails.
        if (mc.f_91072_ != null && mc.f_91072_.m_105205_()) {
            if (mc.f_91074_.m_21230_() <= 0 && mc.f_91074_.m_20146_() >= mc.f_91074_.m_6062_()) {
                sy = h - 49;
            } else {
                sy = h - 59;
            }
            if (mc.f_91074_.m_20202_() instanceof LivingEntity) {
                sy -= 10;
            }
        } else {
            sy = h - 35; // Дефолтная позиция
        }

        // основной вывод скорости
        if (ClientParkourManager.isShowSpeedEnabled()) {
            // Locale.ROOT keeps the decimal separator a dot in every locale, so 7.456 prints as
            // [7.46 B/s].
            String ss = String.format(Locale.ROOT, "[%.2f B/s]", currentSpeed);
            int sw = font.m_92895_(ss);
            int sx = (w - sw) / 2;

            // цвета для скорости
            int spdCol;
            // The checks run top-down, so the above-10.0 case wins over the 5.72 band. Values
            // between 2.0 and 5.72, such as 3.0, fall through to the last colour.
            if (currentSpeed > 10.0) {
                spdCol = 0xFF55FFFF;
            } else if (currentSpeed >= 5.72) {
                spdCol = 0xFF55FF55;
            } else if (currentSpeed <= 2.0) {
                spdCol = 0xFFFF5555;
            } else {
                spdCol = 0xFFFFFFFF;
            }

            g.m_280056_(font, ss, sx, sy, spdCol, true);
        }

        // подсказка, если в руке дуэльный барьер
        ItemStack mainHand = mc.f_91074_.m_21205_();
        ItemStack offHand = mc.f_91074_.m_21206_();

        if (StopBarrierHandler.isDuelBarrier(mainHand) || StopBarrierHandler.isDuelBarrier(offHand)) {
            String desc = "Left Click - Surrender, Right Click - Teleport to Start";
            int descW = font.m_92895_(desc);
            int descX = (w - descW) / 2;


            // With the speed line shown, the hint goes 10 pixels above it; otherwise the hint
            // takes the speed line's row.
            int descY = ClientParkourManager.isShowSpeedEnabled() ? sy - 10 : sy;

            g.m_280056_(font, desc, descX, descY, 0xFFAAAAAA, true);
        }
    }
}
