package com.elveza.emlive.sdk.label.api;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.label.model.LabelSocialResponse;
import com.elribex.connect.http.connector.retrofit.RetrofitClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Requests of the label server: the posts tagged with one label, a page at a time.
 */
public class LabelApi extends SdkCommonParams {

    /**
     * The posts of a label from the given position on.
     *
     * @param labelId   the label
     * @param labelName its name
     * @param offset    how many posts the list already holds
     * @param count     the page size
     */
    public static Call<LabelSocialResponse> getLabelSocial(int labelId, String labelName, int offset, int count) {
        Map<String, Object> params = buildCommonParams();
        params.put("label_id", labelId);
        params.put("label_name", labelName == null ? "" : labelName);
        params.put("offset", offset);
        params.put("count", count);
        return ServiceHolder.service.getLabelSocial(ApiUrl.baseUrl, params);
    }

    /** Retrofit calls of the label server; the parameters go as a form. */
    interface LabelService {
        @FormUrlEncoded
        @POST("{base}/api/Label/GetLabelSocial")
        Call<LabelSocialResponse> getLabelSocial(@Path(value = "base", encoded = true) String baseUrl,
                @FieldMap Map<String, Object> params);
    }

    /** The service is made once, on first use. */
    private static class ServiceHolder {
        private static final LabelService service = RetrofitClient.instance.createService(LabelService.class);
    }
}
