// Plain stand-in of Minecraft's MouseHandler: the cursor position (in gui pixels here) and clicks and scrolls on the screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** onMove: the cursor moves to a position given in gui pixels (the stand-in has no real window). */
    public void m_91561_(long window, double x, double y) {
        this.xpos = x;
        this.ypos = y;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_94757_(x, y);
        }
    }

    /** onPress: a mouse button press goes to the open screen after ScreenEvent.MouseButtonPressed.Pre. */
    public void m_91530_(long window, int button, int action, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            return;
        }
        if (action == GLFW.GLFW_PRESS) {
            if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, xpos, ypos, button))) {
                return;
            }
            boolean handled = screen.m_6375_(xpos, ypos, button);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, xpos, ypos, button, handled));
        } else if (action == GLFW.GLFW_RELEASE) {
            screen.m_6348_(xpos, ypos, button);
        }
    }

    /** onScroll: a wheel turn goes to the open screen at the cursor. */
    public void m_91526_(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_6050_(xpos, ypos, yOffset);
        }
    }
}
