/*
 * Implemented by modules that register on ModuleRegistry; the receiver casts data according to the
 * event type.
 */
package events;

public interface EventListener {
    void onEvent(EventType event, Object data);
}
