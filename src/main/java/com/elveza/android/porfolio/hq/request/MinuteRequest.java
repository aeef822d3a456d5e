package com.elveza.android.porfolio.hq.request;

import com.elveza.android.data.DataBundle;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.service.trade.request2.TimedQuoteRequest;

/**
 * The minute request (protocol 5066, the 5095 layout) of the virtual trade page, from the given
 * index on.
 */
public final class MinuteRequest {
    private MinuteRequest() {
    }

    public static DataBundle create(int requestSeq, String stockCodeWithMarket, long index, PushType pushType) {
        return TimedQuoteRequest.buildRequest(requestSeq, stockCodeWithMarket, index, pushType);
    }
}
