/*
 * Outside code: a stand-in for the payment SDK's module (the cashier that takes payments for the
 * H5 pay counter), which is not part of this build, written from its callers in this project.
 */
package com.elveza.android.module.pay;

import android.app.Application;
import android.util.Log;

import com.elveza.android.lib.modules.Module;
import com.elveza.android.module.pay.bean.PayResult;

/**
 * Stand-in for the payment SDK's module: registers the {@link PayResultListener} service that the
 * H5 bridge's PayCounter registers its payment handler with. No payment can be taken here: every
 * payment a handler reports is answered "not paid".
 */
public class PayModule extends Module {

    private static final String TAG = "PayModule";

    @Override
    protected void onCreate(Application application) {
        registerService(PayResultListener.class, new PayResultListener() {
            @Override
            public void register(PayHandler handler) {
                handler.callback = new PayHandler.PayCallback() {
                    @Override
                    public void onPayFinished(PayResult result) {
                        result.setSuccess(false);
                        Log.i(TAG, "payment answered not paid");
                    }
                };
            }
        });
    }
}
