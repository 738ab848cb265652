// Plain stand-in of Minecraft's MinecraftServer: holds only what the mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * The integrated server: its levels by dimension (the overworld is made with it), the player
 * list, the scoreboard, a tick counter and a queue of tasks to run on later ticks.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerScoreboard scoreboard;
    private final Deque<TickTask> pendingTasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.scoreboard = new ServerScoreboard(this);
        this.playerList = new PlayerList(this);
        addLevel(new ServerLevel(this, Level.f_46428_, worldFolder));
    }

    /** Host: adds a level (another dimension) to the server. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerScoreboard m_129896_() {
        return scoreboard;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** Queues a task; it runs once the server reaches the task's tick. */
    public void m_6937_(TickTask task) {
        pendingTasks.add(task);
    }

    /**
     * One server tick: counts it, runs the queued tasks that are due, then ticks every level with
     * its entities, and every logged-in player. (Posts the Forge server and level tick events, as Forge does.)
     */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, hasTimeLeft, this));
        tickCount++;
        List<TickTask> due = new ArrayList<>();
        pendingTasks.removeIf(task -> {
            if (task.m_136254_() <= tickCount) {
                due.add(task);
                return true;
            }
            return false;
        });
        for (TickTask task : due) {
            task.run();
        }
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, hasTimeLeft));
            level.m_8793_(hasTimeLeft);
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof ServerPlayer)) {
                    entity.m_8119_();
                }
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, hasTimeLeft));
        }
        playerList.m_11288_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, hasTimeLeft, this));
    }
}
