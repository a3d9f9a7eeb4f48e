/*
 * Collects analytics events in one shared static queue and sends the whole queue as a single
 * "event" envelope through SocketConnection whenever sending is on. SocketClient.setState calls
 * onLoginStateChanged on every state change. The queue is therefore flushed each time the session
 * reaches the logged-in state, and it keeps growing while the session is out. A batch that fails
 * to send goes back to the front of the queue, ahead of anything logged in the meantime.
 */
package com.appsflyer.events;

import android.app.Application;
import android.util.Log;

import com.appsflyer.socket.SocketConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.annotation.ValueAnnotation;
import app.protocol.Envelope;

/**
 * Analytics events: queued, and sent to the game server as one "event" message while logged in.
 */
public class Events {
    private static final String TAG = "Events";
    private static boolean logDebug = false;
    private static boolean inited = false;
    private static boolean sending = false;
    /**
     * Guarded by its own monitor, which both log and send take; Event objects are only ever
     * appended here.
     */
    static final List<Event> queue = new ArrayList<>();

    static class Event {
        /**
         * An empty value makes GsonHelper's naming strategy fall back to the field's own name, so
         * the JSON keys stay "name" and "params".
         */
        @ValueAnnotation("")
        String name;
        @ValueAnnotation("")
        Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    public static void init(Application application) {
        // Only the first call logs; later calls return at once.
        if (inited) {
            return;
        }
        inited = true;
        Log.v(TAG, "events of " + application.getPackageName());
    }

    public static void log(String name, Map<String, Object> params) {
        if (logDebug) {
            Log.d(TAG, name + " " + params);
        }
        synchronized (queue) {
            queue.add(new Event(name, params));
        }
        // While logged in, every log call flushes the queue at once, so batches are usually one
        // event long.
        if (sending) {
            send();
        }
    }

    // true sends the queue, false holds it
    public static void onLoginStateChanged(boolean loggedIn) {
        sending = loggedIn;
        if (loggedIn) {
            send();
        }
    }

    /**
     * The queue is copied and cleared under the lock and the socket send happens outside it, so
     * events logged during the send land in a fresh queue. On failure addAll(0, ...) restores the
     * order: with [a, b] taken, c logged meanwhile and the send failing, the queue becomes [a, b,
     * c].
     */
    private static void send() {
        Envelope<List<Event>> envelope = new Envelope<>();
        envelope.cmd = "event";
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            envelope.data = new ArrayList<>(queue);
            queue.clear();
        }
        // SocketConnection.send returns false when no socket is open or the session is not logged
        // in, so events are never lost here, only held.
        if (!SocketConnection.getInstance().send(envelope)) {
            synchronized (queue) {
                queue.addAll(0, envelope.data);
            }
        }
    }
}
