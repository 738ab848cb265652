// Plain stand-in of Minecraft's FormattedCharSink: receives styled code points one by one.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept: one code point at a position; false stops the visit. */
    boolean m_6411_(int index, Style style, int codePoint);
}
