package com.elveza.android.tradefp.callback;

/**
 * What the fingerprint dialog reports: success, failure with its error code, and an invalidated
 * fingerprint key.
 */
public interface FingerprintAuthCallback {
    void onAuthSucceeded();

    void onAuthFailed(int errorCode);

    void onKeyInvalidated();
}
