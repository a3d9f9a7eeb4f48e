/* Stand-in for Cocos2d-x's activity (the engine is not on this machine): it has no GL thread, so runOnGLThread runs the task at once. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /**
     * Runs on the caller's thread before returning, whereas Cocos2d-x queues it to run later on
     * the GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
