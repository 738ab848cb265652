// Plain stand-in of Minecraft's Screen: a real screen life cycle (init, widgets, focus, input routing), drawing only recorded.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements Renderable, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    /** children: every element receiving input, in order */
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    /** renderables: every element drawn, in order */
    private final List<Renderable> f_169369_ = new ArrayList<>();
    private GuiEventListener focused;
    private boolean isDragging;
    private boolean initialized;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /**
     * init: takes the client, font and size; builds the widgets the first time (init() then the
     * initial focus) and rebuilds them on later calls (reopening, resizing).
     */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (!initialized) {
            m_7856_();
        } else {
            m_232761_();
        }
        initialized = true;
    }

    /** init: the screen adds its widgets here. */
    protected void m_7856_() {
    }

    /** rebuildWidgets: clears every widget and the focus, then init()s again. */
    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** render: draws every renderable in the order added. */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) {
            renderable.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground (the darkened backdrop; nothing is drawn here). */
    public void m_280273_(GuiGraphics guiGraphics) {
    }

    /** tick */
    public void m_86600_() {
    }

    /** removed: called once when the screen is closed or replaced. */
    public void m_7861_() {
    }

    /** onClose: closes this screen (back to the game). */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** addRenderableWidget: a widget that is both drawn and receives input. */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    /** addWidget: an element receiving input but not drawn by the screen. */
    protected <T extends GuiEventListener> T m_7787_(T widget) {
        f_96540_.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) {
            f_169369_.remove(renderable);
        }
        f_96540_.remove(widget);
        if (focused == widget) {
            m_7522_(null);
        }
    }

    /** clearWidgets */
    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    /** Stand-in only: the drawn elements, in order (for the host to list buttons and boxes). */
    public List<Renderable> renderables() {
        return f_169369_;
    }

    /** setInitialFocus */
    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    /** setFocused: moves the focus, telling the old and new element. */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) {
            focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        this.focused = listener;
    }

    /** setFocused (a container has no focus of its own) */
    @Override
    public void m_93692_(boolean focused) {
    }

    /** isFocused */
    @Override
    public boolean m_93696_() {
        return focused != null;
    }

    /** isDragging */
    public boolean m_7282_() {
        return isDragging;
    }

    /** setDragging */
    public void m_7897_(boolean dragging) {
        this.isDragging = dragging;
    }

    /** getChildAt: the first child under the mouse. */
    public Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        for (GuiEventListener child : f_96540_) {
            if (child.m_5953_(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /** keyPressed: Escape closes the screen (if allowed); other keys go to the focused element. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused element. */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    /** mouseClicked: the first child taking the click gets the focus. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(f_96540_)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    m_7897_(true);
                }
                return true;
            }
        }
        return false;
    }

    /** mouseReleased */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        return m_94729_(mouseX, mouseY).filter(child -> child.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    /** mouseDragged: goes to the focused element while dragging with the left button. */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && m_7282_() && button == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled: goes to the child under the mouse. */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return m_94729_(mouseX, mouseY).filter(child -> child.m_6050_(mouseX, mouseY, delta)).isPresent();
    }
}
