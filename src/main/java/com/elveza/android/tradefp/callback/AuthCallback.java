package com.elveza.android.tradefp.callback;

/**
 * The fingerprint dialog's results as the fingerprint login pages take them.
 */
public interface AuthCallback extends FingerprintAuthCallback {
    void onAuthError(int errorCode);

    void onKeyInvalidated();

    @Override
    default void onAuthFailed(int errorCode) {
        onAuthError(errorCode);
    }

    @Override
    default void onFingerprintInvalidated() {
        onKeyInvalidated();
    }
}
