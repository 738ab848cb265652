// Plain stand-in of Forge's EventBus: keeps listeners and calls them in priority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final Pattern CAST_TARGET = Pattern.compile("cannot be cast to class (\\S+)");

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus() {
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) != statics || !method.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes "
                        + params.length + " arguments or an argument that is not an Event");
            }
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            method.setAccessible(true);
            Object instance = statics ? null : target;
            add(new Listener(target, params[0], info.priority(), info.receiveCanceled(), event -> {
                try {
                    method.invoke(instance, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    if (cause instanceof Error error) {
                        throw error;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Unlike Forge, which resolves a consumer's event type when it is added and refuses the
        // consumer if it cannot, this stub adds it with no type and lets Listener.offer find the
        // type while events are delivered.
        add(new Listener(consumer, null, priority, false, untyped(consumer)));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        add(new Listener(consumer, eventType, priority, receiveCancelled, untyped(consumer)));
    }

    @Override
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            event.setPhase(priority);
            for (Listener listener : listeners) {
                if (listener.priority != priority || (event.isCanceled() && !listener.receiveCanceled)) {
                    continue;
                }
                listener.offer(event);
            }
        }
        event.setPhase(null);
        return event.isCancelable() && event.isCanceled();
    }

    private void add(Listener listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> untyped(Consumer<?> consumer) {
        return (Consumer<Event>) consumer;
    }

    /**
     * One listener. A consumer added without an explicit type learns its type the first time an event
     * fails the cast at the consumer's boundary (the cast a lambda or method reference makes before
     * its body runs); each event class is then remembered as accepted or refused.
     */
    private static final class Listener {
        final Object owner;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> call;
        volatile Class<?> type;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
            this.owner = owner;
            this.type = type;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
        }

        void offer(Event event) {
            Class<?> known = type;
            if (known != null) {
                if (known.isInstance(event)) {
                    call.accept(event);
                }
                return;
            }
            Boolean accepted = accepts.get(event.getClass());
            if (accepted == Boolean.FALSE) {
                return;
            }
            if (accepted == Boolean.TRUE) {
                call.accept(event);
                return;
            }
            // An event class not yet seen is tried on the consumer. A ClassCastException thrown at
            // the consumer's boundary marks that class refused and may fix the listener's type
            // from the exception message. One thrown deeper inside the body marks the class
            // accepted and is rethrown.
            try {
                deliver(event);
                accepts.put(event.getClass(), Boolean.TRUE);
            } catch (ClassCastException e) {
                if (!atBoundary(e)) {
                    accepts.put(event.getClass(), Boolean.TRUE);
                    throw e;
                }
                accepts.put(event.getClass(), Boolean.FALSE);
                learnType(e);
            }
        }

        /** Calls the consumer; a boundary cast failure has this method as its top visible frame. */
        private void deliver(Event event) {
            call.accept(event);
        }

        private static boolean atBoundary(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < trace.length && i < 2; i++) {
                StackTraceElement frame = trace[i];
                if (frame.getClassName().equals(Listener.class.getName()) && frame.getMethodName().equals("deliver")) {
                    return true;
                }
                if (!frame.getMethodName().equals("accept")) {
                    return false;
                }
            }
            return false;
        }

        private void learnType(ClassCastException e) {
            String message = e.getMessage();
            if (message == null) {
                return;
            }
            Matcher matcher = CAST_TARGET.matcher(message);
            if (!matcher.find()) {
                return;
            }
            try {
                Class<?> target = Class.forName(matcher.group(1), false, owner.getClass().getClassLoader());
                if (Event.class.isAssignableFrom(target)) {
                    type = target;
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
                // Keep deciding per event class.
            }
        }
    }
}
