// Plain stand-in of Forge's IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * Registers the {@link SubscribeEvent} methods of a target: the static ones when the target is
     * a {@code Class}, otherwise the instance ones of the object.
     */
    void register(Object target);

    /** Adds a listener whose event type is the consumer's parameter type. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);

    /** Calls every listener of the event in priority order; answers whether the event was canceled. */
    boolean post(Event event);
}
