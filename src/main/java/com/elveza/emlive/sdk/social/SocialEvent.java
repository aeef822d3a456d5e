package com.elveza.emlive.sdk.social;

import com.elribex.connect.BaseEvent;

/**
 * Answer of the social service on the EventBus; its type is the call it answers.
 */
public class SocialEvent extends BaseEvent {

    public int type;

    @Override
    public BaseEvent setCall(int call) {
        this.type = call;
        return super.setCall(call);
    }
}
