/*
 * Reports the environment as tampered exactly when SystemInfo.isRooted returns true.
 */
package app.core;

import app.device.SystemInfo;

public class EnvironmentChecker {
    private static final EnvironmentChecker INSTANCE = new EnvironmentChecker();

    public static EnvironmentChecker getInstance() {
        return INSTANCE;
    }

    public boolean isTampered() {
        return SystemInfo.isRooted();
    }
}
