/*
 * Fetches the gift list and keeps the last saved copy in a static field and as JSON in the
 * preferences. refresh enqueues the request and posts the outcome as a GiftEvent before telling
 * the optional callback. GiftListDiffer calls save, and GiftResourceManager calls find and
 * markDownloaded. All reads and writes of the cached list go through synchronized static methods
 * on this class, and getGifts loads the list from the preferences on first use.
 */
package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.connect.http.connector.retrofit.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The gift list of the live rooms: {@link #refresh} asks the server for it and posts the answer
 * as a GiftEvent; the list last taken in (GiftListDiffer saves it) is kept in memory and, as
 * JSON, in the settings under "gift_list".
 */
public class GiftCache extends SdkCommonParams {

    private static final String TAG = "GiftCache";
    private static final String KEY_LIST = "gift_list";

    private static List<GiftItem> gifts;

    /**
     * Requests the gift list; the GiftEvent is posted first, then the callback (may be null) is
     * told.
     */
    public static void refresh(final GiftService.Callback callback) {
        // The service is built on the first refresh through ServiceHolder; buildCommonParams
        // supplies the shared request fields.
        ServiceHolder.service.getGiftList(ApiUrl.baseUrl, buildCommonParams())
                .enqueue(new retrofit2.Callback<GiftListResponse>() {
                    @Override
                    public void onResponse(Call<GiftListResponse> call,
                            Response<GiftListResponse> response) {
                        GiftListResponse body = response.body();
                        // A non-2xx status or a missing body goes through the same onFailure path
                        // as a network error, so the event and the callback still fire once each.
                        if (!response.isSuccessful() || body == null) {
                            onFailure(call, new IllegalStateException("http " + response.code()));
                            return;
                        }
                        // success here only means that an answer arrived. A refusal from the
                        // server is posted with success true, and its code and message are carried
                        // as they came.
                        EventBus.getDefault().post(new GiftEvent().setResponded().setSuccess(true)
                                .setCode(body.getResult()).setMessage(body.getMessage()).setData(body));
                        if (callback == null) {
                            return;
                        }
                        // The callback, unlike the event, is split on the server's own result:
                        // body.success() decides between data and message.
                        if (body.success()) {
                            callback.onSuccess(body.getData());
                        } else {
                            callback.onFailure(body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<GiftListResponse> call, Throwable t) {
                        LogUtil.info(TAG, "em_gift get gift list failed: " + t.getMessage());
                        // success is not set and data stays null, which GiftManager reads as a
                        // failed load.
                        EventBus.getDefault().post(
                                new GiftEvent().setCode(-1).setMessage(t.getMessage()));
                        if (callback != null) {
                            callback.onFailure(t.getMessage());
                        }
                    }
                });
    }

    /**
     * The list last saved, empty when there is none.
     */
    public static synchronized List<GiftItem> getGifts() {
        // Runs only once per process. If the stored JSON cannot be read, gifts becomes an empty
        // list and stays empty until the next save.
        if (gifts == null) {
            gifts = new ArrayList<>();
            String json = ConfigPreference.getString(KEY_LIST, null);
            if (json != null) {
                try {
                    List<GiftItem> stored = new Gson().fromJson(json,
                            new TypeToken<List<GiftItem>>() {}.getType());
                    if (stored != null) {
                        gifts.addAll(stored);
                    }
                } catch (JsonParseException e) {
                    LogUtil.info(TAG, "em_gift stored gift list unreadable: " + e.getMessage());
                }
            }
        }
        // The list is copied but its GiftItem objects are shared, so changes made to them by a
        // caller reach the cache.
        return new ArrayList<>(gifts);
    }

    static synchronized void save(List<GiftItem> list) {
        gifts = new ArrayList<>(list);
        ConfigPreference.putString(KEY_LIST, new Gson().toJson(gifts));
    }

    /**
     * giftNo must be non-null, or equals throws; the synchronized getGifts can be re-entered
     * because the lock is already held.
     */
    static synchronized GiftItem find(String giftNo) {
        for (GiftItem gift : getGifts()) {
            if (giftNo.equals(gift.getGiftNo())) {
                return gift;
            }
        }
        return null;
    }

    /**
     * Marks the gifts of these numbers as downloaded in the saved list.
     */
    static synchronized void markDownloaded(List<Integer> giftNos) {
        List<GiftItem> list = getGifts();
        for (GiftItem gift : list) {
            for (Integer no : giftNos) {
                // Numbers are matched as decimal strings, so 12 matches the gift number "12" but
                // not "012".
                if (String.valueOf(no).equals(gift.getGiftNo())) {
                    gift.setDownloadSucceed(true);
                }
            }
        }
        // The flags are set on shared objects; save then replaces the list and writes it to the
        // preferences.
        save(list);
    }

    /**
     * The Retrofit service is made once, on first use.
     */
    private static class ServiceHolder {

        /**
         * Holder idiom: the JVM creates the service on the first access to this field, and only
         * once, even when threads race.
         */
        private static final GiftService service =
                RetrofitClient.instance.createService(GiftService.class);
    }
}
