package com.elveza.emlive.sdk.million;

import com.elribex.connect.BaseEvent;

/**
 * Answer of a million (quiz game) request, posted on the EventBus. type names the request
 * (0 next show, 1 answer, 2 winners, 3 rank, 4 message, 5 user state, 6 IM auth, 7 config,
 * 8 enter channel, 9 question, 10 prize money); success is false when the server was not reached;
 * ext tells apart answers of one type (the rank type, or 0/1 for the user state of the lobby or
 * the room); requestId matches the RequestHandle of the call; cache is the flag of the winners
 * request.
 */
public class MillionEvent extends BaseEvent {

    public int type;
    public Object ext;
    public int requestId;
    private boolean cache;

    public boolean isCache() {
        return cache;
    }

    public MillionEvent setCache(boolean cache) {
        this.cache = cache;
        return this;
    }
}
