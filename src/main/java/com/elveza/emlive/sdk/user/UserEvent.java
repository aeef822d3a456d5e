package com.elveza.emlive.sdk.user;

import com.elribex.connect.BaseEvent;

/**
 * Answer of the user service on the EventBus; its type is the call it answers (1 current user's
 * info, 2 a user's info, 3 an anchor's state, 4 a followed user's info) and extra is the user id
 * asked for.
 */
public class UserEvent extends BaseEvent {

    public int type;

    @Override
    public BaseEvent setCall(int call) {
        this.type = call;
        return super.setCall(call);
    }
}
