/*
 * Requests the question status from the URL given by USPermissionConfig, sending the common
 * account parameters as headers and a body built by buildParams.
 */
package com.elveza.service.trade.question;

import com.elveza.account.util.AccountParams;
import com.elveza.android.network.connect.http.client.ApiServiceFactory;
import com.elveza.android.util.codec.CodecHolder.ByteEncoder;
import com.elveza.config.USPermissionConfig;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.market.bean.ipo.CommonResp;
import com.elveza.service.trade.bean.USQuestionResp;
import com.elveza.service.trade.security.DesUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class USQuestionClient {

    private USQuestionApi api = ApiServiceFactory.Holder.INSTANCE.create(USQuestionApi.class);

    public static USQuestionClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the client and its
     * Retrofit proxy are built lazily and once.
     */
    private static class InstanceHolder {
        private static USQuestionClient INSTANCE = new USQuestionClient();
    }

    private USQuestionClient() {
    }

    public Observable<CommonResp<USQuestionResp>> getQuestionStatus() {
        String address = USPermissionConfig.getQuestionStatusUrl();
        // buildParams runs here, not at subscription, so the fund id is read when this method is
        // called.
        return api.fetchQuestionStatus(address, AccountParams.getCommonParams(), buildParams());
    }

    // The current fund id is sent encrypted and encoded as "clientId".
    private static Map<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();

        String encodedClientId = null;

        try {
            String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();

            // With no current fund id, or when the byte conversion or encryption throws,
            // encodedClientId stays null, and null is passed as clientId.
            if (fundId != null) {
                encodedClientId = ByteEncoder.encode(DesUtils.encryptDes(fundId.getBytes("UTF-8"), DesUtils.getDefaultKey()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AccountParams.put(params, "clientId", encodedClientId);

        return params;
    }
}
