package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.ResponseEvent;

/**
 * Basic data model which build a request and handle its upcoming response via event bus. The
 * response is matched to the request by its reqId.
 *
 */
public abstract class RequestModel<B> implements CancellableHandler {

    protected DataCallback<B> callback;
    /**
     * Starts at -100 so no event matches before startRequest stores a real id.
     */
    private int requestId = -100;
    private ConnectRequest request;

    public RequestModel(DataCallback<B> callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleEvent(ResponseEvent event) {
        // Only the response to the latest started request is handled; older ids stop matching once
        // startRequest replaces requestId.
        if (event.requestId == requestId) {
            if (event.success) {
                deliverData(event.data, event.extra);
            } else {
                handleFailure(event.errorCode, event.msg, event.extra);
            }
            return true;
        }
        return false;
    }

    /**
     * Deliver data to UI layer. By default, the raw data will be converted via {@link
     * #convert(Object, Object)} to match UI's data spec.
     *
     * @param data  data from internet
     * @param extra extra info
     */
    public void deliverData(Object data, Object extra) {
        // convert runs on the thread that delivered the event; only the callback is moved to the
        // UI thread.
        B result = convert(data, extra);
        notifySuccess(result);
    }

    private void notifySuccess(final B result) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Handle failure. By default, {@link #onBeforeError(int, String, Object)} will be invoked and
     * then ui will be notified of the error. To do extra work before the ui is notified, override
     * the {@link #onBeforeError(int, String, Object)} method.
     *
     * @param code error code
     * @param message error message
     * @param extra extra info
     */
    public void handleFailure(int code, String message, Object extra) {
        // onBeforeError runs on the delivering thread, before the UI is told of the error.
        onBeforeError(code, message, extra);
        notifyError(code, message);
    }

    private void notifyError(final int code, final String message) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Send the request and waiting for response via event bus. A request Id will be bind with the
     * request as the unique specifier.
     */
    public final void startRequest() {
        request = buildRequest();
        // When no request is built, the previous requestId stays, so a pending response to an
        // earlier request is still handled.
        if (request == null) {
            return;
        }
        requestId = request.requestId;
    }

    /**
     * Cancel the registered connect request if it is not null.
     */
    @Override
    public void cancelRequest() {
        // The reference is cleared, so a second call does nothing; requestId is kept.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Build a request.
     */
    protected abstract ConnectRequest buildRequest();

    /**
     * Do conversion from raw data to match UI's data spec.
     *
     * @param data  data from internet
     * @param extra extra info
     * @return converted data
     */
    @SuppressWarnings("unchecked")
    protected B convert(Object data, Object extra) {
        // Unchecked cast: a wrong data type only fails where the callback uses the value.
        return (B) data;
    }

    /**
     * Called when the request has failed, before the callback is notified.
     *
     * @param code error code
     * @param message error message
     * @param extra extra data
     */
    protected void onBeforeError(int code, String message, Object extra) {
    }
}
