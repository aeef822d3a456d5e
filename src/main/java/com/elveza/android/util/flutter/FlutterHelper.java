package com.elveza.android.util.flutter;

import androidx.fragment.app.Fragment;

/**
 * Creates the container fragment of a Flutter page through the provider of {@link FlutterService}.
 */
public class FlutterHelper {

    public static Fragment createFragment(FlutterRoute route) {
        IFlutterProvider bridge = FlutterService.getBridge();
        if (bridge == null) {
            throw new IllegalStateException("Flutter provider not set");
        }
        return bridge.getFragment(route);
    }
}
