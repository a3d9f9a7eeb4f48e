package app.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context and a handler
 * bound to the main looper.
 */
public class AppContext {
    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return mainHandler;
    }

    public static void init(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
