// Plain stand-in of Minecraft's ServerPlayerGameMode: holds only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** A server player's game mode and the one before it. */
public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** Switches mode; answers false when the player already is in it. */
    public boolean m_143473_(GameType gameType) {
        if (gameType == gameModeForPlayer) {
            return false;
        }
        m_9273_(gameType, gameModeForPlayer);
        return true;
    }

    protected void m_9273_(GameType gameType, GameType previous) {
        this.previousGameModeForPlayer = previous;
        this.gameModeForPlayer = gameType;
    }

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    public GameType m_9293_() {
        return previousGameModeForPlayer;
    }
}
