/*
 * Builds Retrofit calls for the cash service: balance lookup, exchange, exchange list, reward
 * options and reward. Each method fills its own request fields. fillCommonBody then adds the
 * session tokens and device fields that every cash body shares, and the body is posted to
 * CashConfig.baseUrl. Most methods return a Retrofit Call, while getRewardOptions returns an
 * HttpCall, and the nested holder creates the service lazily.
 */
package com.elveza.emlive.sdk.cash.api;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.ExchangeBody;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.sdk.social.model.RewardBody;
import com.elveza.emlive.sdk.social.model.RewardMoneyResponse;
import com.elveza.emlive.sdk.social.model.RewardOptionsResponse;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.device.DeviceUtil;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.connect.http.call.HttpCall;
import com.elribex.connect.http.connector.retrofit.RetrofitClient;

import retrofit2.Call;

public final class CashApi {

    public static Call<GetCurrentCashInfoResponse> getCurrentCashInfo(String uid) {
        GetCurrentCashInfoBody body = new GetCurrentCashInfoBody();
        body.setUid(uid);
        fillCommonBody(body);
        return ServiceHolder.service.getCurrentCashInfo(CashConfig.baseUrl, body);
    }

    public static Call<ExchangeResponse> exchange(String exchangeId, int exchangeNum, String guid) {
        ExchangeBody body = new ExchangeBody();
        body.setExchange_id(exchangeId);
        body.setExchange_num(exchangeNum);
        body.setGuid(guid);
        fillCommonBody(body);
        return ServiceHolder.service.exchange(CashConfig.baseUrl, body);
    }

    /**
     * The exchange list and reward options requests carry only the common fields.
     */
    public static Call<GetExchangeListResp> getExchangeList() {
        BaseCashBody body = new BaseCashBody();
        fillCommonBody(body);
        return ServiceHolder.service.getExchangeList(CashConfig.baseUrl, body);
    }

    public static HttpCall<RewardOptionsResponse> getRewardOptions() {
        BaseCashBody body = new BaseCashBody();
        fillCommonBody(body);
        return ServiceHolder.service.getRewardOptions(CashConfig.baseUrl, body);
    }

    public static Call<RewardMoneyResponse> reward(String dynamicId,
        String receiverId,
        String rewardNo) {
        RewardBody body = new RewardBody();
        body.setDynamicId(dynamicId);
        body.setReceiverId(receiverId);
        body.setRewardNo(rewardNo);
        fillCommonBody(body);
        return ServiceHolder.service.reward(CashConfig.baseUrl, body);
    }

    private static void fillCommonBody(BaseCashBody body) {
        // The tokens come from the current account, which is read again for each token. With no
        // account, both tokens stay unset and a NullPointerException is logged rather than thrown,
        // so the request is still built and returned.
        if (AccountManager.getAccount() != null) {
            body.setCtoken(AccountManager.getAccount().getCtoken());
            body.setUtoken(AccountManager.getAccount().getUtoken());
        } else {
            LogUtil.logException("CashService fillBody",
                new NullPointerException());
        }
        body.setDeviceId(DeviceUtil.getUniqueId());
        // The network type object is sent as its toString form.
        body.setNetwork(NetworkUtil.getNetworkType(AppContext.getContext())
            .toString());
        // Platform and request type are the same fixed strings for every cash request.
        body.setPlat("Android");
        body.setReqtype("server");
        body.setVersion(AppUtil.getVersionName());
    }

    /**
     * Initialized by the JVM on first access, so the service is built once, when the first cash
     * call is made.
     */
    private static class ServiceHolder {

        private static final CashService service =
            RetrofitClient.instance.createService(CashService.class);
    }
}
