/*
 * Static wrappers that write debug and verbose lines to the Android log under the caller's tag.
 */
package com.appsflyer;

import android.util.Log;

public class LogTools {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
