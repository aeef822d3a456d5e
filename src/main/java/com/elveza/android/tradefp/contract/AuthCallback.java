package com.elveza.android.tradefp.contract;

import com.elveza.android.tradefp.callback.FingerprintAuthCallback;

/**
 * The fingerprint dialog's results as the fingerprint setting and gesture check pages take them;
 * a page that does not care about an invalidated key leaves onKeyInvalidated out.
 */
public interface AuthCallback extends FingerprintAuthCallback {
    @Override
    default void onKeyInvalidated() {
    }
}
