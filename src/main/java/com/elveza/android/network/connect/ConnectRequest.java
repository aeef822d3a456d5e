package com.elveza.android.network.connect;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

/**
 * The handle of one network request: a number unique in the process, under which the request's
 * result events are posted, and the call in flight, which {@link #cancel()} stops.
 */
public class ConnectRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** The request's number. */
    public final int requestId = NEXT_ID.getAndIncrement();
    public int type = requestId;

    private volatile Object call;
    private volatile boolean canceled;
    private Object tag;

    /** Keeps the call in flight (a Retrofit or OkHttp call, a Disposable or a Future). */
    public ConnectRequest setCall(Object call) {
        this.call = call;
        if (canceled) {
            cancel();
        }
        return this;
    }

    public Object getCall() {
        return call;
    }

    /** Keeps the tag; a tag that is a call in flight is canceled with the request. */
    public ConnectRequest setTag(Object tag) {
        this.tag = tag;
        if (call == null && isCancelable(tag)) {
            setCall(tag);
        }
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Stops the call in flight; a call handed over later is stopped at once. */
    public void cancel() {
        canceled = true;
        Object c = call;
        if (c instanceof retrofit2.Call) {
            ((retrofit2.Call<?>) c).cancel();
        } else if (c instanceof okhttp3.Call) {
            ((okhttp3.Call) c).cancel();
        } else if (c instanceof Disposable) {
            ((Disposable) c).dispose();
        } else if (c instanceof Future) {
            ((Future<?>) c).cancel(true);
        }
    }

    private static boolean isCancelable(Object o) {
        return o instanceof retrofit2.Call || o instanceof okhttp3.Call || o instanceof Disposable
                || o instanceof Future;
    }
}
