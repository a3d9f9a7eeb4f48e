/*
 * Each LOGIN_STATE event cancels any pending beat, and only hr starts a new 30-second timer. The
 * beat sends a "heartbeat" envelope and posts itself again, ending the chain on its own once the
 * session is no longer logged in. Everything runs on the AppContext handler, and init must run for
 * any of it to start.
 */
package com.appsflyer.socket;

import app.context.AppContext;
import app.protocol.Envelope;
import events.EventListener;
import events.EventType;
import events.ModuleRegistry;

/**
 * Sends a heartbeat to the game server every 30 seconds while logged in.
 */
public class SocketHeartbeat implements EventListener {
    private static final long INTERVAL_MS = 30 * 1000L;
    private static final SocketHeartbeat INSTANCE = new SocketHeartbeat();

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (!SocketClient.getInstance().isLoggedIn()) {
                return;
            }
            Envelope<Object> heartbeat = new Envelope<>();
            heartbeat.cmd = "heartbeat";
            SocketConnection.getInstance().send(heartbeat);
            // The next beat is posted whatever send returned, so a failed send does not stop the
            // chain.
            AppContext.getHandler().postDelayed(this, INTERVAL_MS);
        }
    };

    public static SocketHeartbeat getInstance() {
        return INSTANCE;
    }

    public void init() {
        ModuleRegistry.getEventBus().register(this, EventType.LOGIN_STATE);
    }

    @Override
    public void onEvent(EventType event, Object data) {
        // Removing first keeps at most one beat chain alive when hr is dispatched more than once.
        AppContext.getHandler().removeCallbacks(beat);
        if (data == SocketClient.LoginState.hr) {
            AppContext.getHandler().postDelayed(beat, INTERVAL_MS);
        }
    }
}
