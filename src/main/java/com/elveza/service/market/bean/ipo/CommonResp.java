package com.elveza.service.market.bean.ipo;

import com.elveza.emis.lib.rx.result.ApiResult;

/**
 * The envelope of the market data service's replies: a result code (0 is success), its message
 * and the payload.
 */
public class CommonResp<T> implements ApiResult {
    private int code;
    private String message;
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public int getErrorCode() {
        return code;
    }
}
