// Plain stand-in of Minecraft's AbstractClientPlayer: a player as the client sees it (tab-list entry, skin).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    /** playerInfo */
    private PlayerInfo f_108546_;
    /** clientLevel */
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_108545_ = level;
    }

    /** isSpectator: by the player's tab-list game mode. */
    @Override
    public boolean m_5833_() {
        PlayerInfo info = m_108558_();
        return info != null && info.m_105325_() == GameType.SPECTATOR;
    }

    /** isCreative: by the player's tab-list game mode. */
    @Override
    public boolean m_7500_() {
        PlayerInfo info = m_108558_();
        return info != null && info.m_105325_() == GameType.CREATIVE;
    }

    /** getPlayerInfo: this player's tab-list entry, looked up once found. */
    protected PlayerInfo m_108558_() {
        if (f_108546_ == null) {
            ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
            if (connection != null) {
                f_108546_ = connection.m_104949_(m_20148_());
            }
        }
        return f_108546_;
    }

    /** getSkinTextureLocation: the tab-list skin, or the default one for the UUID. */
    public ResourceLocation m_108560_() {
        PlayerInfo info = m_108558_();
        return info == null ? DefaultPlayerSkin.m_118627_(m_20148_()) : info.m_105337_();
    }

    /** getCloakTextureLocation: no capes are downloaded. */
    public ResourceLocation m_108561_() {
        return null;
    }
}
