/*
 * Wraps a root View together with either an Activity or a Fragment, and optionally an
 * EventDispatcher, so that subclasses can look up child views and reach the model. Registered as a
 * LifecycleObserver, each lifecycle callback only logs the runtime class name and hash code.
 * postToUi, show and hide act on the wrapped view and do nothing when it is null, or when its
 * context is not a live Activity.
 */
package com.elveza.android.display.segment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.util.log.Logger;

public class ModelSegment implements LifecycleObserver {
    private View view;
    private Activity activity;
    private Fragment fragment;
    private EventDispatcher model;
    /**
     * Public instance field that always holds "ModelSegment", even in subclasses; the runtime
     * class name goes into the log message instead.
     */
    public final String tag = ModelSegment.class.getSimpleName();

    /**
     * Activity-based constructor; fragment stays null, so getFragment returns null for segments
     * built this way.
     */
    public ModelSegment(Activity activity, @NonNull View view, EventDispatcher model) {
        this.view = view;
        this.activity = activity;
        this.model = model;
    }

    /**
     * Fragment-based constructor; activity stays null, so getActivity returns null even though the
     * view's context may be an Activity.
     */
    public ModelSegment(Fragment fragment, @NonNull View view, EventDispatcher model) {
        this.view = view;
        this.fragment = fragment;
        this.model = model;
    }


    /**
     * Segments without a model get a null EventDispatcher, so subclasses must null-check
     * getModel().
     */
    public ModelSegment(Fragment fragment, @NonNull View view) {
        this(fragment, view, null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Message format is "<SubclassName>-<hashCode>#onCreate", which tells apart several
        // instances of the same subclass in the log.
        Logger.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onDestory");
    }

    /**
     * Searches only under this segment's root view; the return type is inferred at the call site,
     * so a wrong target type fails with ClassCastException in the caller.
     */
    protected <T extends View> T findView(int id) {
        return this.view.findViewById(id);
    }

    protected Context getViewContext() {
        return this.view.getContext();
    }

    public View getView() {
        return view;
    }

    protected EventDispatcher getModel() {
        return model;
    }

    protected Fragment getFragment() {
        return fragment;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Finds the Activity through the view's context rather than the activity field, so this also
     * works for fragment-constructed segments; the Runnable is silently dropped when the view is
     * null, when the context is not an Activity, or when the Activity is finishing.
     */
    public void postToUi(Runnable run) {
        if ((getView() != null) && (getView().getContext() instanceof Activity)) {
            Activity currentActivity = (Activity) getView().getContext();
            if (!currentActivity.isFinishing()) {
                currentActivity.runOnUiThread(run);
            }
        }
    }

    /**
     * Uses GONE, so the view gives up its layout space; setVisibility is called only when the
     * state would actually change.
     */
    public void hide() {
        if (view != null && (view.getVisibility() != View.GONE)) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only switches to VISIBLE when the view is currently GONE or INVISIBLE.
     */
    public void show() {
        if (view != null && (view.getVisibility() != View.VISIBLE)) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
