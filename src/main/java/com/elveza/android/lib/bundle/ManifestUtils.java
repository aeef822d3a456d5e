/*
 * Manifest providers build the address with urlBuilder and fetch it with parse. parse uses the
 * client that BundleManager.setManifestClient stored in the shared static field, or a new client
 * when none is set.
 */
package com.elveza.android.lib.bundle;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helpers of manifest providers: builds the address of a manifest from its query parameters, and
 * fetches and reads a manifest (with the manifest client of the {@link BundleManager}).
 */
public final class ManifestUtils {

    /**
     * Package-private so BundleManager can set it; volatile since it may be set and read on
     * different threads.
     */
    static volatile OkHttpClient client;

    private ManifestUtils() {
    }

    /**
     * Each call returns a fresh builder with no base address.
     */
    public static UrlBuilder urlBuilder(Context context) {
        return new UrlBuilder();
    }

    /** Fetches the manifest at the address and reads its JSON. */
    public static BundleManifest parse(String url) throws ManifestException {
        OkHttpClient c = client;
        if (c == null) {
            c = new OkHttpClient();
        }
        // Closing the response in try-with-resources releases the connection on every path.
        try (Response response = c.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new ManifestException("manifest request failed: HTTP " + response.code());
            }
            return BundleManifest.fromJson(new JSONObject(body.string()));
        } catch (ManifestException e) {
            throw e;
        } catch (Exception e) {
            throw new ManifestException("manifest could not be read from " + url, e);
        }
    }

    /** The address of a manifest: the base address with the set parameters as its query. */
    public static class UrlBuilder {
        private String baseUrl;
        private final Uri.Builder query = new Uri.Builder();

        public UrlBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public UrlBuilder appKey(String appKey) {
            return param("appKey", appKey);
        }

        public UrlBuilder version(String version) {
            return param("version", version);
        }

        public UrlBuilder appVersion(String appVersion) {
            return param("appVersion", appVersion);
        }

        public UrlBuilder type(String type) {
            return param("type", type);
        }

        public UrlBuilder uid(String uid) {
            return param("uid", uid);
        }

        public UrlBuilder deviceId(String deviceId) {
            return param("deviceId", deviceId);
        }

        public UrlBuilder channel(String channel) {
            return param("channel", channel);
        }

        private UrlBuilder param(String key, String value) {
            if (value != null) {
                // Null values are skipped; an empty string is still added, as "key=".
                query.appendQueryParameter(key, value);
            }
            return this;
        }

        public String build() throws ManifestException {
            if (baseUrl == null || baseUrl.isEmpty()) {
                throw new ManifestException("no manifest address configured");
            }
            // Null when no parameter was set, so the base address is returned unchanged.
            String q = query.build().getEncodedQuery();
            if (q == null || q.isEmpty()) {
                return baseUrl;
            }
            // Example: base "m?x=1" with appKey "k" and version "2" gives
            // "m?x=1&appKey=k&version=2"; a base without "?" gets "?" instead.
            return baseUrl + (baseUrl.contains("?") ? "&" : "?") + q;
        }
    }
}
