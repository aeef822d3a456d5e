/*
 * Turns a scanned address into a call on the app's Empower.Callback: handle reads the callback,
 * parses the query, and picks one action by the "action" parameter. For "open", the app key is
 * stored before openReact so that a later Empower.getAppKey for that version sees it. Log upload
 * runs in the background, so a true result means only that the request was queued.
 */
package com.elveza.android.lib.empower;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Carries out a scanned "empower://qr?action=..." address. Actions: "open" (pins "appKey" for
 * "version" when given, then opens React page "component" with the other parameters as its
 * properties), "close" (closes that page) and "log" (uploads the log files to the "upload" address).
 */
public class EmpowerHelper {

    private static final String TAG = "Empower";

    /** False when the address is not understood or no callback is set. */
    public static boolean handle(Context context, String url) {
        Empower.Callback callback = Empower.getCallback();
        // A null context, an empty address or no registered callback returns false before any
        // parsing.
        if (context == null || TextUtils.isEmpty(url) || callback == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String action = uri.getQueryParameter("action");
        String version = uri.getQueryParameter("version");
        String component = uri.getQueryParameter("component");
        if ("open".equals(action) && !TextUtils.isEmpty(component)) {
            String appKey = uri.getQueryParameter("appKey");
            // An empty version pins the key for all versions: "appKey=k" alone stores k under
            // "appKey".
            if (!TextUtils.isEmpty(appKey)) {
                Empower.setAppKey(context, version, appKey);
            }
            Bundle props = new Bundle();
            for (String name : uri.getQueryParameterNames()) {
                if (!"action".equals(name) && !"version".equals(name) && !"component".equals(name) && !"appKey".equals(name)) {
                    props.putString(name, uri.getQueryParameter(name));
                }
            }
            return callback.openReact(context, version, component, props);
        } else if ("close".equals(action) && !TextUtils.isEmpty(component)) {
            // Close reports true whatever the callback does.
            callback.closeReact(context, version, component);
            return true;
        } else if ("log".equals(action)) {
            String upload = uri.getQueryParameter("upload");
            List<File> files = callback.getLogFiles(context);
            if (TextUtils.isEmpty(upload) || files == null || files.isEmpty()) {
                return false;
            }
            // Only a malformed upload address fails here, because Request.Builder.url throws
            // IllegalArgumentException. Network failures come later, in onFailure.
            try {
                uploadLogs(upload, files);
                return true;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "bad upload address: " + upload);
                return false;
            }
        }
        return false;
    }

    private static void uploadLogs(String address, List<File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Every file goes in a form part named "file", typed text/plain, under its own file
            // name.
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
        }
        Request request = new Request.Builder().url(address).post(body.build()).build();
        // The request runs on OkHttp's threads. Its outcome is only logged, and the response is
        // closed to free the connection.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "log upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.i(TAG, "log upload: " + response.code());
                response.close();
            }
        });
    }
}
