/*
 * Outside code: a stand-in for the Flutter engine embedding (io.flutter), which is not a Maven
 * artifact, written from its callers in this project.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for Flutter's SplashScreen: the view a container shows until Flutter draws its first
 * frame.
 */
public interface SplashScreen {

    View createSplashView(Context context, Bundle savedInstanceState);
}
