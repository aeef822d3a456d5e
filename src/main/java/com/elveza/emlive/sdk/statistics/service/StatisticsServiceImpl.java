/*
 * Both public calls lead into send, which queues the report asynchronously and turns the Retrofit
 * outcome into one of three posts. These are success with the parsed body, failure for an
 * unsuccessful or empty answer, and a network error when no answer came. Every post carries
 * RESOURCE and the call code, so listeners can tell a buffered report (1) from an immediate one
 * (2).
 */
package com.elveza.emlive.sdk.statistics.service;

import com.elveza.emlive.sdk.SdkEventPoster;
import com.elveza.emlive.sdk.statistics.StatisticsEvent;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends reports through the statistics request class and posts each answer as a
 * StatisticsEvent whose type is the call.
 */
public class StatisticsServiceImpl extends SdkEventPoster<StatisticsEvent> implements StatisticsService {

    static final int RESOURCE = 8;
    static final int CALL_REPORT = 1;
    static final int CALL_REPORT_NOW = 2;

    @Override
    public void report(StatisticsBody body) {
        send(CALL_REPORT, body);
    }

    @Override
    public void reportNow(StatisticsBody body) {
        send(CALL_REPORT_NOW, body);
    }

    /**
     * call is final so the anonymous callback can capture it. The request class shares this
     * package's interface name, so it is written fully qualified.
     */
    private void send(final int call, StatisticsBody body) {
        com.elveza.emlive.sdk.statistics.request.StatisticsService.reportStatistics(body)
                .enqueue(new Callback<GetStatisticsResponse>() {
                    @Override
                    public void onResponse(Call<GetStatisticsResponse> c, Response<GetStatisticsResponse> response) {
                        // A successful status with no body still counts as failure, so success
                        // events always carry a parsed answer.
                        if (response.isSuccessful() && response.body() != null) {
                            postSuccess(RESOURCE, call, response.body(), null);
                        } else {
                            postFailure(RESOURCE, call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetStatisticsResponse> c, Throwable t) {
                        // Retrofit calls this when the request could not complete, for example
                        // with no connection, so there is no response to pass on.
                        postNetworkError(RESOURCE, call);
                    }
                });
    }

    @Override
    protected StatisticsEvent createEvent() {
        return new StatisticsEvent();
    }
}
