package com.elveza.service.hk.trade.event;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * The result of an HK/US trade gateway request, as trade screens subscribe to it: the request id,
 * the function code as type, success, message and the records.
 */
public class HkTradeEvent extends ResponseEvent {

    /** The id of the request this event answers (Kotlin screens read it as eventId). */
    public int getEventId() {
        return requestId;
    }
}
