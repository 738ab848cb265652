/*
 * On the client only, through the mod event bus, this adds one extra model to load, so it gets
 * baked and can later be looked up by its location.
 */
package net.ixsanix.tzparkour.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModPartialModels {

   @SubscribeEvent
   public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
       // The path is read relative to the tzparkour models folder, without the .json suffix.
       event.register(new ResourceLocation("tzparkour", "block/holy_encased_fan/propeller"));
   }
}
