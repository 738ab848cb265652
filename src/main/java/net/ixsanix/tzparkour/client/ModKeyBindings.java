package net.ixsanix.tzparkour.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class ModKeyBindings {
    public static final String KEY_CATEGORY = "key.categories.tzparkour";

    public static final KeyMapping OPEN_LEADERBOARD_KEY = new KeyMapping(
            "key.tzparkour.open_leaderboard",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_I,
            KEY_CATEGORY
    );

    public static final KeyMapping PLAY_AGAIN_KEY = new KeyMapping(
            "key.tzparkour.play_again",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_O,
            KEY_CATEGORY
    );
}
