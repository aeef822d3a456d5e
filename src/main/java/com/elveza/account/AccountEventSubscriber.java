package com.elveza.account;

import com.elveza.account.bean.User;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.util.JsonUtil;

import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the signed-in user up to date with the answers of the profile requests (nickname,
 * introduction, V type, credentials), whoever made them.
 */
public class AccountEventSubscriber {
    @Subscribe
    public void onEvent(AccountEvent event) {
        int code = event.getCode();
        if (event.isFailed() || !(event.getData() instanceof String)
                || (code != 1011 && code != 1012 && code != 1015 && code != 1019 && code != 1023)) {
            return;
        }
        JSONObject reply = AccountEventHandler.parse((String) event.getData());
        JSONObject data = AccountEventHandler.getData(reply);
        if (data != null && AccountEventHandler.isSuccessCode(AccountEventHandler.getCode(reply))) {
            AccountManager.updateUser(JsonUtil.fromJson(data.toString(), User.class));
        }
    }
}
