// Plain stand-in of Minecraft's PlayerInfo: a tab-list entry (profile and game mode) known to the client.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInfo(GameProfile profile, boolean enforcesSecureChat) {
        this.profile = profile;
    }

    /** getProfile */
    public GameProfile m_105312_() {
        return profile;
    }

    /** getGameMode */
    public GameType m_105325_() {
        return gameMode;
    }

    /** setGameMode */
    protected void m_105317_(GameType gameMode) {
        this.gameMode = gameMode;
    }

    /** getSkinLocation: no skins are downloaded, so the default skin for the player's UUID. */
    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
