/*
 * Builds a P5523Protocol request bundle for one stock code with five fixed fields, the filter id
 * and push type, and a DAYS value fixed at zero.
 */
package com.elveza.service.trade.request2;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5523.P5523Protocol;

public class ZeroTimeRequest {
    public static DataBundle buildRequest(int filterId, String stkCode, PushType pushType) {
        DataBundle dataBundle = new DataBundle();
        SocketField[] fields = new SocketField[]{
                P5523Protocol.TIME_SELECTION,
                P5523Protocol.CODE,
                P5523Protocol.DATA_TYPE,
                P5523Protocol.DATA_VALUE,
                P5523Protocol.MINUTE_DATA
        };

        dataBundle.put(P5523Protocol.FILTER_ID, filterId);
        dataBundle.put(P5523Protocol.PUSH_TYPE, pushType);
        dataBundle.put(P5523Protocol.CODE, stkCode);
        dataBundle.put(P5523Protocol.FIELDS, fields);
        // Held in a long so DAYS reaches put as a long; callers cannot change it, since it is not
        // a parameter.
        long days = 0;
        dataBundle.put(P5523Protocol.DAYS, days);
        return dataBundle;
    }
}
