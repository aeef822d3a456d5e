/*
 * Hosts a React Native page in a container view, built from the bundle id, component and initial
 * properties passed as intent extras. The launch options also carry the current theme code, React
 * environment and language, and a page-load tracker records how the first load ends. A splash
 * screen covers the container and, on error, shows a retryable error view, or hands off to an H5
 * fallback URL if no state change ever arrived. Visibility is forwarded to the host as appear and
 * disappear events, both from the lifecycle callbacks and again on each host state change.
 */
package com.elveza.android.hybrid.internal.react;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.hybrid.internal.report.HybridEventReporter;
import com.elveza.android.hybrid.internal.report.PageLoadTracker;
import com.elveza.android.lib.hybrid.emtheme.DefaultSplashScreenView;
import com.elveza.android.lib.hybrid.support.react.EMReactContainer;
import com.elveza.android.lib.hybrid.support.react.ReactHost;
import com.elveza.android.lib.hybrid.support.react.ReactHostManager;
import com.elveza.android.lib.hybrid.support.react.ReactLaunchOptions;
import com.elveza.android.lib.hybrid.support.react.ReactStartParams;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.config.RnConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.intl.LocaleManager;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class EMReactActivity extends BaseActivity {
    private boolean useDeveloperSupport;
    private String bundleId;
    private EMReactContainer reactContainer;
    /**
     * Fetched from ReactHostManager in startReact and fetched again on each retry; the lifecycle
     * callbacks use it without a null check because onCreate always starts React.
     */
    private ReactHost reactDelegate;
    private DefaultSplashScreenView splashScreen;
    private ReactLaunchOptions initialParams;
    private PageLoadTracker bridge;
    /**
     * True between onResume and onPause, so host state changes can resend the matching visibility
     * events.
     */
    private boolean resumed;
    /**
     * Set once the user retries from the splash screen, after which load results are no longer
     * reported.
     */
    private boolean loadingStarted;
    private String fallbackUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybrid_react_act);
        // Order matters: the tracker needs bundleId, and initViews starts React with the launch
        // options and a listener that reports through the tracker.
        readIntentExtras();
        initBridge();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent or no extras the fields keep their defaults, so bundleId, initialParams
        // and fallbackUrl stay null.
        if (intent == null) {
            return;
        }
        Bundle extra = intent.getExtras();
        if (extra == null) {
            return;
        }
        useDeveloperSupport = extra.getBoolean("useDeveloperSupport", false);
        bundleId = extra.getString("id");
        Bundle initialProperties = extra.getBundle("initialProperties");
        initialParams = new ReactLaunchOptions()
                .setComponentName(extra.getString("component"))
                .putString("theme", currentSkinName())
                .putString("$react_env", RnConfig.env.get())
                .putString("lang", LocaleManager.currentLocaleCode())
                .putStrings(initialProperties);
        if (initialProperties != null) {
            // The fallback URL is read from the same bundle that is forwarded to React as initial
            // properties.
            fallbackUrl = initialProperties.getString("fallback");
        }
    }

    private void initBridge() {
        bridge = HybridEventReporter.startPageTracking(this, bundleId);
    }

    private void initViews() {
        reactContainer = findViewById(R.id.reactContainer);
        reactContainer.setOnStateChangeListener(new EMReactContainer.StateChangeListener() {
            @Override
            public void onStateChange(int state, int error) {
                // State 1 colors the status bar to match the splash screen; state 2 applies the
                // activity's own status bar setup unless the launch options set
                // preventResetStatusBar.
                switch (state) {
                    case 1:
                        if (isTranslucentSupport()) {
                            StatusBarUtil.setStatusBarColor(EMReactActivity.this, splashScreen.getSuggestStatusBarColor());
                        }
                        break;
                    case 2:
                        if (!isFullscreenRoot()) {
                            onSetStatusBar(EMReactActivity.this);
                        }
                        break;
                }
            }
        });
        splashScreen = findViewById(R.id.splashScreen);
        // Selects splash skin 1 for the BLACK theme and 0 for any other.
        int skin = SkinManager.getInstance() == SkinTheme.BLACK ? 1 : 0;
        splashScreen.setSkin(skin);
        splashScreen.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        splashScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only when the host is in state 3; loadingStarted suppresses
                // further reporting, and the old host is detached before a new one is fetched and
                // started.
                if (reactDelegate.getState() == 3) {
                    loadingStarted = true;
                    splashScreen.showLoading();
                    stopReact();
                    startReact();
                }
            }
        });
        ((ImageView) splashScreen.findViewById(R.id.emhybrid_splash_logo))
                .setImageDrawable(LocaleResources.getDrawable(R.drawable.hybrid_splash_logo));
        startReact();
    }

    /**
     * Theme code sent to React: b for BLACK, w for WHITE, d for any other theme.
     */
    private static String currentSkinName() {
        SkinTheme skin = SkinManager.getInstance();
        if (skin == SkinTheme.BLACK) {
            return "b";
        } else if (skin == SkinTheme.WHITE) {
            return "w";
        }
        return "d";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so the host no longer calls back into this finished activity.
        stopReact();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        this.reactDelegate.sendEvent("controllerWillAppear", null);
        this.reactDelegate.sendEvent("controllerDidAppear", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        this.reactDelegate.sendEvent("controllerWillDisappear", null);
        this.reactDelegate.sendEvent("controllerDidDisappear", null);
    }

    @Override
    public void onBackPressed() {
        // While the host reports loaded, back presses are consumed without finishing; the default
        // handling runs only before loading completes.
        if (reactDelegate.isLoaded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The host gets the first chance at activity results; only results it does not claim reach
        // the base class.
        if (this.reactDelegate.handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startReact() {
        // The host is looked up by bundle id and developer flag, marked not visible, and given the
        // listener; stopReact removes that listener, so each start needs a matching stop.
        reactDelegate = ReactHostManager.getInstance()
                .getHost(bundleId, useDeveloperSupport);
        reactDelegate.setActivityVisible(this, false);
        reactDelegate.addListener(stateListener);
        reactContainer.start(reactDelegate, initialParams);
    }

    private void stopReact() {
        if (reactDelegate != null) {
            // Calls attachActivity, removes the listener and pauses the host; before the first
            // start there is no host and nothing happens.
            reactDelegate.attachActivity(this);
            reactDelegate.removeListener(stateListener);
            reactDelegate.onPause();
        }
    }

    private final ReactHost.HostListener stateListener = new ReactHost.NoOpHostListener() {
        // Set by the first state change and never cleared; the listener is reused across retries,
        // so after any state change errors show the splash error instead of the fallback.
        private boolean handled = false;

        @Override
        public void onStateChanged(int state) {
            handled = true;
            // Only the first load is reported, because a retry sets loadingStarted.
            if (!loadingStarted) {
                bridge.reportSuccess(reactDelegate.getLaunchOptions(), state);
            }
            // Repeats the visibility events matching resumed, since the page may become ready
            // after onResume or onPause already sent them.
            if (resumed) {
                reactDelegate.sendEvent("controllerWillAppear", null);
                reactDelegate.sendEvent("controllerDidAppear", null);
            } else {
                reactDelegate.sendEvent("controllerWillDisappear", null);
                reactDelegate.sendEvent("controllerDidDisappear", null);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!loadingStarted) {
                bridge.reportError(reactDelegate.getLaunchOptions());
            }
            // Open the H5 fallback page when no state change was ever received
            if (!handled && !TextUtils.isEmpty(fallbackUrl)) {
                // The fallback URL is encoded into the url query parameter of a custom-scheme link
                // handled by CustomURL, and the splash error is skipped.
                CustomURL.handle("dfcft://webh5?url=" + Uri.encode(fallbackUrl));
                return;
            }
            splashScreen.showError();
        }
    };

    /**
     * True only when the host's launch options set preventResetStatusBar; false when there is no
     * host or no launch options.
     */
    private boolean isFullscreenRoot() {
        if (reactDelegate != null) {
            ReactStartParams launchOptions = reactDelegate.getLaunchOptions();
            if (launchOptions != null) {
                return launchOptions.preventResetStatusBar;
            }
        }
        return false;
    }
}
