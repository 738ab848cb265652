// Plain stand-in of Minecraft's ChatScreen: the open chat with its input line; Enter sends the line (a command if it starts with "/").
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    /** input */
    protected EditBox f_95573_;
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.m_237113_("Chat screen"));
        this.initial = initial;
    }

    /** init: the input line along the bottom, focused, holding the initial text. */
    @Override
    protected void m_7856_() {
        this.f_95573_ = new EditBox(f_96547_, 4, f_96544_ - 12, f_96543_ - 4, 12, Component.m_237113_("Chat"));
        f_95573_.m_94199_(256);
        f_95573_.m_94182_(false);
        f_95573_.m_94144_(initial);
        m_7787_(f_95573_);
        m_264313_(f_95573_);
    }

    /** keyPressed: Enter sends the line and closes the chat; Escape closes it. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (m_241797_(f_95573_.m_94155_(), true)) {
                f_96541_.m_91152_(null);
            }
            return true;
        }
        return false;
    }

    /** handleChatInput: sends a command (without its "/") or a chat message; blank lines are dropped. */
    public boolean m_241797_(String message, boolean addToRecentChat) {
        message = message.trim();
        if (message.isEmpty()) {
            return true;
        }
        if (message.startsWith("/")) {
            f_96541_.f_91074_.f_108617_.m_246623_(message.substring(1));
        } else {
            f_96541_.f_91074_.f_108617_.m_246175_(message);
        }
        return true;
    }

    /** render: the input line (recorded as drawn text). */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        f_95573_.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
