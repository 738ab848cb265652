// Plain stand-in of Minecraft's ChatComponent: the chat's messages and their wrapped lines (newest first), and its scroll.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import host.Hooks;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class ChatComponent {
    private static final int MAX_CHAT_HISTORY = 100;

    /** minecraft */
    private final Minecraft f_93758_;
    /** allMessages: newest first */
    private final List<GuiMessage> f_93760_ = new ArrayList<>();
    /** trimmedMessages: the wrapped lines, newest (bottom) first */
    private final List<GuiMessage.Line> f_93761_ = new ArrayList<>();
    /** chatScrollbarPos: how many lines the view is scrolled up */
    private int f_93763_;

    public ChatComponent(Minecraft minecraft) {
        this.f_93758_ = minecraft;
    }

    /** addMessage: keeps the message and its wrapped lines; the host sees it as "[chat] text". */
    public void m_93785_(Component message) {
        int addedTime = f_93758_.f_91065_.m_93079_();
        int width = (int) Math.floor(m_93813_() / m_93815_());
        List<FormattedCharSequence> lines = f_93758_.f_91062_.m_92923_(message, width);
        boolean focused = m_93817_();
        for (int i = 0; i < lines.size(); i++) {
            if (focused && f_93763_ > 0) {
                m_205360_(1);
            }
            f_93761_.add(0, new GuiMessage.Line(addedTime, lines.get(i), i == lines.size() - 1));
        }
        while (f_93761_.size() > MAX_CHAT_HISTORY) {
            f_93761_.remove(f_93761_.size() - 1);
        }
        f_93760_.add(0, new GuiMessage(addedTime, message));
        while (f_93760_.size() > MAX_CHAT_HISTORY) {
            f_93760_.remove(f_93760_.size() - 1);
        }
        Hooks.line("[" + Minecraft.m_91087_().f_91074_.m_36316_().getName() + "] " + Hooks.text(message));
    }

    /** scrollChat: by a number of lines, kept within the lines there are. */
    public void m_205360_(int lines) {
        f_93763_ += lines;
        int max = f_93761_.size();
        if (f_93763_ > max - m_93816_()) {
            f_93763_ = max - m_93816_();
        }
        if (f_93763_ <= 0) {
            f_93763_ = 0;
        }
    }

    /** isChatFocused: whether the chat screen is open. */
    private boolean m_93817_() {
        return f_93758_.f_91080_ instanceof ChatScreen;
    }

    /** getWidth (default chat width option: 320 px) */
    public int m_93813_() {
        return 320;
    }

    /** getHeight: 180 px with the chat open, 90 px otherwise (the default options). */
    public int m_93814_() {
        return m_93817_() ? 180 : 90;
    }

    /** getScale (default chat scale option) */
    public double m_93815_() {
        return 1.0;
    }

    /** getLinesPerPage */
    public int m_93816_() {
        return m_93814_() / 9;
    }

    /**
     * getClickedComponentStyleAt: the style of the character under the mouse while the chat is open
     * (lines are 9 px high upwards from 40 px above the bottom, text starts at x 2).
     */
    public Style m_93800_(double mouseX, double mouseY) {
        if (!m_93817_() || f_93758_.f_91066_.f_92062_) {
            return null;
        }
        double x = Math.floor((mouseX - 2.0) / m_93815_());
        double y = Math.floor((f_93758_.m_91268_().m_85446_() - mouseY - 40.0) / m_93815_());
        if (x < 0 || y < 0) {
            return null;
        }
        int shown = Math.min(m_93816_(), f_93761_.size());
        if (x > Math.floor(m_93813_() / m_93815_()) || y >= 9 * shown) {
            return null;
        }
        int index = (int) (y / 9.0 + f_93763_);
        if (index < 0 || index >= f_93761_.size()) {
            return null;
        }
        int column = (int) (x / 6);
        Style[] found = {null};
        int[] count = {0};
        f_93761_.get(index).f_240339_().m_13731_((position, style, codePoint) -> {
            if (count[0]++ == column) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }
}
