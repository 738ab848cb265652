// Plain stand-in of Minecraft's TranslatableContents: a translation key; with no language loaded its text is the key itself.
package net.minecraft.network.chat.contents;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Visitors always get the raw key; the game instead looks it up in the current language and fills
 * arguments.
 */
public class TranslatableContents implements ComponentContents {
    private final String key;

    public TranslatableContents(String key) {
        this.key = key;
    }

    /** getKey */
    public String m_237508_() {
        return key;
    }

    @Override
    public <T> Optional<T> m_213724_(FormattedText.ContentConsumer<T> consumer) {
        return consumer.m_130809_(key);
    }

    @Override
    public <T> Optional<T> m_213874_(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.m_7164_(style, key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TranslatableContents contents && Objects.equals(key, contents.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "'}";
    }
}
