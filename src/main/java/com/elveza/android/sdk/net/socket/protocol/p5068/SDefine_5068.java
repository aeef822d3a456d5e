/*
 * Re-exposes the ranking-list columns of NeipanRankRequest as constants of this class, so the
 * index and futures ranking pages can use them under one name set. Each constant holds the very
 * same SocketField object as its source, so the two names can be used in place of each other.
 */
package com.elveza.android.sdk.net.socket.protocol.p5068;

import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * The columns of the ranking list ({@link NeipanRankRequest}) under the names the index and
 * futures ranking pages use.
 */
public final class SDefine_5068 {

    /**
     * Reading NeipanRankRequest.NAME here makes NeipanRankRequest initialise first, so every alias
     * points at an already built field rather than null.
     */
    public static final SocketField<String, ?> NAME = NeipanRankRequest.NAME;
    public static final SocketField<String, ?> CODE = NeipanRankRequest.CODE;
    public static final SocketField<Short, ?> DECIMAL_DIGITS = NeipanRankRequest.DECIMAL_DIGITS;
    public static final SocketField<Integer, ?> PRE_CLOSE_PRICE = NeipanRankRequest.PRE_CLOSE_PRICE;
    public static final SocketField<Integer, ?> LAST_PRICE = NeipanRankRequest.LAST_PRICE;
    public static final SocketField<Integer, ?> CHANGE_RATE = NeipanRankRequest.CHANGE_RATE;
    public static final SocketField<Integer, ?> CHANGE = NeipanRankRequest.CHANGE;
    public static final SocketField<Integer, ?> AVERAGE_PRICE = NeipanRankRequest.AVERAGE_PRICE;
    public static final SocketField<Integer, ?> HIGH_PRICE = NeipanRankRequest.HIGH_PRICE;
    public static final SocketField<Integer, ?> LOW_PRICE = NeipanRankRequest.LOW_PRICE;
    public static final SocketField<Integer, ?> VOLUME = NeipanRankRequest.VOLUME;
    public static final SocketField<Long, ?> MARKET_VALUE = NeipanRankRequest.MARKET_VALUE;
    public static final SocketField<Long, ?> FLOAT_VALUE = NeipanRankRequest.FLOAT_VALUE;

    /**
     * The private empty constructor keeps outside code from creating instances.
     */
    private SDefine_5068() {
    }
}
