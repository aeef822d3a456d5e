/*
 * A bare holder of two public String fields, read and written directly without accessors.
 */
package com.elveza.service.hk.trade.bean;

public class AgtAccountStatus {
    public String Agktzt;
    public String Zhzt;

}
