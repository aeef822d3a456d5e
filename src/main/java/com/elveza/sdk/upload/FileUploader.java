/*
 * Uploads one local file as a multipart part, with query params and optional form fields, and
 * reports progress to an UploadListener on the main thread. upload() posts onStart to the main
 * looper, builds the file part on a new worker thread and hands it to ApiRequester.upload.
 * Success, request failure and build exceptions each post onComplete back to the main looper. The
 * listener's default onComplete forwards to onFinish and then onResult, so pages can implement
 * either style.
 */
package com.elveza.sdk.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 文件上传工具类：文件、参数、回调
 *
 */
public class FileUploader {

    public interface UploadListener {
        default void onStart() {
        }

        //message为处理结果或失败信息
        default void onComplete(boolean success, String message) {
            // Overriding onComplete replaces this chain, and onFinish and onResult are then never
            // called.
            onFinish();
            onResult(success, message);
        }

        /**
         * The other names some pages use: onFinish when the upload has ended, then onResult with
         * its outcome. They are called only when onComplete is not overridden.
         */
        default void onFinish() {
        }

        default void onResult(boolean success, String message) {
        }
    }

    private UploadListener listener;
    private String url;
    private String filePath;//文件地址
    private Map<String, Object> params;
    private Map<String, Object> formFields;

    /**
     * The handler is bound to the main looper, so every listener call after the empty-path check
     * runs on the UI thread, whichever thread calls upload.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The multipart part name defaults to "image".
     */
    private String fieldName = "image";//参数名

    public FileUploader(String url, Map<String, Object> params, String filePath, UploadListener listener) {
        this(url, params, null, filePath, listener);
    }

    public FileUploader(String url, Map<String, Object> params, Map<String, Object> formFields, String filePath, UploadListener listener) {
        this.filePath = filePath;
        this.params = params;
        this.formFields = formFields;
        this.url = url;
        this.listener = listener;

        // For one specific receiver URL the part name becomes "uploadfile". A later setFieldName
        // call still overrides it.
        if (!TextUtils.isEmpty(url) && "http://upload.example/filereceive.aspx".equals(url)) {
            fieldName = "uploadfile";
        }
    }

    /**
     * A null or empty name is ignored and the current one is kept. Returns this so calls can be
     * chained.
     */
    public FileUploader setFieldName(String fieldName) {
        if (StringUtils.isNotEmpty(fieldName))
            this.fieldName = fieldName;
        return this;
    }

    /** Another name for {@link #setFieldName(String)}. */
    public FileUploader setFileKey(String fileKey) {
        return setFieldName(fileKey);
    }

    public void upload() {
        // An empty path fails at once on the calling thread, and onStart is never called.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null)
                listener.onComplete(false, "filePath is null");
            return;
        }
        Logger.log(FileUploader.class.getSimpleName(), "FileUploader url:" + url);
        // onStart is queued on the main handler before any result is posted to the same handler,
        // so it runs before onComplete.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onStart();
            }
        });
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);

                    // The part is always labelled image/jpeg and named "image_<current
                    // millis>.png", whatever the file actually holds.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData(fieldName, "image_" + System.currentTimeMillis() + ".png", requestBody);

                    if (body != null) {
                        ApiRequester.upload(url, params, formFields, body, new EMCallback<String>() {
                            @Override
                            public void onSuccess(final Call<String> call, final Response<String> response) {
                                Logger.log(FileUploader.class.getSimpleName(), "FileUploader onSuccess   " + response.body());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null)
                                            listener.onComplete(true, response.body());
                                    }
                                });
                            }

                            @Override
                            public void onFail(final Call<String> call, final Throwable throwable) {
                                Logger.log(FileUploader.class.getSimpleName(), "FileUploader onFail msg:" + throwable.getMessage());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failure message is a JSON string holding the request
                                        // URL and the error text, whereas success passes the raw
                                        // response body.
                                        String reqUrl = call.request().url().toString();
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("reqUrl", reqUrl);
                                            jsonObject.put("errorMsg", throwable.getMessage());
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        if (listener != null)
                                            listener.onComplete(false, jsonObject.toString());
                                    }
                                });
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Exceptions thrown while building or sending the request are reported as a
                    // failure carrying the exception's message.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onComplete(false, e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
