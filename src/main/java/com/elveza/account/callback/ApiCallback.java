package com.elveza.account.callback;

import retrofit2.Response;

public interface ApiCallback<T> {

    /**
     * The request is to be sent (again) to this url, the next server of its kind
     */
    void onUrl(String url);

    /**
     * Network error; null when no server of the kind is left to try
     */
    void onError(Throwable t);

    /**
     * Server answered
     *
     * @param response response
     * @return true when the answer is to be taken from the next server
     */
    boolean onResponse(Response<T> response);
}
