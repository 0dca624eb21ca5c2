// Stand-in for the Bukkit API: holds the registered listeners and hands events to them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Listener> listeners = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Calls every @EventHandler method whose one parameter takes the event, LOW before NORMAL.
	 */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (EventPriority priority : EventPriority.values()) {
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					EventHandler handler = method.getAnnotation(EventHandler.class);
					if ((handler != null) && (handler.priority() == priority) && (method.getParameterCount() == 1)
							&& (method.getParameterTypes()[0].isInstance(event))) {
						// A handler's exception escapes here wrapped in InvocationTargetException,
						// where Bukkit logs it and goes on to the next handler.
						method.invoke(listener, event);
					}
				}
			}
		}
	}
}
