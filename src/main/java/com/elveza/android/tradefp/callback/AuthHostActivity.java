package com.elveza.android.tradefp.callback;

import com.elveza.android.tradefp.fingerprint.FingerprintStateListener;

/**
 * The activity that hosts the fingerprint and gesture pages: a page ends the process with a
 * result code (and whether the account still needs a verification).
 */
public interface AuthHostActivity extends FingerprintStateListener {
    void finishWithResult(int resultCode, boolean needVerify);


}
