// Plain stand-in of Minecraft's PlayerList: holds only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The logged-in players of a server, in login order. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_7873_() {
        return server;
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

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public int m_11309_() {
        return players.size();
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

    /**
     * Replaces a player (after death, or leaving the End when keepEverything) with a fresh one
     * at its respawn point (or the overworld spawn), keeping its connection. The new player
     * takes over what survives (PlayerEvent.Clone) and PlayerRespawnEvent is posted.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.m_129880_(old.m_8963_());
        BlockPos pos = old.m_8961_();
        float angle = old.m_8962_();
        if (level == null || pos == null) {
            level = server.m_129783_();
            pos = null;
        }
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.f_8906_ = old.f_8906_;
        if (fresh.f_8906_ != null) {
            fresh.f_8906_.f_9743_ = fresh;
        }
        fresh.m_9015_(old, keepEverything);
        if (pos != null) {
            fresh.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5, angle, 0.0F);
        }
        players.add(fresh);
        playersByUUID.put(fresh.m_20148_(), fresh);
        level.m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }
}
