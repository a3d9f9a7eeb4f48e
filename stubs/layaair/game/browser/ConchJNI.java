/* Stand-in for LayaAir's native bridge (the engine is not on this machine): it logs the script it is handed. */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    /**
     * No script runs, unlike LayaAir, which runs it in the engine's script runtime.
     */
    public static void RunJS(String script) {
        Log.d("LayaAir", "RunJS " + script);
    }
}
