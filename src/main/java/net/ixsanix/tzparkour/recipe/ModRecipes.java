/*
 * Holds two deferred registers under the tzparkour namespace, one for recipe serializers and one
 * for recipe types.
 */
package net.ixsanix.tzparkour.recipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "tzparkour");

    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.f_256954_, "tzparkour");

    /**
     * Call once with the mod event bus; entries added to either register are only created after
     * both are attached here.
     */
    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
        TYPES.register(eventBus);
    }
}
