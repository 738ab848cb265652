// Plain stand-in of Minecraft's ClientLevel: the client's view of the integrated server's level (same blocks and entities).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Stand-in only: the client's players (its own and the others it is told of); the host keeps it. */
    public final List<AbstractClientPlayer> players = new ArrayList<>();

    /** Sees the given (server) level's world from the client side. */
    public ClientLevel(Level shared) {
        super(shared, true);
    }

    /** players: the client players in the level. */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }

    /** removeEntity: the entity with that id (if any) is removed for the reason. */
    public void m_171642_(int id, Entity.RemovalReason reason) {
        Entity entity = m_6815_(id);
        if (entity != null) {
            entity.m_142687_(reason);
        }
    }

    /** addParticle: made by the particle engine (when its type has a provider). */
    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    /** playLocalSound: played by this client only. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }
}
