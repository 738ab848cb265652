// Plain stand-in of Minecraft's FormattedText: text that can be walked piece by piece, with or without styles.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** visit: hands each piece of text to the consumer until it answers a value. */
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);

    /** visit: hands each piece of text with its full style (merged onto the given one) to the consumer. */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /** The plain text: every piece joined, without styles. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        m_5651_(piece -> {
            text.append(piece);
            return Optional.empty();
        });
        return text.toString();
    }

    interface ContentConsumer<T> {
        /** accept */
        Optional<T> m_130809_(String text);
    }

    interface StyledContentConsumer<T> {
        /** accept */
        Optional<T> m_7164_(Style style, String text);
    }
}
