/*
 * Outside code: a stand-in for the Flutter engine embedding (io.flutter), which is not a Maven
 * artifact, written from its callers in this project.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for Flutter's DrawableSplashScreen: a splash screen that shows one drawable, scaled to
 * fill the container.
 */
public class DrawableSplashScreen implements SplashScreen {

    private final Drawable drawable;

    public DrawableSplashScreen(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(drawable);
        return view;
    }
}
