// Plain stand-in of Minecraft's ServerPlayer: holds only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import host.Hooks;

/**
 * A player on the server: its connection, game mode and respawn point. System messages and
 * notify sounds reach the host through {@link Hooks}.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;

    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (f_8906_ != null) {
                f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(menu.f_38840_, menu.m_182424_(), slot, stack));
            }
        }

        @Override
        public void m_142529_(AbstractContainerMenu menu, ItemStack carried) {
            if (f_8906_ != null) {
                f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-1, menu.m_182424_(), -1, carried));
            }
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_220361_(), profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        m_143399_(f_36095_);
    }

    /** Lets a menu report its slot changes to this player's client. */
    public void m_143399_(AbstractContainerMenu menu) {
        menu.m_150416_(containerSynchronizer);
    }

    @Override
    public void setInventory(Inventory inventory) {
        super.setInventory(inventory);
        m_143399_(f_36095_);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
    }

    /** Host: the game's setGameMode: a new mode is taken unless PlayerChangeGameModeEvent is cancelled; the same mode changes nothing. */
    public void setGameMode(GameType mode) {
        if (mode != f_8941_.m_9290_() && !MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, f_8941_.m_9290_(), mode))) {
            f_8941_.gameModeForPlayer = mode;
        }
    }

    // ---- teleports and respawn point

    @Override
    public void m_6021_(double x, double y, double z) {
        m_8999_(m_284548_(), x, y, z, m_146908_(), m_146909_());
    }

    /**
     * Moves the player, telling its client. Into another level: leaves the old one, joins the new
     * one and posts PlayerChangedDimensionEvent.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level == m_9236_()) {
            if (f_8906_ != null) {
                f_8906_.m_9774_(x, y, z, yRot, xRot);
            } else {
                m_7678_(x, y, z, yRot, xRot);
            }
            return;
        }
        ServerLevel from = m_284548_();
        leaveLevel(from);
        m_284535_(level);
        if (f_8906_ != null) {
            f_8906_.m_9774_(x, y, z, yRot, xRot);
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
        level.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }

    /** Takes the player out of a level's entity list (the level drops removed entities on its next look-up). */
    private void leaveLevel(ServerLevel level) {
        m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
        level.m_6907_();
        m_146912_();
    }

    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            this.respawnPosition = null;
            this.respawnDimension = Level.f_46428_;
            return;
        }
        boolean same = pos.equals(respawnPosition) && dimension.equals(respawnDimension);
        if (sendMessage && !same) {
            m_213846_(Component.m_237115_("block.minecraft.set_spawn"));
        }
        this.respawnPosition = pos;
        this.respawnDimension = dimension;
    }

    /**
     * Host: the death screen's respawn, with this same player object: Clone (wasDeath), then the
     * player lives again with full health and no effects at its respawn point (else the world
     * spawn), then PlayerRespawnEvent.
     */
    public void respawn() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, this, true));
        this.f_20890_ = false;
        m_21153_(m_21233_());
        m_21219_();
        this.f_19789_ = 0;
        ServerLevel level = f_8924_.m_129880_(respawnDimension);
        BlockPos pos = respawnPosition;
        if (level == null || pos == null) {
            level = f_8924_.m_129783_();
            pos = level.m_220360_();
        }
        m_8999_(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.m_220361_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    // ---- items, messages and sounds

    /** Dropped items enter the level, or Forge's capture list while one is set (death drops). */
    @Override
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        ItemEntity entity = super.m_7197_(stack, dropAround, includeThrowerName);
        if (entity == null) {
            return null;
        }
        if (captureDrops() != null) {
            captureDrops().add(entity);
        } else {
            m_9236_().m_7967_(entity);
        }
        return entity;
    }

    /** drop (what the client's drop key asks for): one item of the selected stack is thrown as m_36176_ does. */
    public void dropSelected() {
        ItemStack selected = m_150109_().m_36056_();
        if (!selected.m_41619_()) {
            ItemStack thrown = selected.m_41777_();
            thrown.m_41764_(1);
            selected.m_41774_(1);
            m_36176_(thrown, true);
        }
    }

    @Override
    public void m_213846_(Component message) {
        m_240418_(message, false);
    }

    /** A system message (or action bar text when overlay) for this player's client. */
    public void m_240418_(Component message, boolean overlay) {
        Hooks.serverChat.accept(this, message);
    }

    /** A sound only this player hears. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        Hooks.line("[sound] " + sound.m_11660_());
    }
}
