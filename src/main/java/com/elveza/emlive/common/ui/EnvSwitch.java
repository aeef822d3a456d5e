package com.elveza.emlive.common.ui;

import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Holds whether the live module talks to the test or the online environment. Debug builds start
 * in the test environment; the launcher may switch afterwards from its own setting.
 */
public class EnvSwitch {

    public static boolean isTestEnvironment;

    public static void init(boolean isDebug) {
        isTestEnvironment = isDebug;
    }

    public static void switchToTest() {
        isTestEnvironment = true;
        LogUtil.d("EnvSwitch", "switched to test environment");
    }

    public static void switchToOnline() {
        isTestEnvironment = false;
        LogUtil.d("EnvSwitch", "switched to online environment");
    }
}
