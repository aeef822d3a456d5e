/*
 * Builds P5059 socket jobs that request quotes for a list of codes and turn the response into a
 * map from code to StockInfo, which is handed to a callback. Both requestQuotes overloads end in
 * one success handler. The three-argument form uses the self-stock request type. Callers wanting
 * index quotes pass the bundle from buildIndexRequestParams to the four-argument form. The
 * returned job is built and bound to the fragment, but not started.
 */
package com.elveza.android.news.content;

import androidx.fragment.app.Fragment;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Codec;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.stock.bean.StockInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the quote jobs of the news lists: one request for the stocks and indexes that the news
 * items name, answered as a map from code (with market) to a StockInfo.
 */
public final class QuoteRequestHelper {

    /** Receives the quotes of one response. */
    public interface TradeBuySellPresenter {
        /**
         * Receives a map that may be empty when the response has no usable entries.
         */
        void onQuotesReceived(Map<String, StockInfo> quotes);
    }

    private QuoteRequestHelper() {
    }

    private static DataBundle buildParams(List<String> codes, RequestType type) {
        DataBundle param = new DataBundle();
        // The code array and the count both come from the same list, so they always agree.
        param.put(P5059Codec.STOCK_CODES, codes.toArray(new String[0]));
        param.put(P5059Codec.STOCK_COUNT, codes.size());
        param.put(P5059Codec.REQUEST_TYPE, type);
        param.put(P5059Codec.START_INDEX, 0);
        param.put(P5059Codec.CATEGORY, 0);
        param.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        param.put(P5059Codec.CLIENT_TYPE, Short.valueOf((short) 0));
        param.put(P5059Codec.SORT_TYPE, SortType.DESC);
        // Only code, name, decimal places, last price and previous close are requested, which are
        // exactly the fields the success handler reads.
        param.put(P5059Codec.REQUEST_FIELDS, new SocketField[]{
                P5059Codec.CODE, P5059Codec.NAME, P5059Codec.DECIMAL,
                P5059Codec.LAST_PRICE, P5059Codec.LAST_CLOSE_PRICE});
        return param;
    }

    /** The request of index quotes. */
    public static DataBundle buildIndexRequestParams(List<String> codes) {
        return buildParams(codes, RequestType.T1_ZI_XUAN);
    }

    /** A job (not started) that fetches the quotes of the stocks once. */
    public static Job requestQuotes(Fragment fragment, List<String> codes, TradeBuySellPresenter presenter) {
        return requestQuotes(fragment, codes, buildParams(codes, RequestType.T3_SELF_STOCK), presenter);
    }

    /** A job (not started) that sends the given request once and hands the quotes on. */
    public static Job requestQuotes(Fragment fragment, List<String> codes, DataBundle params,
                                    final TradeBuySellPresenter presenter) {
        // The job name joins the fragment's class with the code count. For example, class a.b.C
        // with 12 codes gives a.b.C_News-P5059-12.
        String name = fragment.getClass().getCanonicalName() + "_News-P5059-" + codes.size();
        return SocketJobBuilder.create(new P5059Codec(), name).request(params)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> list = job.getResponse().get(P5059Codec.RESPONSE_LIST);
                        Map<String, StockInfo> quotes = new HashMap<>();
                        // A missing response list still reports an empty map rather than skipping
                        // the callback.
                        if (list != null) {
                            for (DataBundle data : list) {
                                String code = data.get(P5059Codec.CODE);
                                Short decimal = data.get(P5059Codec.DECIMAL);
                                Long lastPrice = data.get(P5059Codec.LAST_PRICE);
                                Long lastClose = data.get(P5059Codec.LAST_CLOSE_PRICE);
                                // The code is the map key, so entries without one are dropped; a
                                // repeated code keeps its last entry.
                                if (code == null) {
                                    continue;
                                }
                                // Missing fields default to 2 decimal places and prices of 0, so
                                // every coded entry yields a StockInfo.
                                quotes.put(code, new StockInfo(code, data.get(P5059Codec.NAME),
                                        decimal == null ? 2 : decimal,
                                        lastPrice == null ? 0 : lastPrice,
                                        lastClose == null ? 0 : lastClose));
                            }
                        }
                        // With a null presenter the parsed quotes are discarded.
                        if (presenter != null) {
                            presenter.onQuotesReceived(quotes);
                        }
                    }
                })
                .bindTo(fragment)
                .build();
    }
}
