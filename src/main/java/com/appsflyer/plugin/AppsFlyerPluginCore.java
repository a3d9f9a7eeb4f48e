/*
 * A single eagerly created holder whose public fields are written by code outside these files and
 * read at the moment of use. AdEventReporter reads bridge on each report and skips the report when
 * it is null. Nothing here synchronizes or checks these fields.
 */
package com.appsflyer.plugin;

import android.app.Activity;

/**
 * What the game's glue code hands the SDK: its activity, its engine bridge, and whether the game is up.
 */
public class AppsFlyerPluginCore {
    private static final AppsFlyerPluginCore INSTANCE = new AppsFlyerPluginCore();

    public Activity activity;
    public boolean gameInitSuccess = false;
    public EventBridge bridge;

    public static AppsFlyerPluginCore getInstance() {
        return INSTANCE;
    }
}
