// Plain stand-in of Minecraft's NumericTag: a tag holding one number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsLong */
    public long m_7046_() {
        return m_8103_().longValue();
    }

    /** getAsInt */
    public int m_7047_() {
        return m_8103_().intValue();
    }

    /** getAsByte */
    public byte m_7063_() {
        return (byte) m_7047_();
    }

    /** getAsDouble */
    public double m_7061_() {
        return m_8103_().doubleValue();
    }

    /** getAsFloat */
    public float m_7057_() {
        return m_8103_().floatValue();
    }

    /** getAsNumber */
    public abstract Number m_8103_();

    @Override
    public boolean equals(Object other) {
        // Number.equals makes NaN tags equal to each other and 0.0 unequal to -0.0, unlike
        // Minecraft's tags, which compare primitives with ==.
        return other != null && other.getClass() == getClass()
                && m_8103_().equals(((NumericTag) other).m_8103_());
    }

    @Override
    public int hashCode() {
        return m_8103_().hashCode();
    }
}
