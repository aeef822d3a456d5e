/*
 * Runs a two-step main config fetch through the shared AppConfigDownloadManager. getMainConfig
 * requests the MD5 URL. The MD5 reply arrives in onMainConfigMd5Result(String), which requests the
 * full config only when the digest differs from the local one. It then reports true or false
 * through the boolean overload.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.config.AppConfig;
import com.elveza.home.config2.MainConfigCallback;

public abstract class BaseMainConfigManager implements MainConfigCallback {

    protected AppConfigDownloadManager mAppConfigDownloadManager;


    public BaseMainConfigManager() {
        mAppConfigDownloadManager = AppConfigDownloadManager.getInstance();
    }

    @Override
    public void onMainConfigMd5Result(String result) {
        // Both sides are trimmed but only the reply is lowercased, so the local MD5 must already
        // be lowercase to match. An empty reply counts as unchanged.
        if (!TextUtils.isEmpty(result) && !getMainConfigMd5().trim().equals(result.trim().toLowerCase())) {//md5不一致
            sendRequest(getMainConfigUrl(getMainUrlConfig()), getMainConfigRequestMsg());
            // Reports true as soon as the full-config request is sent, not when its data arrives.
            onMainConfigMd5Result(true);
        } else {
            onMainConfigMd5Result(false);
        }
    }

    protected void getMainConfig() {
        sendRequest(getMainConfigMD5Url(getMainUrlConfig()), getMainConfigMd5RequestMsg());
    }

    public boolean isJsonObject(String content) {
        return mAppConfigDownloadManager.isJsonObject(content);
    }

    public void sendRequest(String url, int requestType) {
        mAppConfigDownloadManager.sendRequest(url, requestType);
    }

    //md5校验
    public String getFileMD5(String filePath) {
        return mAppConfigDownloadManager.getFileMD5(filePath);
    }

    //主配置url
    public String getMainConfigUrl(AppConfig.Config appConfig){
        return mAppConfigDownloadManager.getMainConfigUrl(appConfig);
    }

    //主配置Md5 校验url
    public String getMainConfigMD5Url(AppConfig.Config appConfig){
        return mAppConfigDownloadManager.getMainConfigMD5Url(appConfig);
    }

}
