/*
 * init subscribes to MESSAGE_RECEIVED on the event bus. onEvent picks out "time" messages, parses
 * them with the SDK's Gson and stores the clock offset, which getServerTime adds to the local
 * clock.
 */
package app.core;

import com.appsflyer.GameSdk;

import app.model.ServerTimeResponse;
import events.EventListener;
import events.EventType;
import events.ModuleRegistry;
import protocol.InboundMessage;

/**
 * Keeps the offset between the game server's clock, as its "time" replies give it, and this one.
 */
public class HeartbeatTimer implements EventListener {
    private static final HeartbeatTimer INSTANCE = new HeartbeatTimer();
    /**
     * Volatile so a reader on another thread sees the newest offset; it stays 0 until the first
     * time reply, so until then server time equals local time.
     */
    private volatile long offsetMs = 0;

    public static HeartbeatTimer getInstance() {
        return INSTANCE;
    }

    public void init() {
        ModuleRegistry.getEventBus().register(this, EventType.MESSAGE_RECEIVED);
    }

    @Override
    public void onEvent(EventType event, Object data) {
        InboundMessage message = (InboundMessage) data;
        if (!"time".equals(message.cmd)) {
            return;
        }
        ServerTimeResponse response = GameSdk.getGson().fromJson(message.rawJson, ServerTimeResponse.class);
        if (response.data != null) {
            // The server's time is in seconds, hence the factor of 1000; for example, server time
            // 1000 s against a local clock of 999500 ms gives an offset of 500 ms.
            offsetMs = response.data.time * 1000L - System.currentTimeMillis();
        }
    }

    // the server's time now, in ms
    public long getServerTime() {
        return System.currentTimeMillis() + offsetMs;
    }
}
