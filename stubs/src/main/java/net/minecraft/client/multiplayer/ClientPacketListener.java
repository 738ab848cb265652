// Plain stand-in of Minecraft's ClientPacketListener: the client's connection — the players it knows and the chat/commands it sends.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import host.Hooks;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class ClientPacketListener {
    private final GameProfile localGameProfile;
    /** playerInfoMap */
    private final Map<UUID, PlayerInfo> f_104888_ = new LinkedHashMap<>();
    /** Stand-in only: where sendCommand delivers a command (without "/"); the host points it at its server. */
    public Consumer<String> commandSender = command -> Hooks.line("[command] /" + command);
    /** Stand-in only: where sendChat delivers a chat message; the host points it at its server. */
    public Consumer<String> chatSender = message -> Hooks.line("[say] " + message);
    /** Stand-in only: where the drop-item action goes; the host points it at its server. */
    public Runnable dropSender = () -> Hooks.line("[drop]");

    public ClientPacketListener(Minecraft minecraft, GameProfile localGameProfile) {
        this.localGameProfile = localGameProfile;
    }

    /** getLocalGameProfile */
    public GameProfile getLocalGameProfile() {
        return localGameProfile;
    }

    /** getOnlinePlayers */
    public Collection<PlayerInfo> m_105142_() {
        return f_104888_.values();
    }

    /** getPlayerInfo by UUID, or null. */
    public PlayerInfo m_104949_(UUID id) {
        return f_104888_.get(id);
    }

    /** getPlayerInfo by exact name, or null. */
    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo info : f_104888_.values()) {
            if (info.m_105312_().getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Stand-in only (what the player-info packets do): adds the player to the list, or updates its
     * game mode if already there.
     */
    public PlayerInfo updatePlayer(GameProfile profile, GameType gameMode) {
        PlayerInfo info = f_104888_.computeIfAbsent(profile.getId(), id -> new PlayerInfo(profile, false));
        info.m_105317_(gameMode);
        return info;
    }

    /** Stand-in only (what the player-info remove packet does): drops the player from the list. */
    public void removePlayer(UUID id) {
        f_104888_.remove(id);
    }

    /** sendCommand (the text after "/") */
    public void m_246623_(String command) {
        commandSender.accept(command);
    }

    /** sendChat */
    public void m_246175_(String message) {
        chatSender.accept(message);
    }
}
