/*
 * Mutable holder for one payment outcome: a success flag, an error message and an order number.
 * Only setters are defined in this class.
 */
package com.elveza.android.module.pay.bean;

public class PayResult {
    /**
     * success 是否成功
     * message 错误消息
     * orderId 订单号
     */
    private boolean success;
    private String message;
    private String orderId;

    public void setSuccess(boolean success) {
        this.success = success;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
