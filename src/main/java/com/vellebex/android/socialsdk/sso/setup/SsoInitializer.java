package com.vellebex.android.socialsdk.sso.setup;

import com.elveza.android.util.AppContextHolder;
import com.vellebex.android.socialsdk.sso.SsoLauncher;

/**
 * Prepares social sign-in at the app's start.
 */
public class SsoInitializer {
    public static void init() {
        SsoLauncher.init(AppContextHolder.getContext());
    }
}
