package com.elveza.android.tradefp.callback;

/**
 * The fingerprint dialog's results as the fingerprint login pages take them.
 */
public interface AuthCallback extends FingerprintAuthCallback {
}
