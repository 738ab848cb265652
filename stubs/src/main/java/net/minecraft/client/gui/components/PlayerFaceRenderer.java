// Plain stand-in of Minecraft's PlayerFaceRenderer: draws a player's face from a skin (here: records it in the GuiGraphics).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    /** draw: records the face, its place and size */
    public static void m_280029_(GuiGraphics guiGraphics, ResourceLocation skin, int x, int y, int size,
            boolean drawHat, boolean upsideDown) {
        guiGraphics.recordFace(skin, x, y, size);
    }
}
