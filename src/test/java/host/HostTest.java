package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Boots the host once per test class (each class runs in its own JVM) on a fresh world, and keeps what it prints. */
public abstract class HostTest {
    @TempDir
    static Path dir;
    protected static ConsoleHost host;
    protected static final List<String> out = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        Hooks.out = line -> {
            out.add(line);
            System.out.println(line);
        };
        host = ConsoleHost.boot(dir.resolve("world"));
    }

    /** Runs console lines, as a user would type them. */
    protected static void run(String... lines) throws Exception {
        for (String line : lines) {
            host.run(line);
        }
    }

    protected static boolean said(String text) {
        return out.stream().anyMatch(line -> line.contains(text));
    }

    protected static void assertSaid(String text) {
        assertTrue(said(text), () -> "no line holds \"" + text + "\":\n" + String.join("\n", out));
    }
}
