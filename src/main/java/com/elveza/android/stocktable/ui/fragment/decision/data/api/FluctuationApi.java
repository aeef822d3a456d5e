package com.elveza.android.stocktable.ui.fragment.decision.data.api;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.http.client.NetworkConnector;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.DateQueryResult;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationEvent;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.RelatedStocksResult;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.SwitchStateData;
import com.elveza.android.util.log.Logger;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The market fluctuation service: the fluctuations of a day, the change ratios of their related
 * stocks, and the user's fluctuation push setting. Each call returns the request's handle at once
 * and posts a {@link FluctuationEvent} under its id (on the main thread) when the answer (JSON)
 * arrives.
 */
public class FluctuationApi {

    /** The service's address; appended paths do not start with a slash. */
    public static final ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "异动联动接口地址";
            testConfig = "http://127.0.0.1:8080/fluctuation/";
            defaultConfig = "https://fluctuation-api.example/";
        }
    };

    private static final FluctuationApi INSTANCE = new FluctuationApi();

    private final Gson gson = new Gson();

    public static FluctuationApi getInstance() {
        return INSTANCE;
    }

    /** The fluctuations of the trading day on or before the date. */
    public ConnectRequest queryDate(String date) {
        return get("date", DateQueryResult.class, "date", date);
    }


    /** The fluctuations of the day; with latestOnly, only the newest one. */
    public ConnectRequest query(String date, boolean latestOnly) {
        return get("date", DateQueryResult.class, "date", date, "latest", String.valueOf(latestOnly));
    }

    /** The change ratios of the stocks (comma-separated codes) on the day. */
    public ConnectRequest queryPair(String date, String stockCodes) {
        return get("stocks", RelatedStocksResult.class, "date", date, "codes", stockCodes);
    }


    /** The user's push setting of the given kind. */
    public ConnectRequest requestPushSwitch(String uid, String type) {
        return get("switch", SwitchStateData.class, "uid", uid, "type", type);
    }

    public ConnectRequest updatePushSwitch(String uid, String type, boolean on) {
        return get("switch/update", SwitchStateData.class, "uid", uid, "type", type, "status", on ? "1" : "0");
    }

    /** Sends the query; params are name, value pairs. */
    private ConnectRequest get(String path, final Class<?> resultType, String... params) {
        final ConnectRequest request = new ConnectRequest();
        HttpUrl base = HttpUrl.parse(baseUrl.get() + path);
        if (base == null) {
            post(request.requestId, false, null, "bad address " + baseUrl.get() + path);
            return request;
        }
        HttpUrl.Builder url = base.newBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Call call = NetworkConnector.getClient().newCall(new Request.Builder().url(url.build()).get().build());
        request.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("FluctuationApi", "request failed", e);
                post(request.requestId, false, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        post(request.requestId, false, null, "HTTP " + response.code());
                        return;
                    }
                    Object result = gson.fromJson(body.charStream(), resultType);
                    post(request.requestId, result != null, result, null);
                } catch (Exception e) {
                    Logger.e("FluctuationApi", "bad answer", e);
                    post(request.requestId, false, null, e.getMessage());
                }
            }
        });
        return request;
    }

    /** Posts on the main thread, where the pages that receive the event show it. */
    private static void post(int requestId, boolean success, Object result, String message) {
        final FluctuationEvent event = new FluctuationEvent(requestId, success, result, message);
        NetworkConnector.getRetrofit().callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
