/*
 * Builds socket jobs that request rows for a list of stock codes and hand them back as a map keyed
 * by code. The four public overloads differ only in binding the job to a Fragment or an Activity
 * and in whether the price column is requested. All of them go through buildRequest, which fills
 * the request bundle, picks the field list and installs a success callback that turns each
 * response row into an HQData entry. Each job gets a ten-second timeout and a life from
 * MarketHoursLife.usMarket.
 */
package com.elveza.android.stockpick.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.service.bean.HQData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteJobs {

    /**
     * Passes full as false, so PRICE is not requested and every HQData in the result carries a
     * price of 0.
     */
    public static Job fetchQuotes(Fragment fragment, String jobTag, String[] stockCodes, final DataCallback callback) {
        return fetchQuotes(fragment, jobTag, stockCodes, false, callback);
    }

    public static Job fetchQuotes(Activity activity, String jobTag, String[] stockCodes, DataCallback callback) {
        return fetchQuotes(activity, jobTag, stockCodes, false, callback);
    }

    public static Job fetchQuotes(Fragment fragment, String jobTag, String[] stockCodes, boolean full, DataCallback callback) {
        SocketJobBuilder builder = buildRequest(jobTag, stockCodes, full, callback);
        return builder.bindTo(fragment).build();
    }

    public static Job fetchQuotes(Activity activity, String jobTag, String[] stockCodes, boolean full, DataCallback callback) {
        SocketJobBuilder builder = buildRequest(jobTag, stockCodes, full, callback);
        return builder.bindTo(activity).build();
    }

    /**
     * stockCodes must be non-null, because its length is read to fill REQ_CODE_COUNT before the
     * codes themselves are stored.
     */
    private static SocketJobBuilder buildRequest(String jobTag, String[] stockCodes, final boolean full, final DataCallback callback) {
        DataBundle requestData = new DataBundle();
        requestData.put(NeipanRankRequest.REQ_OFFSET, 0);
        requestData.put(NeipanRankRequest.REQ_LIMIT, 0);
        requestData.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        requestData.put(NeipanRankRequest.SORT_FIELD, (short) 0);
        requestData.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
        requestData.put(NeipanRankRequest.REQ_FILTER, (short) 0);
        // Keeps the declared count in step with the CODES array; for three codes it is 3.
        requestData.put(NeipanRankRequest.REQ_CODE_COUNT, (short) stockCodes.length);
        SocketField[] fields;
        // The full list differs only by the trailing PRICE field; the success callback reads PRICE
        // under the same flag, so rows are never asked for a field that was not requested.
        if (full) {
            fields = new SocketField[] {NeipanRankRequest.CODE, NeipanRankRequest.NAME,
                    NeipanRankRequest.IS_EXT, NeipanRankRequest.VOLUME, NeipanRankRequest.PRICE};
        } else {
            fields = new SocketField[] {NeipanRankRequest.CODE, NeipanRankRequest.NAME,
                    NeipanRankRequest.IS_EXT, NeipanRankRequest.VOLUME};
        }
        requestData.put(NeipanRankRequest.FIELDS, fields);
        requestData.put(NeipanRankRequest.CODES, stockCodes);

        // The tag gets a fixed suffix, so a jobTag of "watch" becomes "watch_P5068"; withTimeout
        // takes milliseconds, so 10000L is ten seconds.
        return SocketJobBuilder.create(new NeipanRankRequest(), jobTag + "_P5068")
                .request(requestData)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Map<String, HQData> data = null;
                        DataBundle data1 = job.getResponse();
                        // A null response ends the callback without calling the DataCallback, so
                        // callers get no call at all rather than an empty map.
                        if (data1 != null) {
                            List<DataBundle> subData = data1.get(NeipanRankRequest.RESULT_LIST);
                            // A fresh map is built for each response; if two rows carry the same
                            // code, the later row replaces the earlier one.
                            data = new HashMap<>();

                            for (DataBundle sub : subData) {
                                String code = sub.get(NeipanRankRequest.CODE);
                                int isExt = sub.get(NeipanRankRequest.IS_EXT);
                                int vol = sub.get(NeipanRankRequest.VOLUME);
                                // When full is false the price defaults to 0 instead of being
                                // read.
                                int price = full ? sub.get(NeipanRankRequest.PRICE) : 0;

                                data.put(code, new HQData(isExt, vol, price));
                            }

                            if (callback != null) {
                                callback.onDataLoaded(data);
                            }
                        }
                    }
                }).build().withTimeout(10000L)
                .life(MarketHoursLife.usMarket);
    }

    /**
     * Receives the map of code to HQData built from one response.
     */
    public interface DataCallback {
        void onDataLoaded(Map<String, HQData> resultList);
    }

    /** The same callback under the name the segments use. */
    public interface QuoteCallback extends DataCallback {
    }

}
