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
        void onSuccess();

        void onFailure(int errorCode);
    }
}
