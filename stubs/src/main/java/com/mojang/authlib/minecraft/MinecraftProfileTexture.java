// Plain stand-in of Mojang authlib's MinecraftProfileTexture: holds only what the mod calls.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type {
        SKIN,
        CAPE,
        ELYTRA
    }
}
