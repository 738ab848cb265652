// Plain stand-in of Minecraft's LocalPlayer: the client's own player; messages to it go into the chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    /** connection */
    public final ClientPacketListener f_108617_;
    /** minecraft */
    protected final Minecraft f_108619_;
    /** input: the movement keys held (the host's walk holds them). */
    public final Input f_108618_ = new Input();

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

    /** drop: asks the server to throw one of the selected stack (sharing the inventory with the client here, it takes the item). */
    public void drop() {
        f_108617_.dropSender.run();
    }

    /**
     * aiStep: Forge's MovementInputUpdateEvent may change the movement input, then the player walks
     * by it (its forward and left impulses, in blocks, turned by the yaw).
     */
    @Override
    protected void aiStep() {
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        double yaw = Math.toRadians(m_146908_());
        double left = f_108618_.f_108566_;
        double forward = f_108618_.f_108567_;
        m_6034_(m_20185_() + left * Math.cos(yaw) - forward * Math.sin(yaw), m_20186_(), m_20189_() + forward * Math.cos(yaw) + left * Math.sin(yaw));
    }
}
