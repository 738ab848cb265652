// Plain stand-in of Minecraft's GuiMessage: one chat message and the wrapped lines it shows as.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * @param f_240363_ addedTime (gui ticks)
 * @param f_240362_ content
 */
public record GuiMessage(int f_240363_, Component f_240362_) {
    /**
     * One wrapped chat line.
     *
     * @param f_240350_ addedTime (gui ticks)
     * @param f_240339_ content
     * @param f_240352_ endOfEntry: the last line of its message
     */
    public record Line(int f_240350_, FormattedCharSequence f_240339_, boolean f_240352_) {
    }
}
