// Plain stand-in of Minecraft's SkullBlockEntity: only its profile lookup, which the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

public class SkullBlockEntity {
    /** updateGameprofile: no profile service here, so the profile is handed back as it is, at once. */
    public static void m_155738_(GameProfile profile, Consumer<GameProfile> callback) {
        callback.accept(profile);
    }
}
