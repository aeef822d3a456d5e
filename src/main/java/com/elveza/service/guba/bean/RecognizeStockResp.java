package com.elveza.service.guba.bean;

import java.util.List;

/**
 * Response of the stock recognition of an image: the stock codes found.
 */
public class RecognizeStockResp {
    private int resultStatus;
    private String resultMsg;
    private List<String> result;

    public int getResultStatus() {
        return resultStatus;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
