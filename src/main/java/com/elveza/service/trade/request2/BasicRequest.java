/*
 * Builds the parameter bundle for one BasicInfoProtocol request from a filter id, a push type, a
 * stock code and a fixed list of eleven fields. The method is static and holds no state, so each
 * call yields an independent bundle.
 */
package com.elveza.service.trade.request2;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;

public class BasicRequest {
    public static DataBundle buildRequest(int filterId, String stkCode, PushType pushType) {
        DataBundle dataBundle = new DataBundle();
        // A new array is built on every call, so a caller that changes one bundle's field list
        // does not affect later requests.
        SocketField[] fields = new SocketField[]{
                BasicInfoProtocol.CUSTOM_REFRESH_RATE,
                BasicInfoProtocol.LATEST_PRICE,
                BasicInfoProtocol.PREV_CLOSE,
                BasicInfoProtocol.OPEN_PRICE,
                BasicInfoProtocol.HIGH_PRICE,
                BasicInfoProtocol.LOW_PRICE,
                BasicInfoProtocol.TURNOVER_RATE,
                BasicInfoProtocol.CHANGE_PERCENT,
                BasicInfoProtocol.CHANGE,
                BasicInfoProtocol.CLOSE_PRICE,
                BasicInfoProtocol.BID_ASK,
        };

        dataBundle.put(BasicInfoProtocol.FILTER_ID, filterId);
        dataBundle.put(BasicInfoProtocol.PUSH_TYPE, pushType);
        dataBundle.put(BasicInfoProtocol.stockCodeKey, stkCode);
        dataBundle.put(BasicInfoProtocol.fieldListKey, fields);
        return dataBundle;
    }
}
