// Plain stand-in of Minecraft's DefaultPlayerSkin: Steve or Alex, chosen by the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE_SKIN_LOCATION = new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation ALEX_SKIN_LOCATION = new ResourceLocation("textures/entity/alex.png");

    /** getDefaultSkin: Steve. */
    public static ResourceLocation m_118626_() {
        return STEVE_SKIN_LOCATION;
    }

    /** getDefaultSkin: Alex for a UUID with an odd hash code, Steve otherwise. */
    public static ResourceLocation m_118627_(UUID id) {
        return isSlim(id) ? ALEX_SKIN_LOCATION : STEVE_SKIN_LOCATION;
    }

    private static boolean isSlim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }
}
