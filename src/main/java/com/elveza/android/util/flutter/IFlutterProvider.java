package com.elveza.android.util.flutter;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * What the hybrid module gives the app for Flutter pages: starting the engine, page containers,
 * and passing on the app's theme, sign-in, language and quote colour changes.
 */
public interface IFlutterProvider {

    void init(Application application);

    Fragment getFragment(FlutterRoute route);

    void openPage(Context context, FlutterRoute route);

    void onThemeChanged();

    void onPassportChanged();

    void onLocaleChanged();

    void onHQColorFlagChanged();
}
