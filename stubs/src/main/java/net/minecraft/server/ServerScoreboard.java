// Plain stand-in of Minecraft's ServerScoreboard: holds only what the mod calls.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

/** The server's scoreboard; the stand-in keeps it in memory only. */
public class ServerScoreboard extends Scoreboard {
    public ServerScoreboard(MinecraftServer server) {
    }
}
