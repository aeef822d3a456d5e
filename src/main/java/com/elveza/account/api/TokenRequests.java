/*
 * Fetches a signed token. The given id is formatted as uid=<id>, encrypted with the configured
 * permission key, Base64-encoded without line breaks and appended to the configured permission
 * prefix. The resulting URL goes to a lazily created TokenService, and the call is enqueued with
 * the caller's callback.
 */
package com.elveza.account.api;

import android.util.Base64;

import com.elveza.android.network.connect.BaseApi;
import com.elveza.android.util.crypto.cipher.CipherUtil;
import com.elveza.config.DkConfig;

public class TokenRequests extends BaseApi {

    private static TokenService tokenService;

    private static TokenService getTokenService() {
        if (tokenService == null) {
            tokenService = com.elveza.android.network.connect.retrofit.client.RetrofitClient.Holder.INSTANCE
                    .create(TokenService.class);
        }
        return tokenService;
    }

    public static retrofit2.Call fetchSignedToken(String dka, retrofit2.Callback<String> cb){
        String uid = "uid=" + dka + "";
        byte[] sign = CipherUtil.encrypt(DkConfig.dkPermissionKey.get(), uid).getBytes();
        String url = Base64.encodeToString(sign, Base64.NO_WRAP);
        url = DkConfig.dkPermission.get() + url;
        retrofit2.Call<String> call = getTokenService().get(url);
        call.enqueue(cb);
        return call;
    }
}
