// Plain stand-in of Minecraft's TickTask: holds only what the mod calls.
package net.minecraft.server;

/** A task queued on the server to run at (or after) a given server tick. */
public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    public int m_136254_() {
        return tick;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
