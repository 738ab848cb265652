// Plain stand-in of Forge's ForgeGui: the HUD drawn as the ordered overlays, each between RenderGuiOverlayEvent.Pre and Post.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    /** render: every overlay of {@link GuiOverlayManager} in order; a canceled Pre skips that overlay. */
    @Override
    public void m_280421_(GuiGraphics guiGraphics, float partialTick) {
        int width = guiGraphics.m_280182_();
        int height = guiGraphics.m_280206_();
        Minecraft minecraft = Minecraft.m_91087_();
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(minecraft.m_91268_(), guiGraphics,
                    partialTick, overlay))) {
                continue;
            }
            overlay.overlay().render(this, guiGraphics, partialTick, width, height);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), guiGraphics,
                    partialTick, overlay));
        }
    }
}
