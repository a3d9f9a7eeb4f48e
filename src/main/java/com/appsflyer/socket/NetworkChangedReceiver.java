/*
 * Listens for a system broadcast and, on each delivery, logs the current connectivity state and
 * publishes it as a NETWORK_CHANGED event on the shared module event bus; constructing the
 * receiver registers it.
 */
package com.appsflyer.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.util.StringDecoder;
import app.device.SystemInfo;
import events.EventType;
import events.ModuleRegistry;

public class NetworkChangedReceiver extends BroadcastReceiver {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public NetworkChangedReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        // Registration is a side effect of construction, so each new instance adds another
        // registration with the given context.
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + SystemInfo.isNetworkConnected(context));
        // Listeners get a connected flag read from SystemInfo at delivery time; nothing from the
        // intent is used.
        ModuleRegistry.getEventBus().dispatch(EventType.NETWORK_CHANGED, SystemInfo.isNetworkConnected(context));
    }
}
