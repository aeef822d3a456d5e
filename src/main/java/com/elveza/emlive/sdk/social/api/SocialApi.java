package com.elveza.emlive.sdk.social.api;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.SdkCommonParams;
import com.elveza.emlive.sdk.social.model.CommentListResponse;
import com.elribex.connect.http.connector.retrofit.RetrofitClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Requests of the social server: the comments of a post, a page at a time, and a new comment.
 */
public class SocialApi extends SdkCommonParams {

    /**
     * The comments of a post from the given position on.
     *
     * @param socialId   the post
     * @param socialType its type
     * @param offset     how many comments the list already holds
     * @param count      the page size
     */
    public static Call<CommentListResponse> getCommentList(String socialId, int socialType, int offset, int count) {
        Map<String, Object> params = buildCommonParams();
        params.put("social_id", socialId);
        params.put("social_type", socialType);
        params.put("offset", offset);
        params.put("count", count);
        return ServiceHolder.service.getCommentList(ApiUrl.baseUrl, params);
    }

    /** A comment on the post, or with fatherUid a reply to that user; the answer's data is its id. */
    public static Call<AddCommentResponse> addComment(String socialId, String text, String fatherUid) {
        Map<String, Object> params = buildCommonParams();
        params.put("social_id", socialId);
        params.put("text", text);
        if (fatherUid != null) {
            params.put("father_uid", fatherUid);
        }
        return ServiceHolder.service.addComment(ApiUrl.baseUrl, params);
    }

    /** The answer to a new comment: the id the server gave it. */
    public static class AddCommentResponse extends Response {
        private int data;

        public int getData() {
            return data;
        }
    }

    /** Retrofit calls of the social server; the parameters go as a form. */
    interface SocialService {
        @FormUrlEncoded
        @POST("{base}/api/Social/GetCommentList")
        Call<CommentListResponse> getCommentList(@Path(value = "base", encoded = true) String baseUrl,
                @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("{base}/api/Social/AddComment")
        Call<AddCommentResponse> addComment(@Path(value = "base", encoded = true) String baseUrl,
                @FieldMap Map<String, Object> params);
    }

    /** The service is made once, on first use. */
    private static class ServiceHolder {
        private static final SocialService service = RetrofitClient.instance.createService(SocialService.class);
    }
}
