// Plain stand-in of Minecraft's LiteralContents: a fixed piece of text.
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Hands its fixed text, unchanged, to plain and styled content visitors.
 */
public record LiteralContents(String text) implements ComponentContents {
    @Override
    public <T> Optional<T> m_213724_(FormattedText.ContentConsumer<T> consumer) {
        return consumer.m_130809_(text);
    }

    @Override
    public <T> Optional<T> m_213874_(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.m_7164_(style, text);
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
