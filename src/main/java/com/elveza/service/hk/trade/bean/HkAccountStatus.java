/*
 * Holds four public String status fields that callers read and write directly.
 */
package com.elveza.service.hk.trade.bean;

public class HkAccountStatus {
    // 客户信息
    public String Khlb;

    public String Khxz;

    // PRO状态
    public String Mgkrz;

    // US状态
    public String Ggkrz;
}
