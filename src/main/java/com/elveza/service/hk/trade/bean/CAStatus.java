/*
 * A single public String field that shares the class's own name, read and written directly.
 */
package com.elveza.service.hk.trade.bean;

/**
 * CA证书状态
 */

public class CAStatus {
    public String CAStatus;
}
