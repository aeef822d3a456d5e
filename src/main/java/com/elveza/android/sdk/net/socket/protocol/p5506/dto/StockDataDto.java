package com.elveza.android.sdk.net.socket.protocol.p5506.dto;

import com.elveza.android.data.DataCallback;

/**
 * One changed row of the local stock table as the sync protocol 5506 sends it: operation 0 adds
 * or replaces the stock, any other removes it.
 */
public class StockDataDto {

    public DataCallback<Short> operation;
    public long incrementId;
    public String code;
    public int market;
    public int type;
    public String name;
    public String pinyin;
    public String noBlankName;
}
