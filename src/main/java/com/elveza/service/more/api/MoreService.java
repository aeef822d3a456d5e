package com.elveza.service.more.api;

import com.elveza.android.network.connect.BaseApi;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.client.ServiceFactory;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LogUtils;
import com.elveza.config.RnConfig;
import com.elveza.config.SilenceUpdateConfig;
import com.elveza.service.more.bean.RNUpgradeInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;
import com.elveza.service.more.event.MoreEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The version checks of the "more" section: whether a new app version can be installed
 * ({@link SilenceUpdateConfig#silenceUpdateUrl}) and whether the hybrid pages have upgrades
 * ({@link RnConfig#rnUpgradeConfigUrl}). Each result is posted as a {@link MoreEvent} whose
 * request type is the returned request's {@code requestType}.
 */
public class MoreService extends BaseApi {

    private static volatile MoreService instance;

    private Api api;

    /** The HTTP calls; the address is the configured one. */
    interface Api {
        @GET("{address}")
        Call<UpdateInfoResponse> getUpdateInfo(@Path(value = "address", encoded = true) String address,
                                               @QueryMap Map<String, Object> params);

        @GET("{address}")
        Call<RNUpgradeInfo> getRnUpgradeInfo(@Path(value = "address", encoded = true) String address,
                                             @QueryMap Map<String, Object> params);
    }

    private MoreService() {
    }

    public static MoreService getInstance() {
        if (instance == null) {
            synchronized (MoreService.class) {
                if (instance == null) {
                    instance = new MoreService();
                }
            }
        }
        return instance;
    }

    /** Asks whether this version (identified by {@code key}) can be upgraded. */
    public ConnectRequest requestUpdateInfo(String key) {
        ConnectRequest request = new ConnectRequest();
        Call<UpdateInfoResponse> call = getApi().getUpdateInfo(
                LogUtils.resolveUrl(SilenceUpdateConfig.silenceUpdateUrl.get()), versionParams(key));
        request.setCall(call);
        call.enqueue(new MoreCallback<UpdateInfoResponse>(request.requestId));
        return request;
    }

    /** Asks which hybrid pages of this version (identified by {@code key}) can be upgraded. */
    public ConnectRequest requestRnUpgradeInfo(String key) {
        ConnectRequest request = new ConnectRequest();
        Call<RNUpgradeInfo> call = getApi().getRnUpgradeInfo(
                LogUtils.resolveUrl(RnConfig.rnUpgradeConfigUrl.get()), versionParams(key));
        request.setCall(call);
        call.enqueue(new MoreCallback<RNUpgradeInfo>(request.requestId));
        return request;
    }

    private static Map<String, Object> versionParams(String key) {
        Map<String, Object> params = getCommonParams();
        putParam(params, "Key", key);
        putParam(params, "Version", AppInfo.getVersionName());
        putParam(params, "Channel", AppInfo.getChannelId());
        params.put("Plat", "Android");
        return params;
    }

    private synchronized Api getApi() {
        if (api == null) {
            api = ServiceFactory.Holder.INSTANCE.create(Api.class);
        }
        return api;
    }

    /** Posts the answer, or an event without data when the call fails. */
    private static final class MoreCallback<T> extends EMCallback<T> {
        private final int requestType;

        MoreCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            EventBus.getDefault().post(new MoreEvent().setRequestId(requestType).setType(requestType)
                    .markSuccess().setData(response.body()));
        }

        @Override
        public void onFail(Call<T> call, Throwable t) {
            EventBus.getDefault().post(new MoreEvent().setRequestId(requestType).setType(requestType)
                    .setMessage(t.getMessage()));
        }
    }
}
