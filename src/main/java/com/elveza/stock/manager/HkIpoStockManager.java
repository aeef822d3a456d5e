/*
 * Caches IPO records and DarkInfo records per stock code in two static concurrent maps, refilled
 * from a configured HTTP endpoint through Retrofit. scheduleFetchStockList starts a main-thread
 * loop that requests the list at once and then every five minutes. Each reply whose version
 * differs from the last applied one replaces both maps wholesale. The getters combine one stock's
 * IpoInfo and DarkInfo into a display state, an IPO stage or a dock stage, and an active dark mode
 * takes precedence over the plain IPO data.
 */
package com.elveza.stock.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.network.connect.http.client.HttpClientHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.HKIPOConfig;
import com.elveza.stock.bean.HkIpoResp;
import com.elveza.stock.bean.HkIpoResp.Data;
import com.elveza.stock.bean.HkIpoResp.DarkInfo;
import com.elveza.stock.bean.HkIpoResp.DockStage;
import com.elveza.stock.bean.HkIpoResp.IPOStage;
import com.elveza.stock.bean.HkIpoResp.IpoInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.view.LabelProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class HkIpoStockManager {

    public static final String TAG = "HkIpoStockManager";

    /**
     * Version of the last applied reply; it is null until the first successful fetch, so the first
     * reply is always applied.
     */
    private static String version;

    private HkIpoStockManager() {

    }

    private static final Map<String, IpoInfo> sIpoMap = new ConcurrentHashMap<>();
    private static final Map<String, DarkInfo> sDarkMap = new ConcurrentHashMap<>();

    public static void scheduleFetchStockList() {
        // Each call creates its own handler loop, so calling this twice schedules two independent
        // fetch cycles.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchStockListInternal();
                // Reschedules itself after 300000 ms, five minutes, whether or not the fetch
                // succeeded; the handler is local, so nothing here can cancel the loop.
                handler.postDelayed(this, 300000);
            }
        };
        handler.post(runnable);
    }

    public static IpoInfo getIpoInfo(@Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        return sIpoMap.get(code);
    }

    public static IpoInfo getIpoInfo(Stock stock) {
        return stock != null ? getIpoInfo(stock.getCode()) : null;
    }

    public static DarkInfo getDarkInfo(Stock stock) {
        return stock != null ? getDarkInfo(stock.getCode()) : null;
    }

    public static DarkInfo getDarkInfo(@Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        return sDarkMap.get(code);
    }

    public static boolean hasDarkFlag(@Nullable String code) {
        DarkInfo info = getDarkInfo(code);
        // True only when dark mode is active and the record reports a flag; a missing record
        // counts as false.
        return info != null && info.isDarkMode() && info.hasFlag();
    }

    public static boolean hasDarkQuote(@Nullable String code) {
        DarkInfo info = getDarkInfo(code);
        return info != null && info.isDarkMode() && info.hasQuote();
    }


    public static boolean needSmoothToIpoStageBar(@Nullable String code) {
        DarkInfo info = getDarkInfo(code);
        // Defaults to true when there is no record or dark mode is off; only an active dark record
        // can turn it off, through needSmoothForStage.
        return info == null || !info.isDarkMode() || info.needSmoothForStage();
    }

    public static LabelProvider getState(IpoInfo ipoInfo, DarkInfo darkInfo) {
        LabelProvider state = null;
        // An active dark record decides the state even when IPO info exists; otherwise the IPO
        // record is used, and null is returned when neither applies.
        if (darkInfo != null && darkInfo.isDarkMode()) {
            state = darkInfo.getState(ipoInfo);
        } else if (ipoInfo != null) {
            state = ipoInfo.getState();
        }
        return state;
    }

    public static IPOStage getStage(IpoInfo ipoInfo, DarkInfo darkInfo) {
        IPOStage stage = null;
        // No stage is returned unless IPO info exists and allows showing time for the stage, even
        // when a dark record is active.
        if (ipoInfo != null && ipoInfo.isShowTimeForStage()) {
            if (darkInfo != null && darkInfo.isDarkMode()) {
                stage = darkInfo.getStage(ipoInfo);
            } else {
                stage = ipoInfo.getStage();
            }
        }

        return stage;
    }

    public static DockStage getDockStage(IpoInfo ipoInfo, DarkInfo darkInfo) {
        // TRADE is the default when there is neither an active dark record nor IPO info.
        DockStage stage = DockStage.TRADE;
        if (darkInfo != null && darkInfo.isDarkMode()) {
            stage = darkInfo.getDockStage(ipoInfo);
        } else if (ipoInfo != null) {
            stage = ipoInfo.getDockStage();
        }
        return stage;
    }

    private static void fetchStockListInternal() {
        // The request is asynchronous, so this returns at once and the maps change later inside
        // the callback. Retrofit leaves out a null query parameter, so the first request carries
        // no version.
        HttpClientHolder.RetrofitHolder.retrofit.create(IpoListService.class)
                .fetchIpoList(HKIPOConfig.url.get(), version)
                .enqueue(new Callback<HkIpoResp>() {
                    @Override
                    public void onResponse(@NonNull Call<HkIpoResp> call, @NonNull Response<HkIpoResp> response) {
                        HkIpoResp bodyData = response.body();
                        if (bodyData != null && bodyData.isSuccessful()) {

                            String oldVersion = version;
                            String newVersion = bodyData.getVersion();
                            // An unchanged version skips the whole update, leaving both maps and
                            // the version as they are.
                            if (oldVersion != null && oldVersion.equals(newVersion)) {
                                Logger.debug(TAG, "fetchStockListInternal ignore version");
                                return;
                            }

                            // Both maps are emptied first, so codes missing from the new reply
                            // disappear; if data is null, both stay empty while the version still
                            // advances.
                            sIpoMap.clear();
                            sDarkMap.clear();
                            Data data = bodyData.getData();
                            if (data != null && !data.isIpoDataEmpty()) {
                                for (IpoInfo info : data.getIpoData().getInfoList()) {
                                    // When a code appears twice, the map keeps the last record in
                                    // the list.
                                    sIpoMap.put(info.getCode(), info);
                                }
                            }
                            if (data != null && !data.isDarkListEmpty()) {
                                for (DarkInfo info : data.getDarkList()) {
                                    sDarkMap.put(info.getCode(), info);
                                }
                            }
                            // The version is stored only after the maps have been refilled.
                            version = newVersion;

                            Logger.info(TAG, "fetchStockListInternal success ,new version is: " + newVersion
                                    + ",old version is :" + oldVersion
                                    + ",fetchStockListInternal bodyData is: " + JsonUtil.toJson(bodyData));
                        } else {
                            Logger.error(TAG, "fetchStockListInternal failed.");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<HkIpoResp> call, @NonNull Throwable t) {
                        Logger.error(TAG, "fetchStockListInternal onFailure ." + t.getMessage());
                    }
                });
    }

    private interface IpoListService {
        /**
         * encoded = true lets the full configured URL, slashes included, replace {address} without
         * escaping.
         */
        @GET("{address}")
        Call<HkIpoResp> fetchIpoList(@Path(value = "address", encoded = true) String url, @Query("version") String version);
    }


}
