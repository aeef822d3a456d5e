package com.elveza.service.portfolio.bean.base;

/**
 * The usual portfolio service reply: result code (0 is success), message and data.
 */
public class PfDR<T> implements IDataResponse<T> {
    private int result;
    private String message;
    private T data;

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public T getData() {
        return data;
    }
}
