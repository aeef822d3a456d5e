package com.elveza.service.gmxx.event;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * The result of an investor-school request (type 907 menu, 908 article list, 909 article),
 * posted under the request's id. The type is also the result code the screens read; the
 * server's rc is the error code; {@link #reset()} marks a result that carries data.
 */
public class GmxxEvent extends ResponseEvent {

    @Override
    public GmxxEvent setRequestId(int requestId) {
        super.setRequestId(requestId);
        return this;
    }

    @Override
    public GmxxEvent setType(int type) {
        super.setType(type);
        this.code = type;
        return this;
    }

    /** Marks the event as a successful result, before its rc, message and data are set. */
    public GmxxEvent reset() {
        markSuccess();
        return this;
    }

    /** The server's result code (1 for success). */
    public GmxxEvent setRc(int rc) {
        setErrorCode(rc);
        return this;
    }
}
