/*
 * Resolves the texture for a player's head from a uuid, a name or both, and keeps results in
 * static maps shared by every caller. getSkin tries the uuid and name caches, then the tab list,
 * then the local player. On a miss it starts a one-time asynchronous profile resolution whose
 * callback stores the skin through cacheSkin, and meanwhile returns what the skin manager gives
 * right away, or a default skin. cacheAllOnlinePlayers fills the caches from the tab list in bulk.
 * Only non-default skins are cached, so a default answer is looked up again on later calls.
 */
package net.ixsanix.tzparkour.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.SkullBlockEntity;

public class ParkourGuiHelper {

    /**
     * Keyed by profile id. Nothing here removes entries, and the concurrent maps let the
     * asynchronous callbacks write while getSkin reads.
     */
    private static final Map<UUID, ResourceLocation> CACHE_BY_UUID = new ConcurrentHashMap<>();
    /**
     * Keyed by the trimmed, lowercased name, so "  Steve" and "steve" share one entry.
     */
    private static final Map<String, ResourceLocation> CACHE_BY_NAME = new ConcurrentHashMap<>();
    /**
     * Holds a "uuid|lowercased-name" key for each fetch already started. Nothing removes these
     * keys, so each pair is requested at most once.
     */
    private static final Set<String> PENDING_REQUESTS = ConcurrentHashMap.newKeySet();

    /**
     * Saves the given loaded Texture into the local cache
     */
    public static void cacheSkin(UUID uuid, String name, ResourceLocation tex) {
        if (tex == null) return;
        // An id equal to Util.f_137441_, the id getSkin passes for name-only lookups, is not
        // stored, so such profiles are cached by name only.
        if (uuid != null && !uuid.equals(Util.f_137441_)) {
            CACHE_BY_UUID.put(uuid, tex);
        }
        // Blank names are never stored. A whitespace-only name trims to "" in getSkin and so
        // always misses the name cache.
        if (name != null && !name.trim().isEmpty()) {
            CACHE_BY_NAME.put(name.trim().toLowerCase(), tex);
        }
    }

    /**
     * Retrieves a skin from the caches, the tab list or the local player, and starts an async fetch otherwise
     */
    public static ResourceLocation getSkin(UUID uuid, String name) {
        // 1. Direct local caches resolution
        if (uuid != null && CACHE_BY_UUID.containsKey(uuid)) {
            return CACHE_BY_UUID.get(uuid);
        }
        if (name != null && !name.isEmpty()) {
            // Trimmed and lowercased the same way as in cacheSkin, so lookups match stored keys
            // whatever the caller's casing.
            String lowerName = name.trim().toLowerCase();
            if (CACHE_BY_NAME.containsKey(lowerName)) {
                return CACHE_BY_NAME.get(lowerName);
            }
        }

        Minecraft mc = Minecraft.m_91087_();

        // 2. Search online tablist info
        if (mc.m_91403_() != null) {
            if (uuid != null) {
                PlayerInfo info = mc.m_91403_().m_104949_(uuid);
                if (info != null) {
                    ResourceLocation loc = info.m_105337_();
                    if (loc != null) {
                        // The tab-list skin is returned even when it equals the default for this
                        // id, but only a non-default one is cached. A skin that is still loading
                        // is therefore looked up again next call instead of being cached as the
                        // default.
                        if (!loc.equals(DefaultPlayerSkin.m_118627_(info.m_105312_().getId()))) cacheSkin(uuid, name, loc);
                        return loc;
                    }
                }
            }
            
            if (name != null && !name.isEmpty()) {
                PlayerInfo info = mc.m_91403_().m_104938_(name);
                if (info != null) {
                    ResourceLocation loc = info.m_105337_();
                    if (loc != null) {
                        if (!loc.equals(DefaultPlayerSkin.m_118627_(info.m_105312_().getId()))) cacheSkin(uuid, name, loc);
                        return loc;
                    }
                }
            }
        }

        // 3. Shortcut Local Player
        if (mc.f_91074_ != null) {
            // The local player matches either by uuid or by a case-insensitive comparison with its
            // display name.
            if (uuid != null && uuid.equals(mc.f_91074_.m_20148_())) {
                ResourceLocation loc = mc.f_91074_.m_108560_();
                if (!loc.equals(DefaultPlayerSkin.m_118627_(mc.f_91074_.m_20148_()))) cacheSkin(uuid, name, loc);
                return loc;
            }
            if (name != null && name.equalsIgnoreCase(mc.f_91074_.m_7755_().getString())) {
                ResourceLocation loc = mc.f_91074_.m_108560_();
                if (!loc.equals(DefaultPlayerSkin.m_118627_(mc.f_91074_.m_20148_()))) cacheSkin(uuid, name, loc);
                return loc;
            }
        }

        // 4. Trigger or Continue Async Fetching
        requestAsyncSkin(uuid, name);

        // 5. Fallback: ask the skin manager directly, otherwise use a default skin
        if (uuid != null && !uuid.equals(Util.f_137441_)) {
            // Any throwable from this synchronous lookup is swallowed, and the method falls back
            // to the per-id default skin from m_118627_.
            try {
                GameProfile profile = new GameProfile(uuid, name != null ? name : "");
                ResourceLocation sync = mc.m_91109_().m_240306_(profile);
                if (sync != null) return sync;
            } catch (Throwable ignored) {}
            return DefaultPlayerSkin.m_118627_(uuid);
        } else if (name != null && !name.isEmpty()) {
            try {
                GameProfile profile = new GameProfile(Util.f_137441_, name);
                ResourceLocation sync = mc.m_91109_().m_240306_(profile);
                if (sync != null) return sync;
            } catch (Throwable ignored) {}
        }

        // Reached when there is no usable uuid and no name, or when the name-only lookup failed or
        // returned null.
        return DefaultPlayerSkin.m_118626_();
    }

    private static void requestAsyncSkin(UUID uuid, String name) {
        // For example, uuid u with name "Steve" gives "u|steve", and a null uuid gives "|steve".
        // The name is lowercased here but not trimmed.
        String key = (uuid != null ? uuid.toString() : "") + "|" + (name != null ? name.toLowerCase() : "");
        // add returns false when the key is already present, so a repeated miss does not start a
        // second fetch.
        if (!PENDING_REQUESTS.add(key)) return; // already fetching

        GameProfile profile = new GameProfile(uuid, name != null ? name : "");
        
        // Resolve the profile asynchronously and cache its skin once loaded
        SkullBlockEntity.m_155738_(profile, (resolvedProfile) -> {
            if (resolvedProfile != null) {
                Minecraft mc = Minecraft.m_91087_();
                // Only the SKIN texture is cached, under the resolved profile's id and name rather
                // than the requested ones.
                mc.m_91109_().m_118817_(resolvedProfile, (texType, location, texture) -> {
                    if (texType == MinecraftProfileTexture.Type.SKIN) {
                        cacheSkin(resolvedProfile.getId(), resolvedProfile.getName(), location);
                    }
                }, true);
            }
        });
    }

    /**
     * Preloads the skins of all current online players
     */
    public static void cacheAllOnlinePlayers() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() != null) {
            for (PlayerInfo info : mc.m_91403_().m_105142_()) {
                // Entries without a profile are skipped because both the default-skin comparison
                // and the cache keys need its id.
                if (info != null && info.m_105312_() != null) {
                    ResourceLocation loc = info.m_105337_();
                    if (loc != null && !loc.equals(DefaultPlayerSkin.m_118627_(info.m_105312_().getId()))) {
                        cacheSkin(info.m_105312_().getId(), info.m_105312_().getName(), loc);
                    }
                }
            }
        }
    }
}
