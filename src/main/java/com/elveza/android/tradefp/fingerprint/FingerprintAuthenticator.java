package com.elveza.android.tradefp.fingerprint;

import android.content.Context;

/**
 * Fingerprint authentication: whether it can run, starting it with a listener, cancelling it.
 */
public interface FingerprintAuthenticator {
    boolean isSupported();

    boolean hasEnrolledFingerprints();

    void cancel();

    void startAuthentication(Context context, AuthResultListener resultListener);

    /**
     * The outcome of one authentication: success, or failure with its error code.
     */
    interface AuthResultListener {
        void onSucceeded();

        void onFailed(int errorCode);

        default void onSuccess() {
            onSucceeded();
        }

        default void onFailure(int errorCode) {
            onFailed(errorCode);
        }
    }
}
