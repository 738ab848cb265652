// Plain stand-in of Minecraft's Options: the settings and vanilla key bindings the mod reads.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** keyDrop */
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
}
