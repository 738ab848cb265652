// Plain stand-in of Minecraft's EditBox: a one-line text field keeping its value, cursor, max length, filter and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int frame;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder: called with the new value after every change. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter: a value the filter rejects is never taken. */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** tick */
    public void m_94120_() {
        frame++;
    }

    /** setValue: cut to the max length; ignored if the filter rejects it. */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            m_94173_();
            this.highlightPos = cursorPos;
            onValueChange(value);
        }
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            this.value = value.substring(0, length);
            onValueChange(value);
        }
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setCanLoseFocus */
    public void m_94190_(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    /** moveCursorToEnd */
    public void m_94173_() {
        m_94196_(value.length());
    }

    /** setCursorPosition (also clears the selection) */
    public void m_94196_(int pos) {
        this.cursorPos = Math.max(0, Math.min(value.length(), pos));
        this.highlightPos = cursorPos;
    }

    /** insertText: replaces the selection with the text (cut to what still fits), if the filter accepts the result. */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        String allowed = filterText(text);
        if (room < allowed.length()) {
            allowed = allowed.substring(0, Math.max(0, room));
        }
        String newValue = new StringBuilder(value).replace(start, end, allowed).toString();
        if (filter.test(newValue)) {
            this.value = newValue;
            m_94196_(start + allowed.length());
            onValueChange(value);
        }
    }

    /** deleteChars: removes the selection, or count characters from the cursor (negative: backwards). */
    public void m_94180_(int count) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            m_94164_("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) {
            return;
        }
        String newValue = new StringBuilder(value).delete(start, end).toString();
        if (filter.test(newValue)) {
            this.value = newValue;
            m_94196_(start);
            onValueChange(value);
        }
    }

    private void onValueChange(String newValue) {
        if (responder != null) {
            responder.accept(newValue);
        }
    }

    /** setFocused: a box that cannot lose focus stays focused. */
    @Override
    public void m_93692_(boolean focused) {
        if (canLoseFocus || focused) {
            super.m_93692_(focused);
        }
    }

    /** canConsumeInput: visible and focused. */
    public boolean m_94204_() {
        return f_93624_ && m_93696_();
    }

    /** charTyped: an allowed character is inserted at the cursor while focused and editable. */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_94204_()) {
            return false;
        }
        if (isAllowedChatCharacter(codePoint)) {
            m_94164_(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    /** keyPressed: Ctrl+A, Backspace, Delete, Left, Right, Home and End edit or move; other keys are not taken. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) {
            return false;
        }
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0 && keyCode == GLFW.GLFW_KEY_A) {
            this.cursorPos = value.length();
            this.highlightPos = 0;
            return true;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> m_94180_(-1);
            case GLFW.GLFW_KEY_DELETE -> m_94180_(1);
            case GLFW.GLFW_KEY_RIGHT -> m_94196_(cursorPos + 1);
            case GLFW.GLFW_KEY_LEFT -> m_94196_(cursorPos - 1);
            case GLFW.GLFW_KEY_HOME -> m_94196_(0);
            case GLFW.GLFW_KEY_END -> m_94173_();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** onClick: puts the cursor at the clicked character. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int textX = bordered ? m_252754_() + 4 : m_252754_();
        m_94196_((int) ((mouseX - textX) / Font.CHAR_WIDTH));
    }

    /** renderWidget: draws (records) the value. */
    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int textX = bordered ? m_252754_() + 4 : m_252754_();
        int textY = bordered ? m_252907_() + (f_93619_ - 8) / 2 : m_252907_();
        if (!value.isEmpty()) {
            guiGraphics.m_280056_(font, value, textX, textY, textColor, true);
        }
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private static String filterText(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "EditBox[" + value + "]";
    }
}
