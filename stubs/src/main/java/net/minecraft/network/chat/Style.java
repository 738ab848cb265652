// Plain stand-in of Minecraft's Style: colour, bold/italic/underline/strikethrough/obfuscated, click and hover events (immutable).
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY: nothing set. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null);

    /**
     * Minecraft's Style also holds an insertion text and a font, which this stub has no fields
     * for, so they are never stored, compared or written to JSON.
     */
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
            Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** isEmpty */
    public boolean m_131179_() {
        // Compares by value, so any style with nothing set counts as empty, where Minecraft checks
        // identity with EMPTY.
        return this.equals(f_131099_);
    }

    /** getClickEvent */
    public ClickEvent m_131182_() {
        return clickEvent;
    }

    /** withColor */
    public Style m_131148_(TextColor newColor) {
        return new Style(newColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withColor */
    public Style m_131140_(ChatFormatting format) {
        return m_131148_(format != null ? TextColor.m_131270_(format) : null);
    }

    /** withBold */
    public Style m_131136_(Boolean newBold) {
        return new Style(color, newBold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent newClickEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, newClickEvent, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent newHoverEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, newHoverEvent);
    }

    /** applyFormat: a colour replaces the colour, a format switches itself on, RESET clears everything. */
    public Style m_131157_(ChatFormatting format) {
        TextColor newColor = color;
        Boolean newBold = bold;
        Boolean newItalic = italic;
        Boolean newUnderlined = underlined;
        Boolean newStrikethrough = strikethrough;
        Boolean newObfuscated = obfuscated;
        switch (format) {
            case OBFUSCATED -> newObfuscated = true;
            case BOLD -> newBold = true;
            case STRIKETHROUGH -> newStrikethrough = true;
            case UNDERLINE -> newUnderlined = true;
            case ITALIC -> newItalic = true;
            case RESET -> {
                return f_131099_;
            }
            default -> newColor = TextColor.m_131270_(format);
        }
        return new Style(newColor, newBold, newItalic, newUnderlined, newStrikethrough, newObfuscated, clickEvent, hoverEvent);
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) {
            style = style.m_131157_(format);
        }
        return style;
    }

    /** applyTo: this style, with whatever it leaves unset taken from the parent. */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) {
            return parent;
        }
        if (parent == f_131099_) {
            return this;
        }
        return new Style(
                color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style
                && Objects.equals(color, style.color)
                && Objects.equals(bold, style.bold)
                && Objects.equals(italic, style.italic)
                && Objects.equals(underlined, style.underlined)
                && Objects.equals(strikethrough, style.strikethrough)
                && Objects.equals(obfuscated, style.obfuscated)
                && Objects.equals(clickEvent, style.clickEvent)
                && Objects.equals(hoverEvent, style.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated
                + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + "}";
    }

    /** Style to and from the JSON members of a component object (only the parts that are set). */
    public static class Serializer {
        static void write(Style style, JsonObject json) {
            if (style.color != null) {
                json.addProperty("color", style.color.m_131274_());
            }
            if (style.bold != null) {
                json.addProperty("bold", style.bold);
            }
            if (style.italic != null) {
                json.addProperty("italic", style.italic);
            }
            if (style.underlined != null) {
                json.addProperty("underlined", style.underlined);
            }
            if (style.strikethrough != null) {
                json.addProperty("strikethrough", style.strikethrough);
            }
            if (style.obfuscated != null) {
                json.addProperty("obfuscated", style.obfuscated);
            }
            if (style.clickEvent != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.clickEvent.m_130622_().name().toLowerCase(Locale.ROOT));
                click.addProperty("value", style.clickEvent.m_130623_());
                json.add("clickEvent", click);
            }
            if (style.hoverEvent != null) {
                Component text = style.hoverEvent.m_130823_(HoverEvent.Action.f_130831_);
                if (text != null) {
                    JsonObject hover = new JsonObject();
                    hover.addProperty("action", style.hoverEvent.m_130820_().m_130835_());
                    hover.add("contents", Component.Serializer.toJsonTree(text));
                    json.add("hoverEvent", hover);
                }
            }
        }

        static Style read(JsonObject json) {
            TextColor color = json.has("color") ? TextColor.m_131268_(json.get("color").getAsString()) : null;
            ClickEvent click = null;
            if (json.has("clickEvent")) {
                JsonObject object = json.getAsJsonObject("clickEvent");
                // An unknown action name throws here, while Minecraft skips such a click event and
                // also drops open_file when reading JSON.
                ClickEvent.Action action = ClickEvent.Action.valueOf(object.get("action").getAsString().toUpperCase(Locale.ROOT));
                click = new ClickEvent(action, object.get("value").getAsString());
            }
            HoverEvent hover = null;
            if (json.has("hoverEvent")) {
                JsonObject object = json.getAsJsonObject("hoverEvent");
                // Only show_text with a contents member is read, while Minecraft also reads
                // show_item, show_entity and the older value member.
                if ("show_text".equals(object.get("action").getAsString()) && object.has("contents")) {
                    hover = new HoverEvent(HoverEvent.Action.f_130831_, Component.Serializer.fromJsonTree(object.get("contents")));
                }
            }
            return new Style(color, flag(json, "bold"), flag(json, "italic"), flag(json, "underlined"),
                    flag(json, "strikethrough"), flag(json, "obfuscated"), click, hover);
        }

        private static Boolean flag(JsonObject json, String name) {
            JsonElement element = json.get(name);
            return element == null ? null : element.getAsBoolean();
        }
    }
}
