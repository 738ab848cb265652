// Plain stand-in of Minecraft's Property: a named block state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    /** getName. */
    public String m_61708_() {
        return name;
    }

    /** getValueClass. */
    public Class<T> m_61709_() {
        return clazz;
    }

    /** getPossibleValues. */
    public abstract Collection<T> m_6908_();

    /** getName(value): the value as written in a state string. */
    public abstract String m_6940_(T value);

    /** getValue(name): the value with that name, if any. */
    public abstract Optional<T> m_6215_(String value);

    /** Same kind, name and values, as the game compares properties. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Property<?> other)) {
            return false;
        }
        return clazz.equals(other.clazz) && name.equals(other.name) && m_6908_().equals(other.m_6908_());
    }

    @Override
    public int hashCode() {
        return 31 * (31 * clazz.hashCode() + name.hashCode()) + m_6908_().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + m_6908_() + "}";
    }
}
