/*
 * Turns each AccountService request into an asynchronous Retrofit call built by LoginApi and posts
 * its outcome on the EventBus. The outcome is success with the body, failure on an unsuccessful or
 * empty answer, or a network error. The call numbers are the values AccountEvent copies into type
 * through setCall.
 */
package com.elveza.emlive.sdk.account.service;

import com.elveza.emlive.sdk.SdkEventPoster;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.login.LoginApi;
import com.elveza.emlive.sdk.account.model.LoginResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the login requests of LoginApi and posts each answer as an AccountEvent.
 */
public class AccountServiceImpl extends SdkEventPoster<AccountEvent> implements AccountService {

    static final int RESOURCE = 1;
    static final int CALL_LOGIN = 2;
    static final int CALL_VERIFY_CODE = 20;

    @Override
    public void login(String account, String password) {
        // A plain login is the verify-code login with all three verify fields null.
        loginWithVerifyCode(account, password, null, null, null);
    }

    @Override
    public void loginWithVerifyCode(String account, String password, String verifyCode, String captchaToken,
            String apiContext) {
        LoginApi.loginByAccount(account, password, verifyCode, captchaToken, apiContext)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Only the HTTP outcome is checked here; the LoginResponse code, such as
                        // 21 or 34, reaches subscribers inside a success event, so they must read
                        // it.
                        if (response.isSuccessful() && response.body() != null) {
                            postSuccess(RESOURCE, CALL_LOGIN, response.body(), null);
                        } else {
                            postFailure(RESOURCE, CALL_LOGIN, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        postNetworkError(RESOURCE, CALL_LOGIN);
                    }
                });
    }

    @Override
    public void requestVerifyCode(String apiContext) {
        // The t value is read from the built request before it is sent, so the event names the
        // image this very call returns.
        Call<byte[]> call = LoginApi.getCaptcha(apiContext);
        // The image is named by the time value its request sends.
        final String token = call.request().url().queryParameter("t");
        call.enqueue(new Callback<byte[]>() {
            @Override
            public void onResponse(Call<byte[]> call, Response<byte[]> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Built by hand so the token rides on the same event as the image bytes; code
                    // 1 marks success.
                    AccountEvent event = createEvent();
                    event.token = token;
                    EventBus.getDefault().post(event.setResource(RESOURCE).setCall(CALL_VERIFY_CODE)
                            .setResponded().setSuccess(true).setCode(1).setData(response.body()));
                } else {
                    postFailure(RESOURCE, CALL_VERIFY_CODE, null);
                }
            }

            @Override
            public void onFailure(Call<byte[]> call, Throwable t) {
                postNetworkError(RESOURCE, CALL_VERIFY_CODE);
            }
        });
    }

    @Override
    protected AccountEvent createEvent() {
        return new AccountEvent();
    }
}
