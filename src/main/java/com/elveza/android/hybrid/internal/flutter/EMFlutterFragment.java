/*
 * Flutter fragment whose splash screen is the flutter_fragment_splash drawable looked up through
 * SkinManager, so the image comes from the current skin rather than straight from the resources.
 */
package com.elveza.android.hybrid.internal.flutter;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.elveza.android.module.hybrid.internal.R;
import com.idlefish.flutterboost.containers.FlutterFragment;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.SplashScreen;

import skin.lib.SkinManager;

public class EMFlutterFragment extends FlutterFragment {

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.flutter_fragment_splash);
        return new DrawableSplashScreen(drawable);
    }
}
