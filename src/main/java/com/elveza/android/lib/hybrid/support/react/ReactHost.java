/*
 * Contract for an object that owns a React instance and its bundle and drives it through activity
 * attachment, visibility, resume and pause. It reports an integer state through getState and
 * notifies registered HostListener objects of readiness, errors, state changes and option changes.
 * EMReactContainer relies on states 0 through 3 and on onStateChanged to finish a deferred mount.
 * Every method except getReactInstanceManager is annotated for the main thread.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;

public interface ReactHost {
    @MainThread
    int getState();

    @MainThread
    void attachActivity(@NonNull final Activity activity);

    @MainThread
    void setActivityVisible(@NonNull final Activity activity, final boolean visible);

    @MainThread
    void addListener(@NonNull final HostListener listener);

    @MainThread
    boolean handleActivityResult(@NonNull Activity activity, int requestCode,
                                 int resultCode, Intent data);

    @MainThread
    boolean sendEvent(@NonNull final String event, @NonNull final Bundle params);

    @MainThread
    @Nullable
    ReactStartParams getLaunchOptions();

    @MainThread
    void removeListener(@NonNull final HostListener listener);

    @MainThread
    @Nullable
    ReactBundle getReactBundle();

    @Nullable
    ReactInstanceManager getReactInstanceManager();

    @MainThread
    void onResume();

    @MainThread
    void onPause();

    @MainThread
    boolean isLoaded();

    interface HostListener {
        @MainThread
        void onReady();

        @MainThread
        void onError(@NonNull final Throwable e);

        @MainThread
        void onStateChanged(int state);

        @MainThread
        void onOptionsChanged(@Nullable final ReactStartParams options);
    }

    /**
     * Listener whose four callbacks do nothing, so implementers override only the events they
     * need, as EMReactContainer does.
     */
    class NoOpHostListener implements HostListener {
        @Override
        public void onReady() {

        }

        @Override
        public void onError(@NonNull final Throwable e) {
        }

        @Override
        public void onStateChanged(final int state) {
        }

        @Override
        public void onOptionsChanged(@Nullable final ReactStartParams options) {
        }
    }
}
