/*
 * init splits the comma-separated text into ServerUrls.socketUrls; for example "a,b" gives two
 * urls.
 */
package com.appsflyer;

import android.app.Application;

public class PublishSdk {

    // cdnUrl: the game server's socket urls, comma-separated
    public static void init(Application application, String cdnUrl) {
        ServerUrls.socketUrls = cdnUrl.split(",");
    }
}
