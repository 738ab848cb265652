// Plain stand-in of Minecraft's KeyboardHandler: routes key presses and typed characters to the screen or key bindings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * keyPress: with a screen open, a press goes to it between ScreenEvent.KeyPressed.Pre and Post;
     * with none, Escape opens the pause screen and other keys click their key bindings.
     * InputEvent.Key is posted last in both cases.
     */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (action != GLFW.GLFW_RELEASE) {
                if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scanCode, modifiers))
                        && !screen.m_7933_(key, scanCode, modifiers)) {
                    MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, key, scanCode, modifiers));
                }
            }
        } else if (action == GLFW.GLFW_PRESS) {
            KeyMapping.m_90835_(InputConstants.m_84827_(key, scanCode));
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                minecraft.m_91152_(new PauseScreen(true));
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    /** charTyped: a typed character goes to the open screen. */
    public void m_90889_(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen != null && Character.isBmpCodePoint(codePoint)) {
            screen.m_5534_((char) codePoint, modifiers);
        }
    }
}
