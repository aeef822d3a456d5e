/*
 * Serves ad positions from a local cache database and refreshes that cache in the background from
 * a JSON POST to the configured ad service. getCachedPositions is the entry point: it reads the
 * response stored under the request's cache key and returns its positions, but starts requestAd
 * when the entry is missing or outside its freshness window. findPosition, getValidItems and
 * pickRandomItem then narrow those positions to one item for a position code. requestAd lets only
 * one refresh per key run at a time through the shared runningRequests table. It stores a
 * timestamped response and announces it with a local broadcast whose action ends in the key.
 */
package com.elveza.android.advertisement;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.net.ADResponse;
import com.elveza.android.lib.job.SimpleJobListener;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.http.client.OkHttpClientProvider;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.ADConfig;
import com.elveza.library.cache.db.CacheDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ADManager {
    /**
     * Keys whose refresh job is in flight; the value is just the key again. An entry is added in
     * requestAd and removed by the job's finish listener.
     */
    private static final Hashtable<String, String> runningRequests = new Hashtable<>();
    /**
     * Read once at class load, so a later change to the configured name does not move this cache.
     */
    private static final String cacheDbName = ADConfig.adCacheKey.get();
    private static Random random = new Random();

    /**
     * Returns null when there is nothing cached yet, after starting a fetch; callers can wait for
     * the per-key broadcast and call again.
     */
    public static ADPosition[] getCachedPositions(ADRequest request) {
        if (request == null) {
            return null;
        }

        String key = request.getCacheKey();
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ADResponse localResponse = CacheDatabase.with(cacheDbName).key(key).get(ADResponse.class);
        if (localResponse == null) {
            requestAd(request);
            return null;
        }

        if (localResponse.data == null) {
            requestAd(request);
            return null;
        }

        // check cache
        if (localResponse.data.cacheexpire < 300 || localResponse.data.cacheexpire > 24 * 3600) {
            // A freshness window outside 300 s to 86,400 s is treated as 300 s, so 0 or 100,000
            // both become 300. This changes only the in-memory copy, not the stored entry.
            localResponse.data.cacheexpire = 300;
        }

        // Seconds, matching cacheTimestamp. With a stamp of 1000 and a window of 600, a refresh
        // starts once now passes 1600. A clock earlier than the stamp also counts as stale.
        long now = System.currentTimeMillis() / 1000;
        long dataTime = localResponse.data.cacheTimestamp;
        long expire = dataTime + localResponse.data.cacheexpire;
        if (now < dataTime || now > expire) {
            requestAd(request);
        }

        // Stale positions are still returned while the refresh runs, so the caller never waits on
        // the network here.
        return localResponse.data.adpositionidlist;
    }

    /**
     * Returns the first non-null position whose code matches exactly, or null.
     */
    public static ADPosition findPosition(ADPosition[] positions, String positionCode) {
        if (positions == null || TextUtils.isEmpty(positionCode)) {
            return null;
        }
        ADPosition foundPosition = null;
        for (ADPosition position : positions) {
            if (position == null) {
                continue;
            }
            if (positionCode.equals(position.adpositioncode)) {
                foundPosition = position;
                break;
            }
        }
        return foundPosition;
    }

    /**
     * Null means the inputs, the position or its list are missing; an empty list means the
     * position exists but no item is currently valid.
     */
    public static ArrayList<ADItem> getValidItems(ADPosition[] positions, String positionCode) {
        if (positions == null || TextUtils.isEmpty(positionCode)) {
            return null;
        }

        long now = System.currentTimeMillis() / 1000;
        ADPosition position = findPosition(positions, positionCode);
        if (position == null || position.adlist == null) {
            return null;
        }

        ArrayList<ADItem> validList = new ArrayList<>();
        for (ADItem item : position.adlist) {
            if (item == null) {
                continue;
            }

            // check time
            if (item.ad_datetime_start != 0
                    && now < (item.ad_datetime_start - 5 * 60)) { // not started yet, 5 minutes tolerance
                // A start of 0 means no lower bound; a start of 10,000 admits the item from 9,700
                // on.
                continue;
            }
            if (item.ad_datetime_end != 0
                    && now > (item.ad_datetime_end + 5 * 60)) { // already ended, 5 minutes tolerance
                // An end of 20,000 keeps the item valid through 20,300.
                continue;
            }

            validList.add(item);
        }

        return validList;
    }

    public static ADItem pickRandomItem(ADPosition[] positions, String positionCode) {
        ArrayList<ADItem> validItems = getValidItems(positions, positionCode);
        if (validItems == null) {
            return null;
        }

        if (validItems.size() > 0) {
            // Every valid item has an equal chance; an empty list gives null.
            int picked = random.nextInt(validItems.size());
            return validItems.get(picked);
        } else {
            return null;
        }
    }

    /**
     * Synchronized so the containsKey check and the put happen as one step for concurrent callers.
     */
    private static synchronized void requestAd(final ADRequest request) {
        if (request == null) {
            return;
        }

        final String key = request.getCacheKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (runningRequests.containsKey(key)) {
            Logger.d("ADManager", "[sendADRequest] request is running: " + key);
            return;
        }
        runningRequests.put(key, key);

        // The job serializes the request itself as the body, so every field of ADRequest goes to
        // the service.
        Job job = new Job("sendADRequest") {
            {
                setTag("ADRequestJob");
            }

            @Override
            protected State onExecute() {
                try {
                    // get client
                    OkHttpClient okHttpClient = OkHttpClientProvider.getClient();

                    // build body
                    String json = JsonUtil.toJson(request);

                    // build request
                    String url = ADConfig.adUrl.get() + "/infoService/v2";
                    Logger.d("ADManager", "sendADRequest, url=" + url + ", " + json);
                    Request.Builder builder = new Request.Builder()
                            .url(url)
                            .post(RequestBody.create(MediaType.parse("text/json; charset=utf-8"), json));

                    // do request
                    Response response = okHttpClient.newCall(builder.build()).execute();
                    if (response == null) {
                        Logger.e("ADManager", "sendADRequest, response=null");
                        return State.failure();
                    }

                    // handle response
                    String text = response.body().string();
                    // The status code is only logged; the body is parsed whatever the code.
                    Logger.d("ADManager", "sendADRequest, responseCode=" + response.code() + " --> " + text);
                    ADResponse adResponse = JsonUtil.fromJson(text, ADResponse.class);
                    if (adResponse == null) {
                        Logger.e("ADManager", "sendADRequest, json fail! adResponse=null");
                    } else {
                        // set request
                        adResponse.request = request;

                        // set cache time stamp
                        if (adResponse.data != null) {
                            // Stamped in seconds at arrival time; getCachedPositions measures
                            // freshness from this value.
                            adResponse.data.cacheTimestamp = System.currentTimeMillis() / 1000;
                        }

                        // add to cache
                        CacheDatabase.with(cacheDbName).key(key).expire(3 * 24 * 3600 * 1000L).put(adResponse);
                        // After storing, listeners are told through a local broadcast whose action
                        // is "ACTION_WHEN_AD_GET_FROM_NET|" followed by the cache key.
                        Logger.d("ADManager", "sendADRequest, adResponse added to cache!");

                        // notify change
                        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(String.format("%s%s",
                                "ACTION_WHEN_AD_GET_FROM_NET|",
                                key)));
                    }
                } catch (Exception e) {
                    Logger.e("ADManager", e.getMessage(), e);
                    throw new RuntimeException(e);
                }

                // A body that does not parse is logged but still ends as success, with nothing
                // cached.
                return State.success();
            }
        };

        job.addListener(new SimpleJobListener() {
            @Override
            public void onJobFinished(Job job) {
                super.onJobFinished(job);
                // Clearing the key lets a later getCachedPositions start a new refresh for it.
                runningRequests.remove(key);
            }
        }).start();
    }
}
