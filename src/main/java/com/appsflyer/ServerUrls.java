/*
 * A shared, mutable array of urls, empty until PublishSdk.init replaces it.
 */
package com.appsflyer;

public class ServerUrls {
    // the game server's socket urls
    public static String[] socketUrls = new String[0];
}
