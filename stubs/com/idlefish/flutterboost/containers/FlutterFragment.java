/*
 * Outside code: a stand-in for FlutterBoost (com.idlefish.flutterboost), which no registry serves,
 * written from its callers in this project.
 */
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FlutterBoost's FlutterFragment: the container of one Flutter page, named by its
 * url and params. The Flutter stand-in draws no frames, so the container keeps showing the splash
 * screen that provideSplashScreen gives.
 */
public class FlutterFragment extends Fragment {

    static final String ARG_URL = "url";
    static final String ARG_PARAMS = "params";
    static final String ARG_TRANSPARENCY = "transparency";

    public SplashScreen provideSplashScreen() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            root.addView(splashScreen.createSplashView(inflater.getContext(), savedInstanceState),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    /**
     * Builds a container of a given FlutterFragment class for one page.
     */
    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private String url = "";
        private Map<String, ?> params = new HashMap<>();
        private FlutterView.TransparencyMode transparencyMode = FlutterView.TransparencyMode.transparent;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public NewEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineFragmentBuilder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public NewEngineFragmentBuilder transparencyMode(FlutterView.TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        public <T extends FlutterFragment> T build() {
            try {
                @SuppressWarnings("unchecked")
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_URL, url);
                args.putSerializable(ARG_PARAMS, params != null ? new HashMap<String, Object>(params) : null);
                args.putString(ARG_TRANSPARENCY, transparencyMode.name());
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
