/*
 * Wraps every server reply: Gson fills the message, code, costTime, reserve and data keys, the
 * ApiResult methods turn code into success or failure, and getResult hands back the payload of
 * type T.
 */
package com.elveza.service.news.bean;

import com.elveza.emis.lib.rx.result.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * 服务端通用返回
 * 
 * <pre>
 * {
 * 	message: "",
 * 	code: 0,
 * 	costTime: 11,
 * 	data: {},
 * 	reserve: "11"
 * }
 * </pre>
 */
public class CommonResp<T> implements ApiResult {
    /**
     * 返回结果，消息
     */
    @SerializedName("message")
    private String msg;

    /**
     * 返回结果，成功code=0
     */
    @SerializedName("code")
    private int status = -1;
    
    /**
     * 耗时
     */
    @SerializedName("costTime")
    private int costTime;
    
    @SerializedName("reserve")
    private String reserve;
    
    /**
     * 结果数据内容
     */
    @SerializedName("data")
    private T result;

    @Override
    public boolean isSuccess() {
        // Success means code is exactly 0. A reply with no code key keeps the initial -1 and
        // counts as failure.
        return status == 0;
    }

    @Override
    public int getErrorCode() {
        return status;
    }

    @Override
    public String getErrorMessage() {
        return msg;
    }
    
    public T getResult() {
        return result;
    }
    
    @Deprecated
    public int getStatus() {
        return status;
    }

    public int getCostTime() {
        return costTime;
    }

    public String getReserve() {
        return reserve;
    }
}
