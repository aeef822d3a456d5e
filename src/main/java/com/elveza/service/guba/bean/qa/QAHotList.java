/*
 * Reads the same Status, Msg and Data keys as MyQuestionList, but each item is a HotList holding
 * both a question and an answer.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of questions and answers; status 0 is success.
 */
public class QAHotList {
    /**
     * Case matters: a lowercase status key would leave this at 0, the success value.
     */
    @SerializedName("Status")
    private int status;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Data")
    private List<HotList> data;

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

    public List<HotList> getData() {
        return data;
    }

    public void setData(List<HotList> data) {
        this.data = data;
    }
}
