package com.elveza.sdk.home.bean;

import com.elveza.emis.lib.rx.result.ApiResult;

/**
 * The common answer of the home services: {"status": 0, "message": "", "data": ...}. Status 0 is
 * success; a body without status reads as a failure.
 */
public abstract class CommonResp<T> implements ApiResult {
    private int status = -1;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public int getErrorCode() {
        return status;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }
}
