/*
 * Sends one bind request for a user id, carrying the signed-in user's CToken and UToken, to the
 * url that AccountConfig.bindAccount supplies, and turns the answer into a StockSubscriberIndex
 * event on the default EventBus. A reply counts as bound only when its parsed code is a success
 * code, and a transport failure posts unbound. The returned ConnectRequest wraps the retrofit
 * call.
 */
package com.elveza.account.login;

import com.elveza.account.AccountManager;
import com.elveza.account.api.ApiService;
import com.elveza.account.event.StockSubscriberIndex;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds this app to the signed-in account at the account-binding service and posts the result
 * as a {@link StockSubscriberIndex} event.
 */
public class AccountBindingApi {
    private static final AccountBindingApi instance = new AccountBindingApi();

    public static AccountBindingApi getInstance() {
        return instance;
    }

    public ConnectRequest bind(final String uid) {
        ConnectRequest connectRequest = new ConnectRequest();
        // The tokens are read when bind is called, not when the reply arrives.
        Call call = ApiService.bindUid(AccountConfig.bindAccount.get(), uid, AccountManager.currentUser.getCToken(),
                AccountManager.currentUser.getUToken(), new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        boolean bound = AccountEventHandler.isSuccessCode(
                                AccountEventHandler.getCode(AccountEventHandler.parse(response.body())));
                        Logger.info("AccountBindingApi", "login: bind uid:" + uid + " bound:" + bound);
                        EventBus.getDefault().post(new StockSubscriberIndex(bound));
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed call still posts an event, so subscribers waiting for the
                        // binding result hear back on failure too.
                        EventBus.getDefault().post(new StockSubscriberIndex(false));
                    }
                });
        return connectRequest.setCall(call);
    }
}
