// Plain stand-in of Minecraft's GuiGraphics: draws nothing, but records each string drawn (through its Font) at its screen position.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    /** Stand-in only: every player face drawn through these graphics, in drawing order. */
    public final List<Face> faces = new ArrayList<>();

    /** One drawn face: the skin it is cut from, where it was drawn (moved by the pose) and its size. */
    public record Face(ResourceLocation skin, int x, int y, int size) {
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
    }

    /** guiWidth */
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    /** guiHeight */
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill (no-op) */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }

    /** renderOutline (no-op) */
    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        record(font, text, x, y, color);
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** drawString */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    /** drawString */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, Font.plain(text), x, y, color, dropShadow);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** renderItem (no-op) */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** renderTooltip: records the item's name at the mouse. */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        m_280557_(font, stack.m_41786_(), mouseX, mouseY);
    }

    /** renderTooltip: records the text just right of and above the mouse, as the game places it. */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        record(font, text.getString(), mouseX + 12, mouseY - 12, 0xFFFFFFFF);
    }

    /** Stand-in only: records a player face drawn at (x, y), moved by the pose's current translation and scale. */
    public void recordFace(ResourceLocation skin, int x, int y, int size) {
        Vector3f position = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        faces.add(new Face(skin, Math.round(position.x), Math.round(position.y), size));
    }

    /** Records the text at (x, y) moved by the pose's current translation and scale. */
    private void record(Font font, String text, int x, int y, int color) {
        Vector3f position = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        font.record(text, Math.round(position.x), Math.round(position.y), color);
    }
}
