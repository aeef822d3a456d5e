package com.elveza.android.tradefp.contract;

/**
 * The host activity as the fingerprint setting and gesture check pages see it.
 */
public interface AuthHostActivity extends com.elveza.android.tradefp.callback.AuthHostActivity {
    default void onAction(int resultCode, boolean needVerify) {
        finishWithResult(resultCode, needVerify);
    }
}
