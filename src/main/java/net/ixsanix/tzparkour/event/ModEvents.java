/*
 * Subscriber on the mod event bus, with no handlers.
 */
package net.ixsanix.tzparkour.event;

import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tzparkour", bus=Mod.EventBusSubscriber.Bus.MOD)
public class ModEvents {

}
