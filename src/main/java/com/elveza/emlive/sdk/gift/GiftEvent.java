package com.elveza.emlive.sdk.gift;

import com.elribex.connect.BaseEvent;

/**
 * Answer of the gift list request, posted on the EventBus: data is the GiftListResponse when
 * success is true, null when the server was not reached.
 */
public class GiftEvent extends BaseEvent {
}
