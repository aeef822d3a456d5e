/*
 * Single no-argument notice that some operation has finished.
 */
package com.elveza.android.account.callback;

public interface VoidCallback {
    void onComplete();
}
