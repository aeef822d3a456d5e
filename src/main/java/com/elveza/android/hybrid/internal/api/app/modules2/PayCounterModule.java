/*
 * Runs pay-counter sessions for hybrid pages, each keyed by a sequence string. show checks title
 * and price, creates a session, stores it in the map and registers its pay handler. goPay and
 * cancel find the session by that sequence and fail with ERR_BAD_REQUEST when it is absent. A
 * session moves through states 0 to 4, and reaching state 4 removes it from the map, so its
 * sequence cannot be used again.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.os.SystemClock;

import com.elveza.android.hybrid.internal.api.app.contract.module.PayCounterHybridModule;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.pay.PayHandler;
import com.elveza.android.module.pay.PayResultListener;
import com.elveza.android.module.pay.bean.PayResult;

import java.util.HashMap;
import java.util.Map;

public class PayCounterModule extends PayCounterHybridModule {
    /**
     * Live sessions by sequence; an entry leaves the map only when its session finishes.
     */
    private final Map<String, PaySession> sessions = new HashMap<>();

    @Override
    public void show(ShowRequest request, Callback<ShowResponse> callback) {
        if (request.title == null) {
            callback.onError("ERR_BAD_REQUEST", "标题不能为空");
            return;
        }

        if (request.price == null) {
            callback.onError("ERR_BAD_REQUEST", "价格不能为空");
            return;
        }

        // The anonymous subclass lets the static PaySession remove itself from this module's map.
        PaySession session = new PaySession() {
            @Override
            void removeSession() {
                sessions.remove(sequence);
            }
        };
        sessions.put(session.sequence, session);
        // The show callback is not answered here; the session keeps it and answers later, e.g.
        // with ERR_ABORTED on cancel.
        session.startShow(request.title, request.price, callback);
    }

    @Override
    public void goPay(GoPayRequest request, Callback<Void> callback) {
        PaySession session = sessions.get(request.sequence);
        if (session == null) {
            callback.onError("ERR_BAD_REQUEST", "序列号无效");
            return;
        }

        session.goPay(request.payContent, callback);
    }

    @Override
    public void cancel(CancelRequest request, Callback<Void> callback) {
        PaySession session = sessions.get(request.sequence);
        if (session == null) {
            callback.onError("ERR_BAD_REQUEST", "序列号无效");
            return;
        }

        // This success goes to the cancel caller; any pending show or pay callback gets its own
        // error from the session.
        session.cancel(request.message);
        callback.onSuccess(null);
    }

    private abstract static class PaySession {
        final String sequence;
        // 0 初始；1 展示中；2 可支付；3 支付中；4 已结束
        private int state;
        private String title;
        private String price;

        private Callback<ShowResponse> showCallback;
        private Callback<Void> payCallback;

        private final PayHandler payListener = new PayHandler() {
        };

        PaySession() {
            // The sequence is device uptime in milliseconds as text, e.g. "123456".
            sequence = String.valueOf(SystemClock.elapsedRealtime());
            state = 0;
        }

        /**
         * Valid only once, on a fresh session in state 0; a second call throws
         * IllegalStateException.
         */
        void startShow(String title, String price, Callback<ShowResponse> callback) {
            if (state != 0) {
                throw new IllegalStateException("Illegal state: " + state);
            }

            state = 1;
            this.title = title;
            this.price = price;
            this.showCallback = callback;

            ModuleRouter.getService(PayResultListener.class).register(payListener);
        }

        /**
         * Requires state 2; in any other state it throws, and the caller's callback is not
         * answered.
         */
        void goPay(String content, Callback<Void> callback) {
            if (state != 2) {
                throw new IllegalStateException("Illegal state: " + state);
            }

            state = 3;
            this.payCallback = callback;

            PayResult result = new PayResult();
            result.setSuccess(true);
            result.setMessage(content);
            // Reports a successful result that carries the given content through the handler's
            // callback.
            payListener.getCallback().onPayFinished(result);
        }

        void cancel(String message) {
            // The state is saved before finish sets it to 4, so the switch acts on the state the
            // session had when it was cancelled.
            int oldState = state;
            finish();

            // States 0 and 4 have no pending callback, so for them only finish runs.
            switch (oldState) {
                case 1:
                    showCallback.onError("ERR_ABORTED", message);
                    showCallback = null;
                    break;

                case 2:
                    PayResult result = new PayResult();
                    result.setSuccess(false);
                    result.setMessage(message);
                    payListener.getCallback().onPayFinished(result);
                    break;

                case 3:
                    payCallback.onError("ERR_ABORTED", message);
                    payCallback = null;
                    break;
            }
        }

        /**
         * The guard makes finish idempotent, so removeSession runs once however often cancel is
         * called.
         */
        private void finish() {
            if (state != 4) {
                state = 4;
                removeSession();
            }
        }

        abstract void removeSession();
    }
}
