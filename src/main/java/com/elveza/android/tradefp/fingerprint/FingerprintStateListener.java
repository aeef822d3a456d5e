package com.elveza.android.tradefp.fingerprint;

/**
 * The page host told whether the fingerprint key was invalidated (new fingerprints enrolled).
 */
public interface FingerprintStateListener {
    void setFingerprintKeyInvalidated(boolean invalidated);
}
