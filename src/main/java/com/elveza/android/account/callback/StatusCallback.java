/*
 * Receives a bare status code, a full result with optional phone, or a message.
 */
package com.elveza.android.account.callback;

import androidx.annotation.Nullable;

public interface StatusCallback {
    void onStatusCode(int statusCode);

    void onResult(int statusCode, String message, @Nullable String phone);

    void onMessage(String message);
}
