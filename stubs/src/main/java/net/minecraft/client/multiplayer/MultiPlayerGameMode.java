// Plain stand-in of Minecraft's MultiPlayerGameMode: the client's idea of its own game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
    }

    /** setLocalMode: what the server's game-mode change tells the client. */
    public void m_105279_(GameType mode) {
        this.localPlayerMode = mode;
    }

    /** getPlayerMode */
    public GameType m_105295_() {
        return localPlayerMode;
    }

    /** canHurtPlayer: survival and adventure. */
    public boolean m_105205_() {
        return localPlayerMode == GameType.SURVIVAL || localPlayerMode == GameType.ADVENTURE;
    }
}
