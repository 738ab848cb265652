// Plain stand-in of Minecraft's SavedData: level data that is saved to a file when marked dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    /** save: writes this data into the tag and answers it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: to be saved with the world. */
    public void m_77762_() {
        m_77760_(true);
    }

    /** setDirty(flag). */
    public void m_77760_(boolean dirty) {
        this.dirty = dirty;
    }

    /** isDirty. */
    public boolean m_77764_() {
        return dirty;
    }

    /** save(file): writes {data: ..., DataVersion} to the file when dirty, then clears the flag. */
    public void m_77757_(File file) {
        if (!m_77764_()) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            NbtIo.write(root, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save data " + this, e);
        }
        m_77760_(false);
    }
}
