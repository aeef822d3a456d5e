package com.elveza.android.module.pay;

/**
 * The payment service: a payment handler is registered with it before a payment starts.
 */
public interface PayResultListener {
    void register(PayHandler handler);
}
