/*
 * Reports whether the context's application has the debuggable flag set in its ApplicationInfo.
 */
package app.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugCheck {

    public static boolean isDebuggable(Context context){
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
