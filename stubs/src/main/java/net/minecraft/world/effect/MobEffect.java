// Plain stand-in of Minecraft's MobEffect: holds only what the mod calls.
package net.minecraft.world.effect;

/** One kind of status effect (speed, jump boost, ...); registered in ForgeRegistries.MOB_EFFECTS. */
public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {
    }
}
