package com.elveza.android.account.assistancelogin;

/**
 * Whether a one-tap login is being made at the passport; the fallback login screen is not
 * launched meanwhile.
 */
public class AssistanceLoginState {
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        AssistanceLoginState.running = running;
    }
}
