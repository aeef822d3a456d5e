package com.elveza.stock.selfstock.callback;

import retrofit2.Response;

/**
 * Listener of a self-stock request that may be retried on several domains: {@link SelfStockCallback}
 * asks it whether a reply needs another domain and hands it the next domain to try, or the error.
 */
public abstract class DomainCallback<T> {

    /** Sends the request again to {@code domain}. */
    public abstract void onTryDomain(String domain);

    /** Handles a reply; returns true when the reply is an expired state and another domain must be tried. */
    public abstract boolean onResponse(Response<T> response);

    /** Called when no domain answered. */
    public abstract void onFailure(Throwable t);
}
