// Plain stand-in of Minecraft's Gui: the HUD's chat, action-bar message and tick counter.
package net.minecraft.client.gui;

import host.Hooks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat;
    /** tickCount */
    protected int f_92989_;
    /** overlayMessageTime */
    protected int f_92991_;

    public Gui(Minecraft minecraft) {
        this.chat = new ChatComponent(minecraft);
    }

    /** getChat */
    public ChatComponent m_93076_() {
        return chat;
    }

    /** getGuiTicks */
    public int m_93079_() {
        return f_92989_;
    }

    /** setOverlayMessage: the action-bar text, shown for 60 ticks; the host sees it as "[actionbar] text". */
    public void m_93063_(Component message, boolean animateColor) {
        this.f_92991_ = 60;
        Hooks.line("[actionbar] " + message.getString());
    }

    /** tick */
    public void m_93066_(boolean paused) {
        if (f_92991_ > 0) {
            f_92991_--;
        }
        f_92989_++;
    }

    /** render: the HUD (Forge's gui draws its overlays here). */
    public void m_280421_(GuiGraphics guiGraphics, float partialTick) {
    }
}
