// Plain stand-in of Minecraft's Tag: the common face of every NBT value the mod stores.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Type number that {@code contains(key, 99)} uses to mean "any number". */
    int TAG_ANY_NUMERIC = 99;

    /** write: the payload only, in the stand-in's binary encoding (see {@link NbtIo}). */
    void m_6434_(DataOutput output) throws IOException;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString: the raw text for a string tag, a readable form for the others. */
    default String m_7916_() {
        return toString();
    }
}
