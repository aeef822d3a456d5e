package com.elveza.account.callback;

import retrofit2.Response;

public interface ApiCallback<T> {

    /**
     * Server side fail
     */
    void onFail(String code);

    /**
     * Network error
     */
    void onError(Throwable t);

    /**
     * Server side success
     *
     * @param response response
     * @return is success
     */
    boolean onResponse(Response<T> response);
}
