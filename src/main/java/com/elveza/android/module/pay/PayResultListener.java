package com.elveza.android.module.pay;

/**
 * Told when a payment ends, and given the handler that performed it.
 */
public interface PayResultListener {
    void onPayFinished(PayHandler handler);
}
