// Plain stand-in of Minecraft's PlayerFaceRenderer: draws a player's face from a skin (nothing is drawn here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    private PlayerFaceRenderer() {}

    /** draw (no-op) */
    public static void m_280029_(GuiGraphics guiGraphics, ResourceLocation skin, int x, int y, int size,
            boolean drawHat, boolean upsideDown) {
    }
}
