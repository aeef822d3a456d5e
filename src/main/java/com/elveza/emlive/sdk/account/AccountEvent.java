package com.elveza.emlive.sdk.account;

import com.elribex.connect.BaseEvent;

/**
 * Answer of the account service on the EventBus. Its type is the call it answers (2 login, 20
 * verify code image); a verify code image also carries its captcha token.
 */
public class AccountEvent extends BaseEvent {

    public int type;

    public String token;

    @Override
    public BaseEvent setCall(int call) {
        this.type = call;
        return super.setCall(call);
    }
}
