package com.elveza.android.sdk.net.socket.protocol.p5533.dto;

import com.elveza.android.data.DataCallback;

/**
 * One changed row of the local used name table as the sync protocol 5533 sends it: operation 0
 * adds or replaces the name, any other removes it.
 */
public class UsedNameDto {

    public DataCallback<Short> operation;
    public long incrementId;
    public long primaryId;
    public String code;
    public int market;
    public int nameType;
    public String name;
    public String pinyin;
    public String noBlankName;
}
