/*
 * Holds the uid from the latest login reply; SocketClient uses it to pick a relogin over a fresh
 * login.
 */
package com.appsflyer.events;

public class SDKUtils {
    private static volatile String uid;

    // the uid of the last login, null before
    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        SDKUtils.uid = uid;
    }
}
