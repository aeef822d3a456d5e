/*
 * Reads the Status, Msg and Data keys of the reply. Data is a list of QuestionUserV2, the same
 * type HotList uses for its question.
 */
package com.elveza.service.guba.bean.qa;

import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a user's questions; status 0 is success.
 */
public class MyQuestionList {
    @SerializedName("Status")
    private int status;
    @SerializedName("Msg")
    private String msg;
    /**
     * Null when the Data key is absent; setData replaces the whole list.
     */
    @SerializedName("Data")
    private List<QuestionUserV2> data;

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

    public List<QuestionUserV2> getData() {
        return data;
    }

    public void setData(List<QuestionUserV2> data) {
        this.data = data;
    }
}
