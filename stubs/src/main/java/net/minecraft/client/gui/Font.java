// Plain stand-in of Minecraft's Font: fixed 6 px per character, 9 px lines, and a record of every string drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    /** Width of every character in pixels. */
    public static final int CHAR_WIDTH = 6;

    /** Stand-in only: every string drawn since the host last cleared it, in drawing order. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** One drawn string: its plain text, where it was drawn and its colour. */
    public record Drawn(String text, int x, int y, int color) {
    }

    /** Stand-in only: records one drawn string. */
    public void record(String text, int x, int y, int color) {
        drawn.add(new Drawn(text, x, y, color));
    }

    /** width: 6 px per character, not counting "§x" formatting codes. */
    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            count++;
            i += Character.charCount(codePoint);
        }
        return count * CHAR_WIDTH;
    }

    /** width */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** width */
    public int m_92724_(FormattedCharSequence text) {
        int[] count = {0};
        text.m_13731_((index, style, codePoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * CHAR_WIDTH;
    }

    /**
     * split: wraps the text into lines no wider than maxWidth, breaking after the last space that
     * fits (or inside a word too long for a line) and at every newline; styles are kept.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<Integer> codePoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.m_7451_((style, piece) -> {
            piece.codePoints().forEach(codePoint -> {
                codePoints.add(codePoint);
                styles.add(style);
            });
            return java.util.Optional.empty();
        }, Style.f_131099_);

        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < codePoints.size()) {
            int end = start;
            int lastSpace = -1;
            while (end < codePoints.size() && codePoints.get(end) != '\n' && end - start < maxChars) {
                if (codePoints.get(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            int next;
            if (end < codePoints.size() && codePoints.get(end) == '\n') {
                next = end + 1;
            } else if (end < codePoints.size() && lastSpace > start) {
                end = lastSpace;
                next = lastSpace + 1;
            } else {
                next = end;
            }
            lines.add(sequence(codePoints.subList(start, end), styles.subList(start, end)));
            start = next;
        }
        if (lines.isEmpty()) {
            lines.add(FormattedCharSequence.f_13691_);
        }
        return lines;
    }

    private static FormattedCharSequence sequence(List<Integer> codePoints, List<Style> styles) {
        List<Integer> points = List.copyOf(codePoints);
        List<Style> pointStyles = List.copyOf(styles);
        return sink -> {
            for (int i = 0; i < points.size(); i++) {
                if (!sink.m_6411_(i, pointStyles.get(i), points.get(i))) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The plain text of a character sequence. */
    static String plain(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.m_13731_((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }

    /** drawInBatch: records the text; returns the x after it. */
    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        record(text.getString(), (int) x, (int) y, color);
        return (int) x + m_92852_(text);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
