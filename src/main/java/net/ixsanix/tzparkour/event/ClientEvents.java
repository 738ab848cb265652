/*
 * Client-only subscriber on the mod event bus, with no handlers.
 */
package net.ixsanix.tzparkour.event;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tzparkour", bus =Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

}
