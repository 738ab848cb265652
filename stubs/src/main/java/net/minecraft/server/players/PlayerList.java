// Plain stand-in of Minecraft's PlayerList: holds only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

/** The logged-in players of a server, in login order. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Host: logs a player in: opens its connection, lists it and puts it into its level (which
     * posts EntityJoinLevelEvent). The host posts PlayerLoggedInEvent afterwards.
     */
    public void addPlayer(ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        player.m_284548_().m_7967_(player);
    }

    /** Host: logs a player out: closes its connection and takes it out of the list and its level. */
    public void removePlayer(ServerPlayer player) {
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.m_20148_(), player);
        if (player.f_8906_ != null) {
            player.f_8906_.disconnect();
        }
    }

    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return playersByUUID.get(uuid);
    }

    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer player : new ArrayList<>(players)) {
            player.m_240418_(message, overlay);
        }
    }

    /** One tick for every logged-in player. */
    public void m_11288_() {
        for (ServerPlayer player : new ArrayList<>(players)) {
            player.m_8119_();
        }
    }
}
