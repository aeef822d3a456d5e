/*
 * Builds a P5095Protocol request bundle for a stock code with five fixed fields and a
 * caller-supplied request index, logging that index each time a bundle is built.
 */
package com.elveza.service.trade.request2;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5095.P5095Protocol;
import com.elveza.android.util.log.Logger;

public class TimedQuoteRequest {
    public static DataBundle buildRequest(int filterId, String stkCode, long requsetIndex, PushType pushType) {
        DataBundle dataBundle = new DataBundle();
        SocketField[] fields = new SocketField[]{
                P5095Protocol.TIME_SELECTION,
                P5095Protocol.CODE,
                P5095Protocol.DATA_TYPE,
                P5095Protocol.DATA_VALUE,
                P5095Protocol.MINUTE_DATA
        };

        dataBundle.put(P5095Protocol.FILTER_ID, filterId);
        dataBundle.put(P5095Protocol.PUSH_TYPE, pushType);
        dataBundle.put(P5095Protocol.STOCK_CODE, stkCode);
        dataBundle.put(P5095Protocol.REQUEST_FIELDS, fields);
        // Each call logs under the simple class name, so the log records every index a bundle was
        // built with, whether or not the caller later sends it.
        Logger.log(TimedQuoteRequest.class.getSimpleName(), "send hq request ,request index time :" + requsetIndex);
        dataBundle.put(P5095Protocol.REQUEST_INDEX, requsetIndex);
        return dataBundle;
    }
}
