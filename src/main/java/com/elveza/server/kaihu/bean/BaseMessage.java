package com.elveza.server.kaihu.bean;

/**
 * 开户接口的通用返回：状态（1 为成功）、消息和结果。
 *
 * @param <T> 结果类型
 */
public class BaseMessage<T> {
    private int Status;
    private String Message;
    private T Result;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public T getResult() {
        return Result;
    }

    public void setResult(T result) {
        Result = result;
    }
}
