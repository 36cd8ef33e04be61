// Stand-in for the Bukkit API: the server's plugin manager, holding its command map and event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandMap;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class SimplePluginManager implements PluginManager {
    private final CommandMap commandMap;
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public SimplePluginManager(CommandMap commandMap) {
        this.commandMap = commandMap;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new SimpleEntry<>(method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }

    /** Runs the event's handlers in priority order, passing over those that ignore it once it is cancelled. */
    public void callEvent(Object event) {
        for (Map.Entry<Method, Listener> handler : handlers) {
            Method method = handler.getKey();
            boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (method.getParameterTypes()[0].isInstance(event)
                    && !(cancelled && method.getAnnotation(EventHandler.class).ignoreCancelled())) {
                try {
                    method.invoke(handler.getValue(), event);
                } catch (InvocationTargetException ex) {
                    // A failing handler stops the remaining handlers here, while Bukkit logs the
                    // error and goes on.
                    throw new IllegalStateException("Could not pass " + event + " to " + method, ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }
}
