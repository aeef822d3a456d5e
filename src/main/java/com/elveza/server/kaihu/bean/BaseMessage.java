/*
 * Getters only, so the fields are filled reflectively; an absent Status stays 0, neither success
 * nor an error code, and an absent Extra stays null.
 */
package com.elveza.server.kaihu.bean;

import java.util.Map;

/**
 * 开户接口的通用返回：状态（1 为成功，负数为错误码）、消息、结果和附加信息。
 *
 * @param <T> 结果类型
 */
public class BaseMessage<T> {
    private int Status;
    private String Message;
    private T Result;
    private Map<String, String> Extra;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public T getResult() {
        return Result;
    }

    public Map<String, String> getExtra() {
        return Extra;
    }
}
