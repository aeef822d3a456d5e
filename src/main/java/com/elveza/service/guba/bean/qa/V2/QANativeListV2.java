package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

/**
 * The sections of the questions and answers home; status 0 is success.
 */
public class QANativeListV2 {
    @SerializedName("Status")
    private int status;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Data")
    private NativeDataV2 data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public NativeDataV2 getData() {
        return data;
    }

    public void setData(NativeDataV2 data) {
        this.data = data;
    }
}
