package com.elveza.android.lib.oaid.callback;

/**
 * Result of an advertising-id (OAID) query: success and the id, or false and null.
 */
public interface OaidCallback {
    void onOaidResult(boolean success, String oaid);
}
