/*
 * Frame layout that shows a React application from a ReactHost above splash views declared as its
 * children. start binds the container to a host and either mounts the app at once or stores the
 * mount as pendingStart until the host reports a state change. The container's own state then
 * moves between idle, loading and ready: splash children are visible while loading, and a posted
 * hideTask hides them with a fade. Each instance registers with ContainerRegistry and carries a
 * random id that is passed to the app.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.SplashHostView;

import java.util.UUID;

public class EMReactContainer extends FrameLayout implements SplashHostView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;

    private String containerId;

    private StateChangeListener stateListener;

    private int state;

    /**
     * Delayed runnable that ends the loading phase; cancelPendingHide removes it, so a stale task
     * does not fire after the view is reset or shown again.
     */
    private Runnable hideTask;

    /**
     * Deferred mount built in start while the host is in state 0 or 1; it runs on the next host
     * state change and is cleared by start and destroy.
     */
    @Nullable
    private Runnable pendingStart;

    @Nullable
    private ReactHost reactHost;

    @Nullable
    private EMReactRootView rootView;

    private final ReactHost.HostListener instanceListener = new ReactHost.NoOpHostListener() {
        @Override
        public void onStateChanged(final int state) {
            // Runs the deferred mount on any state change without checking the new state, then
            // clears it so later changes do not mount again.
            if (pendingStart != null) {
                pendingStart.run();
                pendingStart = null;
            }
        }

        @Override
        public void onReady() {
            destroy();
        }
    };

    public EMReactContainer(final Context context) {
        super(context);
        init();
    }

    public EMReactContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EMReactContainer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so each container starts idle, gets a fresh UUID and joins the
     * registry's weak set.
     */
    private void init() {
        state = STATE_IDLE;
        containerId = UUID.randomUUID().toString();
        ContainerRegistry.getInstance().register(this);
    }

    /**
     * Splash children inflated from layout start hidden, without animation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideChildren(false);
    }

    public String getContainerId() {
        return this.containerId;
    }

    /**
     * Ends the loading phase on request; in idle or ready state the call does nothing, so repeated
     * calls are harmless.
     */
    @Override
    public void hideSplashScreen() {
        if (state == STATE_LOADING) {
            showReady(true);
        }
    }

    @Override
    public void preventAutoHideSplashScreen() {
        cancelPendingHide();
    }

    public void setOnStateChangeListener(final StateChangeListener listener) {
        this.stateListener = listener;
    }

    public ReactHost getCurrentReactInstance() {
        return reactHost;
    }

    @MainThread
    public void start(@NonNull final ReactHost instance) {
        start(instance, null);
    }

    /**
     * Any mounted root view is unmounted and removed first, so calling start again remounts from
     * scratch.
     */
    @MainThread
    public void start(@NonNull final ReactHost instance, @Nullable final ReactLaunchOptions options) {

        pendingStart = null;

        if (rootView != null) {
            rootView.unmountReactApplication();
            removeView(rootView);
            rootView = null;
        }
        // Listeners move only when the host changes, so restarting with the same host adds no
        // duplicate listener.
        if (reactHost != instance) {
            if (reactHost != null) {
                reactHost.removeListener(instanceListener);
            }

            reactHost = instance;
            if (instance != null) {
                instance.addListener(instanceListener);
            }
        }
        if (instance != null) {
            // Host states 0 and 1 mount once the host reports a state change; 2 mounts right away.
            final int hostState = instance.getState();
            switch (hostState) {
                case 0:
                case 1:
                    pendingStart = new Runnable() {
                        @Override
                        public void run() {
                            mountReactApp(instance, options);
                        }
                    };
                    // Only state 0 calls onResume; in state 1 the mount simply waits for the next
                    // state change.
                    if (hostState == 0) {
                        instance.onResume();
                    }
                    break;
                case 2:
                    mountReactApp(instance, options);
                    break;
                default:
                    break;
            }

            // State is read again because onResume or the immediate mount may have changed it; for
            // example, a host that moves from 0 to 1 during onResume shows the splash instead of
            // resetting to idle. State 3 shows the app without animation but mounts nothing.
            switch (instance.getState()) {
                case 0:
                    resetToIdle();
                    break;
                case 1:
                    showLoading();
                    break;
                case 2:
                case 3:
                    showReady(false);
                    break;
                default:
                    break;
            }
        } else {
            resetToIdle();
        }
    }

    /**
     * Does nothing when the host has no bundle; otherwise creates the root view on first use at
     * index 0, beneath the splash children, and starts the app with the caller's options plus the
     * container id under $container.
     */
    @MainThread
    private void mountReactApp(@NonNull final ReactHost instance, @Nullable final ReactLaunchOptions options) {
        final ReactBundle bundle = instance.getReactBundle();
        if (bundle != null) {
            if (rootView == null) {
                rootView = new EMReactRootView(getContext());
                addView(rootView, 0);
            }

            final ReactLaunchOptions finalOptions = new ReactLaunchOptions(options)
                    .putString("$container", containerId);
            bundle.startApplication(rootView, finalOptions);

            final ReactStartParams startOptions = instance.getLaunchOptions();
            // When the host's launch params ask to keep the splash, the posted task shows ready
            // 5000 ms later, but only if the container is still loading then.
            if (startOptions != null && startOptions.preventAutoHideSplashScreen) {
                hideTask = new Runnable() {
                    @Override
                    public void run() {
                        if (state == STATE_LOADING) {
                            showReady(true);
                        }
                    }
                };
                postDelayed(hideTask, 5000);
            } else {
                // Poll until the root view has content, then hide the splash views.
                hideTask = new Runnable() {
                    @Override
                    public void run() {
                        // The poll stops once the container leaves loading or the root view is
                        // gone; otherwise it reposts every 20 ms until the root view gains a
                        // child.
                        if (state == STATE_LOADING && rootView != null) {
                            if (rootView.getChildCount() != 0) {
                                showReady(true);
                            } else {
                                postDelayed(this, 20);
                            }
                        }
                    }
                };
                postDelayed(hideTask, 20);
            }
        }
    }

    /**
     * Resets to idle and unmounts the app but leaves the root view as a child, which a later
     * mountReactApp reuses; also drops any deferred mount and detaches from the host.
     */
    @MainThread
    public void destroy() {
        resetToIdle();
        if (rootView != null) {
            rootView.unmountReactApplication();
        }

        pendingStart = null;

        if (reactHost != null) {
            reactHost.removeListener(instanceListener);
            reactHost = null;
        }
    }

    private void resetToIdle() {
        hideChildren(false);
        setState(STATE_IDLE);
    }

    private void showLoading() {
        showChildren();
        setState(STATE_LOADING);
    }

    private void showReady(final boolean withAnim) {
        hideChildren(withAnim);
        setState(STATE_READY);
    }

    /**
     * The listener fires only on an actual change and receives the new state first, so a second
     * showReady reports nothing.
     */
    private void setState(final int newState) {
        final int oldState = state;
        if (oldState != newState) {
            state = newState;
            if (stateListener != null) {
                stateListener.onStateChange(newState, oldState);
            }
        }
    }

    /**
     * Show and hide both cancel hideTask first, so a pending timeout cannot override a state set
     * afterwards; the root view's visibility is never changed here.
     */
    private void showChildren() {
        cancelPendingHide();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            v.clearAnimation();
            if (v != rootView) {
                v.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * With animation, splash children are set GONE and given a 150 ms fade-out, while the root
     * view gets a 350 ms fade-in starting at 0.3 alpha.
     */
    private void hideChildren(final boolean withAnim) {
        cancelPendingHide();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            v.clearAnimation();
            if (v != rootView) {
                v.setVisibility(GONE);
                if (withAnim) {
                    v.startAnimation(createFadeOutAnimation());
                }
            } else {
                if (withAnim) {
                    v.startAnimation(createFadeInAnimation());
                }
            }
        }
    }

    private Animation createFadeOutAnimation() {
        final Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(150);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    private Animation createFadeInAnimation() {
        final Animation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(350);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    private void cancelPendingHide() {
        if (hideTask != null) {
            removeCallbacks(hideTask);
            hideTask = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public interface StateChangeListener {
        void onStateChange(int newState, int oldState);
    }
}
