package com.elveza.android.fallground;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger;

import org.json.JSONObject;

import java.io.File;

/**
 * One offline (fall-ground) package: its name, its config and the slot it is installed in. The
 * config is a JSON object: "switch" (1 on), "md5" of the zip, "zipUrl" to download it,
 * "onlineUrl" of the page to use while the package is not ready, and "entry", the page inside the
 * package (index.html when absent).
 */
public class FallGroundModuleInfo {

    private String name;
    private String config;
    private FallGroundLocation location;

    public FallGroundModuleInfo(String name, String config) {
        update(name, config);
    }

    public void update(String name, String config) {
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }

    public FallGroundLocation getLocation() {
        return location;
    }

    public void setLocation(FallGroundLocation location) {
        this.location = location;
    }

    public int getSwitchOn() {
        return json().optInt("switch", 0);
    }

    public String getMd5() {
        return optString("md5");
    }

    public String getZipFileUrl() {
        return optString("zipUrl");
    }

    /**
     * The online page without its query.
     */
    public String getOnlineUrl() {
        String url = optString("onlineUrl");
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * The query of the online page, to pass on to the offline one; null when it has none.
     */
    public String getOnlineUrlQueryParams() {
        String url = optString("onlineUrl");
        return url == null ? null : Uri.parse(url).getEncodedQuery();
    }

    /**
     * The entry page of the unzipped package, as a file URL.
     */
    public String getFallGroundPath() {
        if (location == null) {
            return null;
        }
        return Uri.fromFile(entryFile()).toString();
    }

    public boolean isFallGroundReady() {
        return location != null && entryFile().isFile();
    }

    private File entryFile() {
        String entry = optString("entry");
        return new File(location.getUnzipDirPath() + File.separator + name,
                TextUtils.isEmpty(entry) ? "index.html" : entry);
    }

    private String optString(String key) {
        JSONObject json = json();
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    private JSONObject json() {
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            Logger.error("FallGroundModuleInfo", "[" + name + "] bad config", e);
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return "FallGroundModuleInfo{name=" + name + ", location=" + location + ", config=" + config + "}";
    }
}
