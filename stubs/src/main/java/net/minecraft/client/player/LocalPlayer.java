// Plain stand-in of Minecraft's LocalPlayer: the client's own player; messages to it go into the chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public class LocalPlayer extends AbstractClientPlayer {
    /** connection */
    public final ClientPacketListener f_108617_;
    /** minecraft */
    protected final Minecraft f_108619_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.f_108619_ = minecraft;
        this.f_108617_ = connection;
    }

    /** sendSystemMessage: into this client's chat. */
    @Override
    public void m_213846_(Component message) {
        f_108619_.f_91065_.m_93076_().m_93785_(message);
    }

    /** playSound: played by this client only, at the player. */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        f_108545_.m_7785_(m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch, false);
    }
}
