/*
 * Base class for payment handlers: subclasses set the protected callback, which receives the
 * PayResult when a payment finishes.
 */
package com.elveza.android.module.pay;

import com.elveza.android.module.pay.bean.PayResult;

public abstract class PayHandler {
    protected PayCallback callback;

    public PayCallback getCallback() {
        return callback;
    }

    public interface PayCallback {
        void onPayFinished(PayResult result);
    }


}
