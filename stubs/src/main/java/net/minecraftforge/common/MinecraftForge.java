// Plain stand-in of Forge's MinecraftForge: holds the game event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: every game event (ticks, players, blocks, commands) is posted here. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
