package com.elveza.sdk.home.request;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.AppInfo;
import com.elveza.sdk.home.FlowItemParser;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.legacyapi.HomeRequests;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Requests the home page's recommended feed. The answer is parsed by {@link FlowItemParser} and
 * posted as a {@link HomeHttpClient} of type 603 under the request's id, with the
 * {@link FlowResult} as data (no data when the request or the parsing failed).
 */
public class HomeRequestManager {
    public static final int TYPE_RECOMMEND = 603;

    private static final HomeRequestManager INSTANCE = new HomeRequestManager();

    private HomeRequestManager() {
    }

    public static HomeRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param uid       the user, empty when logged out
     * @param pageSize  how many items to fetch
     * @param condition the server's de-duplication condition from the last answer
     * @param adArgs    the fund accounts the feed's ads depend on
     */
    public ConnectRequest requestRecommend(String uid, int pageSize, String condition, FlowRequestBody.FlowAdArgs adArgs) {
        final ConnectRequest request = new ConnectRequest();
        FlowRequestBody body = new FlowRequestBody();
        body.setArgs(new FlowRequestBody.FetchRecommendArg(uid, pageSize, condition, "").setAdArgs(adArgs));
        body.setRandomCode(UUID.randomUUID().toString());
        body.setTimestamp(System.currentTimeMillis());
        body.setClientVersion(AppInfo.getVersionName());
        return request.setCall(HomeRequests.postFlow(body, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                post(request.requestId, FlowItemParser.getInstance().parseResult(response.body()));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                post(request.requestId, null);
            }
        }));
    }

    private static void post(int requestId, FlowResult result) {
        HomeHttpClient event = new HomeHttpClient();
        event.setRequestId(requestId).setType(TYPE_RECOMMEND);
        if (result != null) {
            event.markSuccess().setData(result);
        }
        EventBus.getDefault().post(event);
    }
}
