// Plain stand-in of Minecraft's SkinManager: no skins are ever downloaded, so every player has a default skin.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /** getInsecureSkinLocation: the default skin for the profile's UUID (Steve when it has none). */
    public ResourceLocation m_240306_(GameProfile profile) {
        return profile.getId() == null ? DefaultPlayerSkin.m_118626_() : DefaultPlayerSkin.m_118627_(profile.getId());
    }

    /** registerSkins: the profile has no textures to load, so the callback is never called. */
    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
    }

    public interface SkinTextureCallback {
        /** onSkinTextureAvailable */
        void m_118856_(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }
}
