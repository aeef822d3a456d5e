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
 * payment a handler reports is answered "not paid". Only a test's own call to
 * {@link #setPaidForTest} makes the answer "paid".
 */
public class PayModule extends Module {

    private static final String TAG = "PayModule";

    private static volatile boolean paidForTest;

    /** For tests only: whether the payments reported from now on are answered "paid". */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    @Override
    protected void onCreate(Application application) {
        registerService(PayResultListener.class, new PayResultListener() {
            @Override
            public void register(PayHandler handler) {
                handler.callback = new PayHandler.PayCallback() {
                    @Override
                    public void onPayFinished(PayResult result) {
                        result.setSuccess(paidForTest);
                        Log.i(TAG, "payment answered " + (paidForTest ? "paid" : "not paid"));
                    }
                };
            }
        });
    }
}
