/*
 * Performs one-time startup of the SDK stack behind the INITED guard. It bootstraps the app,
 * configures logging and JSON, starts the module registry, then registers an attribution listener
 * before the attribution and publishing SDKs start. Next it starts mediation from a JSON config
 * string and initializes, in order, the socket client, timers, reconnect logic, billing and
 * response handling. It finishes by registering a network receiver and logging a startup event.
 */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.events.Events;
import com.appsflyer.socket.NetworkChangedReceiver;
import com.appsflyer.socket.ReconnectManager;
import com.appsflyer.socket.SocketClient;
import com.appsflyer.socket.SocketHeartbeat;

import app.attribution.AttributionState;
import app.core.BillingManager;
import app.core.EnvironmentChecker;
import app.core.HeartbeatTimer;
import app.core.ResponseHandler;
import app.util.StringDecoder;
import app.device.AppUtils;
import events.ModuleRegistry;

import java.util.HashMap;
import java.util.Map;

import json.GsonHelper;

public class GameSdk {

    private static String TAG = "";

    private static final GsonHelper GSON;
    /**
     * Set before any other step, so a second or re-entrant call returns at once; if a later step
     * throws, the flag stays true and init cannot be run again.
     */
    private static boolean INITED = false;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        GSON = new GsonHelper();
        INITED = false;
    }

    public static GsonHelper getGson() {
        return GSON;
    }

    /**
     * Delegates with decoded default values for the CDN URL and the device id.
     */
    public static void init(Application application, boolean debug) {

        init(application, debug, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    public static void init(Application application, boolean debug, String cdnUrl, String deviceId) {
        if (INITED) {
            return;
        }

        INITED = true;
        AppBootstrap.init(application);

        Events.setLogDebug(debug);

        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        GsonHelper.configure(StringDecoder.decode(new byte[]{}, ""), false);
        final ModuleRegistry registry = ModuleRegistry.getRegistry();
        registry.init();

        // On each attribution change, AttributionState reports the current attribution; the
        // listener is registered before AdjustSdk.init below.
        AdjustSdk.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                AttributionState.getInstance().reportAttribution();
            }
        });
        Events.init(application);

        // If the environment check reports tampering, the login state is reported as false right
        // after Events.init and before the remaining services start.
        if (EnvironmentChecker.getInstance().isTampered()) {
            Events.onLoginStateChanged(false);
        }

        AdjustSdk.init(application, deviceId);
        PublishSdk.init(application, cdnUrl);

        // Mediation starts only if the decoded config parses to a map; otherwise an error is
        // logged and startup continues without ads.
        Map<String, String> kv = AppUtils.parseJsonToMap(StringDecoder.decode(new byte[]{}, ""));
        if (kv != null) {
            MediationSdk.init(application, kv);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        // These singletons are initialized in this fixed order, and only once, since the guard
        // above stops repeat calls.
        SocketClient.getInstance().init();

        HeartbeatTimer.getInstance().init();

        SocketHeartbeat.getInstance().init();

        ReconnectManager.getInstance().init();

        BillingManager.getInstance().init();

        ResponseHandler.getInstance().init();

        // Constructed only for what its constructor does; the instance is not kept.
        new NetworkChangedReceiver(application);

        LogTools.v(TAG, StringDecoder.decode(new byte[]{}, "") + AppUtils.getMetaData(application, StringDecoder.decode(new byte[]{}, "")));

        // Double-brace initialization builds an anonymous HashMap subclass holding two decoded
        // key/value pairs for the startup log event.
        HashMap<String, Object> additionParams = new HashMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};
        Events.log(StringDecoder.decode(new byte[]{}, ""), additionParams);
    }

}
