package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit call of the gift server (its address starts with the base passed in, ApiUrl.baseUrl;
 * the parameters go as a form), and the {@link Callback} of {@link GiftCache#refresh}.
 */
public interface GiftService {

    @FormUrlEncoded
    @POST("{base}/api/Gift/GetGiftList")
    Call<GiftListResponse> getGiftList(@Path(value = "base", encoded = true) String baseUrl,
            @FieldMap Map<String, Object> params);

    /**
     * Told once how a refresh of the gift list ended.
     */
    interface Callback {

        void onSuccess(List<GiftItem> gifts);

        void onFailure(String message);
    }
}
