package com.elveza.service.hk.trade.bean;

import java.util.List;

/**
 * The envelope of every trade gateway reply: the server status (0 is success), its message and
 * the records of the call, always as a list.
 */
public class BaseListResponse<T> {
    public int Status;
    public String Message;
    public List<T> Data;
}
