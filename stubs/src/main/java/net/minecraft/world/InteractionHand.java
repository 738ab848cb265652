// Plain stand-in of Minecraft's InteractionHand: holds only what the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
