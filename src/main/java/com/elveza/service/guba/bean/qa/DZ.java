/*
 * Gson fills the fields from the capitalised keys Status, Msg and Data and matches their case
 * exactly.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * Response of a user's likes; status 0 is success.
 */
public class DZ {
    /**
     * A reply without a Status key leaves status at 0, which is the success value.
     */
    @SerializedName("Status")
    private int status;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Data")
    private DZData dzData;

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

    public DZData getDzData() {
        return dzData;
    }
}
