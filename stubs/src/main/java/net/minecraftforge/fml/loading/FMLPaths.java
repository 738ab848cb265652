// Plain stand-in of Forge's FMLPaths: the game's folders; only the config folder is held.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR;

    private static volatile Path configDir = Paths.get("run", "config");

    /** Sets the config folder (the host does this before the mod loads). */
    public static void setConfigDir(Path dir) {
        configDir = dir;
    }

    /** The folder, created when missing. */
    public Path get() {
        Path dir = configDir.toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
