/*
 * init stores the application in AppContext and registers lifecycle callbacks. On every resume
 * they mark an activity as in front, record it in AppsFlyerPluginCore and dispatch
 * RECONNECT_IF_LOGGED_OUT. On every pause they clear the mark and dispatch APP_PAUSED. Only resume
 * and pause do anything, and init must run before code that reads AppContext.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.plugin.AppsFlyerPluginCore;

import app.context.AppContext;
import events.EventType;
import events.ModuleRegistry;

/**
 * Keeps the application context and follows the game's activities: whether one is in front,
 * and which one it is.
 */
public class AppBootstrap {
    // true while an activity of the game is resumed
    public static boolean activityResumed = false;

    public static void init(Application application) {
        AppContext.init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                activityResumed = true;
                AppsFlyerPluginCore.getInstance().activity = activity;
                // Dispatched on every resume with a null payload; the bus listeners decide whether
                // a reconnect is needed.
                ModuleRegistry.getEventBus().dispatch(EventType.RECONNECT_IF_LOGGED_OUT, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Moving from one activity to another pauses the first before resuming the second,
                // so the flag is briefly false between them.
                activityResumed = false;
                ModuleRegistry.getEventBus().dispatch(EventType.APP_PAUSED, null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Returns the context that init stored in AppContext.
     */
    public static Context getContext() {
        return AppContext.getContext();
    }
}
