// Plain stand-in of Minecraft's FormattedCharSequence: styled text handed out one code point at a time.
package net.minecraft.util;


@FunctionalInterface
public interface FormattedCharSequence {
    /** EMPTY */
    FormattedCharSequence f_13691_ = sink -> true;

    /** accept: visits every code point in order; false when the sink stopped the visit. */
    boolean m_13731_(FormattedCharSink sink);
}
