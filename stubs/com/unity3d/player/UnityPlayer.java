/* Stand-in for Unity's player (the engine is not on this machine): it logs the message it is handed. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * No script receives it, unlike Unity, which calls the named method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", "UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
