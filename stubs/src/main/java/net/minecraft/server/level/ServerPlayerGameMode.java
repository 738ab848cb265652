// Plain stand-in of Minecraft's ServerPlayerGameMode: holds only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** A server player's game mode and the one before it. */
public class ServerPlayerGameMode {
    GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
    }

    public GameType m_9290_() {
        return gameModeForPlayer;
    }
}
