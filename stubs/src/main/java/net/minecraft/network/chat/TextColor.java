// Plain stand-in of Minecraft's TextColor: an RGB text colour, named when it is one of the sixteen.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** fromLegacyFormat: null for a format that is not a colour. */
    public static TextColor m_131270_(ChatFormatting format) {
        return format.m_126664_() ? new TextColor(format.m_126665_(), format.m_126666_()) : null;
    }

    /** fromRgb */
    public static TextColor m_131266_(int value) {
        return new TextColor(value & 0xFFFFFF, null);
    }

    /** parseColor: a colour name or #RRGGBB; null when it is neither. */
    public static TextColor m_131268_(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.m_126664_() && format.m_126666_().equals(text)) {
                return m_131270_(format);
            }
        }
        return null;
    }

    /** serialize: the colour's name, or #RRGGBB. */
    public String m_131274_() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor color && value == color.value && Objects.equals(name, color.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, name);
    }

    @Override
    public String toString() {
        return m_131274_();
    }
}
