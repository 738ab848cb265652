// Plain stand-in of Minecraft's DimensionDataStorage: a level's SavedData, loaded from and saved to <data folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the loaded (or cached) data of that name, or a new one from create. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) {
            return data;
        }
        T created = create.get();
        m_164855_(name, created);
        return created;
    }

    /** get: the cached data of that name, else the file's, else null. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            cached = readSavedData(load, name);
            cache.put(name, cached);
        }
        return (T) cached;
    }

    /** set. */
    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** For the host: writes every dirty data to its file. */
    public void saveAll() {
        dataFolder.mkdirs();
        cache.forEach((name, data) -> {
            if (data != null) {
                data.m_77757_(getDataFile(name));
            }
        });
    }

    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String name) {
        File file = getDataFile(name);
        if (!file.exists()) {
            return null;
        }
        try {
            CompoundTag root = NbtIo.read(file.toPath());
            return load.apply(root.m_128469_("data"));
        } catch (IOException e) {
            throw new UncheckedIOException("Error loading saved data: " + name, e);
        }
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }
}
