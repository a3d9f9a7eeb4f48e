/*
 * Static helpers over Android services: network type, one private preferences file, app meta-data,
 * JSON-to-map parsing, ASCII filtering and a random percent check. The only state they keep is one
 * shared Random and the preferences file named by PREFS_NAME.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class AppUtils {
    private static final String PREFS_NAME = "app_utils";
    private static final Random RANDOM = new Random();

    // Keeps printable ASCII only
    public static String removeNonAscii(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only 0x20 to 0x7e pass, so control characters, DEL and all non-ASCII characters are
            // dropped; for example "héllo\n" becomes "hllo".
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getNetString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Gives "none" when there is no connectivity service or no active network, otherwise the
        // network's type name.
        return info == null ? "none" : info.getTypeName();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getByKey(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putAndCommitKey(Context context, String key, String value) {
        // commit writes synchronously, blocking the calling thread until the write is done; its
        // boolean result is ignored.
        prefs(context).edit().putString(key, value).commit();
    }

    // A JSON object as a map of strings; null when the text is empty or not a JSON object
    public static Map<String, String> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into its string form, so numbers and nested objects
                // come back as text; for example {"a":1} gives a mapped to "1".
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            // Invalid JSON, or text that is not an object, gives null, the same as empty input.
            return null;
        }
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // A missing meta-data bundle, a missing key or an unknown package all give "";
            // non-string values are turned into text.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // True in about percent of the calls
    public static boolean isHitProbability(float percent) {
        // nextFloat lies in [0, 1), so a percent of 100 or more is always true, 0 or less is never
        // true, and 25 is true in about a quarter of the calls.
        return RANDOM.nextFloat() * 100 < percent;
    }
}
