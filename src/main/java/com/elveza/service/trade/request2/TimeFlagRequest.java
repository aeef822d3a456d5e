/*
 * Builds a P5529Protocol request bundle that adds a caller-chosen TimeFlag to the filter id, push
 * type and stock code. Its field list is the same five P5513Protocol fields that QuoteRequest
 * sends, placed under the P5529 REQUEST_FIELDS key.
 */
package com.elveza.service.trade.request2;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5513.P5513Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.P5529Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;

public class TimeFlagRequest {

    public static DataBundle buildRequest(int filterId, String stkCode, PushType pushType, TimeFlag timeFlag) {
        DataBundle dataBundle = new DataBundle();
        SocketField[] fields = new SocketField[]{
                P5513Protocol.PUSH_FREQUENCY,
                P5513Protocol.TICK_PERIOD,
                P5513Protocol.PARAMETERS,
                P5513Protocol.FIELD_FLAGS,
                P5513Protocol.ORDER_QUEUE_FLAG
        };
        dataBundle.put(P5529Protocol.FILTER_ID, filterId);
        dataBundle.put(P5529Protocol.PUSH_TYPE, pushType);
        dataBundle.put(P5529Protocol.CODE, stkCode);
        // The timeFlag is stored exactly as passed; this builder neither checks nor defaults it.
        dataBundle.put(P5529Protocol.TIME_FLAG, timeFlag);
        dataBundle.put(P5529Protocol.REQUEST_FIELDS, fields);
        return dataBundle;
    }
}
