/*
 * Listens on the event bus for MESSAGE_RECEIVED. It parses "ad" messages as AdResponse and merges
 * their detail into ConfigCache, and it logs the message text of "error" messages. Other commands
 * are ignored, and init must run before any message arrives here.
 */
package app.core;

import android.util.Log;

import com.appsflyer.GameSdk;

import app.attribution.ConfigCache;
import app.model.AdResponse;
import app.model.ErrorResponse;
import events.EventListener;
import events.EventType;
import events.ModuleRegistry;
import protocol.InboundMessage;

/**
 * Takes the server's ad config into the config cache and logs its errors.
 */
public class ResponseHandler implements EventListener {
    private static final String TAG = "ResponseHandler";
    private static final ResponseHandler INSTANCE = new ResponseHandler();

    public static ResponseHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        ModuleRegistry.getEventBus().register(this, EventType.MESSAGE_RECEIVED);
    }

    @Override
    public void onEvent(EventType event, Object data) {
        // The cast assumes every MESSAGE_RECEIVED payload is an InboundMessage; its rawJson is
        // parsed again into the type for that command.
        InboundMessage message = (InboundMessage) data;
        if ("ad".equals(message.cmd)) {
            AdResponse response = GameSdk.getGson().fromJson(message.rawJson, AdResponse.class);
            // Replies without data or without a detail leave the cache as it was.
            if (response.data != null && response.data.detail != null) {
                ConfigCache.getInstance().merge(response.data.detail);
            }
        } else if ("error".equals(message.cmd)) {
            ErrorResponse response = GameSdk.getGson().fromJson(message.rawJson, ErrorResponse.class);
            // A reply without data is logged as "server error: null".
            Log.e(TAG, "server error: " + (response.data == null ? null : response.data.message));
        }
    }
}
