/* Stand-in for Cocos2d-x's script bridge (the engine is not on this machine): it logs the script it is handed. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * Nothing is evaluated, unlike Cocos2d-x, which runs the string in its JavaScript engine.
     */
    public static void evalString(String script) {
        Log.d("Cocos2dx", "evalString " + script);
    }
}
