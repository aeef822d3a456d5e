/*
 * Retrofit declarations for market GET endpoints. Each passes its address as an encoded path
 * value, so slashes in it are kept rather than escaped, and it sends the params map as the query
 * string.
 */
package com.elveza.service.market;

import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.bean.ImportantEventResp;
import com.elveza.service.bean.MarketDataListResp;
import com.elveza.service.bean.QuanXiResp;
import com.elveza.service.bean.RZRQInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Path;

public interface MarketApi {

    /**
     * The first three endpoints use the caller's address alone as the whole request path.
     */
    @GET("{address}")
    Call<QuanXiResp> fetchQuanXi(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

    @GET("{address}")
    Call<BullishBearishResp> fetchBullishBearish(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

    @GET("{address}")
    Call<BullishBearishWriteResp> fetchBullishBearishWrite(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

    /**
     * Here and below, a fixed suffix is appended after the caller's address.
     */
    @GET("{address}/api/Stock/ImportantNotice")
    Call<ImportantEventResp> fetchImportantEvents(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

    @GET("{address}/api/Stock/Margin")
    Call<MarketDataListResp<RZRQInfo>> fetchMarginData(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

}
