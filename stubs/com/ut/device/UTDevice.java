/* Stand-in for the UTDevice id library (not on this machine): an id made once and kept in preferences. */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdevice", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
            prefs.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
