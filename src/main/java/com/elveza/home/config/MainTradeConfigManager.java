/*
 * Downloads the trade main configuration and up to three dependent configurations: trade index,
 * asset descriptions and entrust type descriptions. Each payload is decrypted with
 * Base64RsaDecryptor and stored through LocaleItemHelper. getMainTradeConfig registers a listener
 * and starts the base-class fetch, and onMainConfigResult passes the payload to parseMainConfig,
 * which requests only the sections whose MD5 differs from the stored copy. The three section
 * handlers and the unchanged branches share one CountDownLatch of three. A background thread saves
 * the new main config and its MD5 only after all three have counted down, and each stage reports
 * true (fresh data) or false (nothing new) to the listener.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.android.util.Base64RsaDecryptor;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AppConfig;
import com.elveza.home.bean.AppMainTradeConfig;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MainTradeConfigManager extends BaseMainConfigManager {
    /**
     * Eager singleton, so every caller shares the same listener and latch fields.
     */
    private static final MainTradeConfigManager INSTANCE = new MainTradeConfigManager();
    private final String TAG = getClass().getSimpleName();
    /**
     * Only one listener is held; each getMainTradeConfig call replaces the previous one.
     */
    private onMainTradeConfigDownloadListener mOnMainTradeConfigDownloadListener;

    /**
     * Recreated on each parseMainConfig run with a count of three, one per dependent section. The
     * section handlers count it down, so they rely on a parse having created it first.
     */
    private CountDownLatch mDoneSignal;

    private MainTradeConfigManager() {

    }

    public static MainTradeConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the listener before starting the fetch, so the callbacks fired by the base-class flow
     * reach this listener.
     */
    public void getMainTradeConfig(onMainTradeConfigDownloadListener listener) {
        this.mOnMainTradeConfigDownloadListener = listener;
        getMainConfig();
    }

    @Override
    public AppConfig.Config getMainUrlConfig() {
        // The URL and MD5 are read through LocaleItemHelper, so each locale has its own value.
        return LocaleItemHelper.getLocaleConfig(AppConfig.mainTradeConfigUrl.get());
    }

    @Override
    public String getMainConfigMd5() {
        return LocaleItemHelper.getLocaleString(AppConfig.mainTradeConfigMD5.get());
    }

    @Override
    public int getMainConfigMd5RequestMsg() {
        // Request codes: 1101 and 1100 are returned to the base class here, and 1102 to 1104 are
        // passed to sendRequest for the three sections below.
        return 1101;
    }

    @Override
    public int getMainConfigRequestMsg() {
        return 1100;
    }

    @Override
    public void onMainConfigMd5Result(boolean hasChanged) {
        //md5没变化，没有配置需要更新
        if (!hasChanged && null != mOnMainTradeConfigDownloadListener) {
            mOnMainTradeConfigDownloadListener.onMainTradeConfigPraseComplete(false);
            mOnMainTradeConfigDownloadListener.onMainTradeIndexConfigPraseComplete(false);
        }
    }

    /**
     * The true callback fires once parseMainConfig returns, which is before any section request it
     * started has finished, and whatever the payload turned out to hold.
     */
    public void onMainConfigResult(String configJsonString) {
        parseMainConfig(configJsonString);
        if (null != mOnMainTradeConfigDownloadListener) {
            mOnMainTradeConfigDownloadListener.onMainTradeConfigPraseComplete(true);
        }
    }

    /**
     * Nothing happens, and no latch is created, if the payload is empty, fails to decrypt or is
     * not a JSON object.
     */
    protected void parseMainConfig(final String mainConfigJson) {
        if (!TextUtils.isEmpty(mainConfigJson)) {
            String mDecryptData = Base64RsaDecryptor.decryptBase64Text(mainConfigJson);
            if (!TextUtils.isEmpty(mDecryptData) && isJsonObject(mDecryptData)) {
                // The stored main config is the baseline for every section MD5 comparison. It is
                // overwritten only in the thread below, so until all three sections arrive, later
                // parses keep comparing against the old copy and request the same sections again.
                final String appLocalConfig = LocaleItemHelper.getLocaleString(AllAppConfig.mainTradeConfig.get());
                // Each section either sends a request, whose handler counts down on success, or
                // counts down at once when unchanged. Example: trade index unchanged while assets
                // and entrust types changed gives one immediate count-down and two requests, and
                // the two handlers bring it to zero.
                mDoneSignal = new CountDownLatch(3);
                final AppMainTradeConfig appMainTradeConfig = JsonUtil.fromJson(mDecryptData, AppMainTradeConfig.class);
                final AppMainTradeConfig appLocalTradeConfig = JsonUtil.fromJson(appLocalConfig, AppMainTradeConfig.class);
                // Section URLs are relative and are joined to the domain from the new main config.
                final String domain = appMainTradeConfig.getDomain();
                //属性变化了，才会下载
                if (!appMainTradeConfig.getTradeIndex().getMd5().equals(appLocalTradeConfig.getTradeIndex().getMd5())) {
                    sendRequest(domain + appMainTradeConfig.getTradeIndex().getUrl(), 1102);
                } else {
                    mDoneSignal.countDown();
                    if (null != mOnMainTradeConfigDownloadListener) {
                        mOnMainTradeConfigDownloadListener.onMainTradeIndexConfigPraseComplete(false);
                    }
                }

                // A missing asset section in the stored config forces a download. The trade-index
                // check above has no such null test.
                if (appLocalTradeConfig.getAssetDesc() == null || !appMainTradeConfig.getAssetDesc().getMd5().equals(appLocalTradeConfig.getAssetDesc().getMd5())) {
                    sendRequest(domain + appMainTradeConfig.getAssetDesc().getUrl(), 1103);
                } else {
                    mDoneSignal.countDown();
                    if (null != mOnMainTradeConfigDownloadListener) {
                        mOnMainTradeConfigDownloadListener.onMainAssetDescConfigPraseComplete(false);
                    }
                }
                if (appLocalTradeConfig.getEntrustTypeDesc() == null || !appMainTradeConfig.getEntrustTypeDesc().getMd5().equals(appLocalTradeConfig.getEntrustTypeDesc().getMd5())) {
                    sendRequest(domain + appMainTradeConfig.getEntrustTypeDesc().getUrl(), 1104);
                } else {
                    mDoneSignal.countDown();
                    if (null != mOnMainTradeConfigDownloadListener) {
                        mOnMainTradeConfigDownloadListener.onMainEntrustTypeDescConfigParseComplete(false);
                    }
                }
                // The wait runs off the calling thread because the section results arrive later
                // through the on...ConfigResult methods.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If fewer than three count-downs happen within 20 seconds, nothing is
                            // saved and only the false result is logged.
                            boolean isTrue = mDoneSignal.await(20, TimeUnit.SECONDS);
                            if (isTrue) {
                                LocaleItemHelper.setLocaleValue(AllAppConfig.mainTradeConfig, mDecryptData);
                                // The saved MD5 is taken from the raw, still-encrypted payload,
                                // lower-cased, not from the decrypted JSON.
                                LocaleItemHelper.setLocaleValue(AppConfig.mainTradeConfigMD5, getFileMD5(mainConfigJson).toLowerCase());
                            }
                            Logger.e(TAG, "appMainTradeConfig   complete:" + isTrue);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Stores the trade-index section and counts the latch down. An empty, undecryptable or
     * non-object payload neither counts down nor calls the listener, so the wait above can only
     * time out.
     */
    public void onTradeIndexConfigResult(String configJsonString) {
        if (!TextUtils.isEmpty(configJsonString)) {
            String mDecryptData = Base64RsaDecryptor.decryptBase64Text(configJsonString);
            if (!TextUtils.isEmpty(mDecryptData) && isJsonObject(mDecryptData)) {
                LocaleItemHelper.setLocaleValue(AllAppConfig.tradeIndexConfig, mDecryptData);
                mDoneSignal.countDown();
                if (null != mOnMainTradeConfigDownloadListener) {
                    mOnMainTradeConfigDownloadListener.onMainTradeIndexConfigPraseComplete(true);
                }
            }
        }
    }

    /**
     * Same flow as the trade-index handler, for the asset description section.
     */
    public void onAssetDescConfigResult(String configJsonString) {
        if (!TextUtils.isEmpty(configJsonString)) {
            String mDecryptData = Base64RsaDecryptor.decryptBase64Text(configJsonString);
            if (!TextUtils.isEmpty(mDecryptData) && isJsonObject(mDecryptData)) {
                LocaleItemHelper.setLocaleValue(AllAppConfig.assetDescConfig, mDecryptData);
                mDoneSignal.countDown();
                if (null != mOnMainTradeConfigDownloadListener) {
                    mOnMainTradeConfigDownloadListener.onMainAssetDescConfigPraseComplete(true);
                }
            }
        }
    }

    /**
     * Same flow as the trade-index handler, for the entrust type description section.
     */
    public void onEntrustTypeDescConfigResult(String configJsonString) {
        if (!TextUtils.isEmpty(configJsonString)) {
            String mDecryptData = Base64RsaDecryptor.decryptBase64Text(configJsonString);
            if (!TextUtils.isEmpty(mDecryptData) && isJsonObject(mDecryptData)) {
                LocaleItemHelper.setLocaleValue(AllAppConfig.entrustTypeDescConfig, mDecryptData);
                mDoneSignal.countDown();
                if (null != mOnMainTradeConfigDownloadListener) {
                    mOnMainTradeConfigDownloadListener.onMainEntrustTypeDescConfigParseComplete(true);
                }
            }
        }
    }

    /**
     * Each method receives true when new data was stored and false when the stored copy was
     * already current.
     */
    public interface onMainTradeConfigDownloadListener {

        //主配置结果
        void onMainTradeConfigPraseComplete(boolean isSuccess);

        //交易首页配置
        void onMainTradeIndexConfigPraseComplete(boolean isSuccess);

        //资产描述
        void onMainAssetDescConfigPraseComplete(boolean isSuccess);

        //委托类型描述配置
        void onMainEntrustTypeDescConfigParseComplete(boolean isSuccess);

    }

}
