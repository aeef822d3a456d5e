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
