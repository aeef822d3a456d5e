package com.elveza.android.trade.h5.bean;

/**
 * The answer handed to the H5 page after an identity card or face image upload: the server's
 * status and message, and the card data.
 */
public class TradeH5CaResp {
    private int status;
    private String message;
    private Object data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
