// Plain stand-in of Minecraft's Holder: a reference to a registered value.
package net.minecraft.core;

import java.util.function.Supplier;

/** get() comes from Forge's IForgeHolder in the game; here Holder declares it itself. */
public interface Holder<T> extends Supplier<T> {
    /** value. */
    T m_203334_();

    @Override
    default T get() {
        return m_203334_();
    }

    /** direct: a holder of a value that is not looked up in any registry. */
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }
    }
}
