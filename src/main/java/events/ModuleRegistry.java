/*
 * One registry serves under two getters. The EnumMap of listener lists is filled by init on the
 * first register. dispatch reads the list under the lock and then iterates it without the lock.
 * Because the lists are copy-on-write, a listener registered during a dispatch does not see the
 * event that is in progress. Listeners run synchronously, so a dispatch made inside onEvent runs
 * to completion before the outer dispatch continues.
 */
package events;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: modules register for event types, and a dispatch calls each
 * listener of that type on the caller's thread.
 */
public class ModuleRegistry {
    private static final ModuleRegistry REGISTRY = new ModuleRegistry();
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);

    public static ModuleRegistry getRegistry() {
        return REGISTRY;
    }

    public static ModuleRegistry getEventBus() {
        return REGISTRY;
    }

    public synchronized void init() {
        for (EventType type : EventType.values()) {
            if (!listeners.containsKey(type)) {
                listeners.put(type, new CopyOnWriteArrayList<EventListener>());
            }
        }
    }

    public synchronized void register(EventListener listener, EventType type) {
        init();
        List<EventListener> list = listeners.get(type);
        // A duplicate register is ignored, so calling a module's init twice does not deliver each
        // event twice.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void dispatch(EventType type, Object data) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.get(type);
        }
        // Before any register has run, the map is empty and dispatch does nothing.
        if (list == null) {
            return;
        }
        for (EventListener listener : list) {
            listener.onEvent(type, data);
        }
    }
}
