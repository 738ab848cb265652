// Plain stand-in of Minecraft's Potions: holds only what the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Vanilla potions under their minecraft: names. Only EMPTY is read by name; the others are
 * registered so the potion registry lists real potions with their effects.
 */
public class Potions {
    public static final Potion f_43598_ = register("empty", new Potion());
    private static final Potion WATER = register("water", new Potion());
    private static final Potion NIGHT_VISION = register("night_vision", new Potion(new MobEffectInstance(MobEffects.f_19611_, 3600)));
    private static final Potion INVISIBILITY = register("invisibility", new Potion(new MobEffectInstance(MobEffects.f_19609_, 3600)));
    private static final Potion LEAPING = register("leaping", new Potion(new MobEffectInstance(MobEffects.f_19603_, 3600)));
    private static final Potion FIRE_RESISTANCE = register("fire_resistance", new Potion(new MobEffectInstance(MobEffects.f_19607_, 3600)));
    private static final Potion SWIFTNESS = register("swiftness", new Potion(new MobEffectInstance(MobEffects.f_19596_, 3600)));
    private static final Potion SLOW_FALLING = register("slow_falling", new Potion(new MobEffectInstance(MobEffects.f_19591_, 1800)));

    private static Potion register(String name, Potion potion) {
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", name), potion);
        return potion;
    }
}
