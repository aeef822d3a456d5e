/*
 * Assembles a P5513Protocol request bundle from a caller-supplied request id, stock code and push
 * type, with five fixed request fields and a day step of zero.
 */
package com.elveza.service.trade.request2;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5513.P5513Protocol;

public class QuoteRequest {

    public static DataBundle buildRequest(int requestId,
                                          String stkCode, PushType pushType) {
        DataBundle dataBundle = new DataBundle();
        SocketField[] fields = new SocketField[]{
                P5513Protocol.PUSH_FREQUENCY,
                P5513Protocol.TICK_PERIOD,
                P5513Protocol.PARAMETERS,
                P5513Protocol.FIELD_FLAGS,
                P5513Protocol.ORDER_QUEUE_FLAG
        };
        // The requestId argument goes under the FILTER_ID key, the same slot the other builders
        // fill with filterId.
        dataBundle.put(P5513Protocol.FILTER_ID, requestId);
        dataBundle.put(P5513Protocol.PUSH_TYPE, pushType);

        dataBundle.put(P5513Protocol.STOCK_CODE, stkCode);
        dataBundle.put(P5513Protocol.REQUEST_FIELDS, fields);

        // Declared as long so the value reaches put as a long, not an int.
        long step = 0;
        dataBundle.put(P5513Protocol.DAY_STEP, step);
        return dataBundle;
    }
}
