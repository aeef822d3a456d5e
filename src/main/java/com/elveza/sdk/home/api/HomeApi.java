package com.elveza.sdk.home.api;

import com.elveza.account.util.ProductTypeUtil;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;
import com.elveza.sdk.home.legacyapi.HomeRequests;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The home services of the "me" and message pages: the daily sign-in (606), its state (607) and
 * the service messages (605). Each call returns at once; its answer is posted as a
 * {@link HomeHttpClient} of that type under the request's id, with the reply as data.
 */
public class HomeApi {
    public static final int TYPE_SERVICE_MESSAGES = 605;
    public static final int TYPE_SIGN = 606;
    public static final int TYPE_SIGN_STATUS = 607;

    private static final HomeApi INSTANCE = new HomeApi();

    private HomeApi() {
    }

    public static HomeApi getInstance() {
        return INSTANCE;
    }

    /** Signs the user in for today. */
    public ConnectRequest sign(String appVersion, String uid, String ctoken, String utoken, String deviceId) {
        ConnectRequest request = new ConnectRequest();
        return request.setCall(HomeRequests.signIn(ProductTypeUtil.getProductType(), uid, ctoken, utoken,
                appVersion, new PostingCallback<SignedReply>(request.requestId, TYPE_SIGN)));
    }

    /** Asks whether the user signed in today, and the points. */
    public ConnectRequest querySignStatus(String appVersion, String uid, String ctoken, String utoken, String deviceId) {
        ConnectRequest request = new ConnectRequest();
        return request.setCall(HomeRequests.getSignInfo(ProductTypeUtil.getProductType(), uid, ctoken, utoken,
                appVersion, new PostingCallback<SignedReply>(request.requestId, TYPE_SIGN_STATUS)));
    }

    /** One page of the user's service messages; next is the token of the previous page. */
    public ConnectRequest getServiceMessages(String uid, String appType, String appVersion, int pageNo, int pageSize, String next) {
        ConnectRequest request = new ConnectRequest();
        return request.setCall(HomeRequests.getServiceMessages(uid, appType, appVersion, pageNo, pageSize, next,
                new PostingCallback<ServiceMessageReply>(request.requestId, TYPE_SERVICE_MESSAGES)));
    }

    /** Posts the reply, or a failure without data, as a HomeHttpClient event. */
    private static class PostingCallback<T> extends EMCallback<T> {
        private final int requestId;
        private final int type;

        PostingCallback(int requestId, int type) {
            this.requestId = requestId;
            this.type = type;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            HomeHttpClient event = new HomeHttpClient();
            event.setRequestId(requestId).setType(type);
            if (response.body() != null) {
                event.markSuccess().setData(response.body());
            }
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFail(Call<T> call, Throwable t) {
            HomeHttpClient event = new HomeHttpClient();
            event.setRequestId(requestId).setType(type).setCode(EMCallback.getErrorCode(t)).setMessage(String.valueOf(t));
            EventBus.getDefault().post(event);
        }
    }
}
