package com.elveza.android.porfolio.hq.request;

import com.elveza.android.data.DataBundle;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.service.trade.request2.BasicRequest;

/**
 * The quote request (protocol 5056) of the virtual trade page: prices and the five levels of a
 * stock, tagged with the page's request number.
 */
public final class BasicInfoRequest {
    private BasicInfoRequest() {
    }

    public static DataBundle create(int requestSeq, String stockCodeWithMarket, PushType pushType) {
        return BasicRequest.buildRequest(requestSeq, stockCodeWithMarket, pushType);
    }
}
