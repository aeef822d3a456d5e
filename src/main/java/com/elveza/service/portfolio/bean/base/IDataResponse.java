package com.elveza.service.portfolio.bean.base;

/**
 * A portfolio service reply: its result code (0 is success), message and data.
 */
public interface IDataResponse<T> {
    int getResult();

    String getMessage();

    boolean isSuccess();

    T getData();
}
