// Plain stand-in of Minecraft's DamageType: holds only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage, named by its message id ("fall", "generic", ...). */
public record DamageType(String msgId) {
}
