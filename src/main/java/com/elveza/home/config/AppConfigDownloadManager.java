/*
 * Keeps the app's remote configuration files up to date and reacts to each download result
 * delivered to onEvent as a ConfigEvent. Most flows have two steps: fetch a small MD5 file, whose
 * address is the config address with ".txt" replaced by ".md5.txt", compare it with the stored
 * digest, and fetch the full file only when they differ. Full files are checked as JSON, or
 * decrypted first, then stored through LocaleItemHelper, and the digest of the downloaded text is
 * saved. The main config and the per-locale label bundle each point to several sub-files; a
 * CountDownLatch waited on by a separate thread for up to 20 seconds commits the top-level file
 * only after every changed sub-file has arrived. Failed or malformed downloads for the main,
 * fallground, main-trade and trade configs are re-sent to a backup address. The message id passed
 * with each request picks the branch that handles its response, and the listeners stored by the
 * get methods are the shared state those branches report to.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.Base64RsaDecryptor;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.digest.Md5Util;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AppConfig;
import com.elveza.config.AppLabelConfig;
import com.elveza.home.bean.AppMainConfig;
import com.elveza.home.net.event.ConfigEvent;
import com.elveza.home.request.HomeRequester;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.ConfigBundle;
import com.elveza.intl.model.ModuleFile;
import com.elveza.intl.util.JsonUtils;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigDownloadManager {

    private static final String KEY_MD5_HK_USA_GLOBAL = "global";
    private static final String KEY_MD5_HK_USA_PAGE = "page";
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 主配置文件
     */
    private static final int MSG_APP_CONFIG_MD5 = 9;
    /**
     * Each message id is handed to ConfigRequest with its URL and comes back as ConfigEvent.msgId;
     * onEventSuccess and onEventFail route on it, and setDownloading tracks only
     * MSG_APP_CONFIG_MD5, MSG_APP_CONFIG and MSG_COMMON_CONFIG.
     */
    private static final int MSG_APP_CONFIG = 10;

    private static final int MSG_ID_ABHLIST = 1006;
    private static final int MSG_FALLGROUND_CONFIG = 1007;
    private static final int MSG_FALLGROUND_CONFIG_MD5 = 1008;
    /**
     * 普通交易配置文件
     */
    private static final int MSG_TRADE_MD5 = 102;
    private static final int MSG_TRADE_CONFIG = 103;
    /**
     * 全球单点配置文件
     */
    private static final int MSG_TRADE_GLOBAL_MD5 = 104;
    private static final int MSG_TRADE_GLOBAL_CONFIG = 105;
    /**
     * 港美股交易
     */
    private static final int MSG_TRADE_HK_USA_MD5 = 107;
    private static final int MSG_TRADE_HK_USA_CONFIG = 108;
    /**
     * 港美股全球下单
     */
    private static final int MSG_TRADE_HK_USA_GLOBAL_MD5 = 109;
    private static final int MSG_TRADE_HK_USA_GLOBAL_CONFIG = 110;
    /**
     * 交易页面Ad变更
     */
    private static final int MSG_TRADE_AD = 106;
    private static final int MSG_APP_LABEL_CONFIG_MD5 = 16;
    private static final int MSG_APP_LABEL_CONFIG = 17;
    /**
     * Ids for the per-module files of the label bundle; parseAppLabelConfig picks one through
     * sAppLabelMsgIdMap by module name, and every one of them counts down mAppLabelDoneSignal when
     * its response arrives.
     */
    private static final int MSG_APP_LABEL_CONFIG_BASE = 1701;
    private static final int MSG_APP_LABEL_CONFIG_FUNC = 1702;
    private static final int MSG_APP_LABEL_CONFIG_NEWS = 1703;
    private static final int MSG_APP_LABEL_CONFIG_MARKET = 1704;
    private static final int MSG_APP_LABEL_CONFIG_TRADE = 1705;

    /**
     * Public ids whose successful responses are passed unchanged to MainTradeConfigManager;
     * failures of MSG_MAINTRADE_CONFIG and MSG_MAINTRADE_CONFIG_MD5 are also re-sent to the
     * main-trade backup address by reSendConfigRequest.
     */
    public static final int MSG_MAINTRADE_CONFIG = 1100;
    public static final int MSG_MAINTRADE_CONFIG_MD5 = 1101;
    public static final int MSG_TRADE_INDEX_CONFIG = 1102;
    public static final int MSG_ASSET_DESC_CONFIG = 1103;
    public static final int MSG_ENTRUST_TYPE_DESC_CONFIG = 1104;


    /**
     * 三个单独的配置文件
     */
    private static final int MSG_INDEX_CONFIG = 11;
    private static final int MSG_AD_CONFIG = 12;
    private static final int MSG_ME_CONFIG = 13;
    //公共配置文件
    private static final int MSG_COMMON_CONFIG = 15;

    /**
     * A ThreadPoolExecutor with an unbounded LinkedBlockingQueue only starts threads beyond the
     * core size when the queue rejects a task, which never happens here, so requests run one at a
     * time on a single worker in the order submitted.
     */
    private static final ExecutorService taskExecutor = new ThreadPoolExecutor(1, 2,
            15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Maps a module name from the label bundle to the message id used to download that module; a
     * module must be listed here under one of these five keys to be requested.
     */
    private static final Map<String, Integer> sAppLabelMsgIdMap = new HashMap<>();

    /**
     * Lazily created singleton; getInstance is synchronized, so only one instance registers with
     * EventBus and LocaleManager.
     */
    private static AppConfigDownloadManager self;
    /**
     * Set true by sendRequest and false at the top of onEvent; together with the two flags below,
     * these decide when onCommonConfigDownloadComplete is reported.
     */
    private boolean isAppMainConfigDownloading;
    private boolean isAppMainConfigMD5Downloading;
    /**
     * Listener fields are overwritten by each call to the matching get method, so only the most
     * recently passed listener receives results, including results of requests started earlier.
     */
    private onAppMainConfigDownloadListener mOnAppConfigDownloadListener;
    private onTradeConfigDownloadBaseListener mTradeConfigDownloadListener;
    private onTradeConfigDownloadBaseListener mTradeGlobalConfigDownloadListener;

    private onTradeConfigDownloadBaseListener mTradeHkUsaConfigDownloadListener;
    private onTradeConfigDownloadBaseListener mTradeHkUsaGlobalConfigDownloadListener;

    private onTradeAdConfigDownloadListener mTradeAdConfigDownloadListener;
    /**
     * Replaced on each main-config parse with a count of four, one per sub-file (index, ad, me,
     * common); it is read by the waiting thread started in praseMainConfig.
     */
    private CountDownLatch doneSignal;
    private boolean isCommonConfigDownloading;
    private onABHConfigDownloadListener mOnABHConfigDownloadListener;
    private onFallGroundConfigDownloadListener mOnFallGroundConfigDownloadListener;

    /**
     * Replaced on each label-bundle parse with the number of modules in the server bundle; each
     * per-module response or unchanged module counts it down.
     */
    private CountDownLatch mAppLabelDoneSignal;

    static {
        // The keys are module names as they appear in the server's label bundle
        // (ModuleFile.getName).
        sAppLabelMsgIdMap.put("base", MSG_APP_LABEL_CONFIG_BASE);
        sAppLabelMsgIdMap.put("func", MSG_APP_LABEL_CONFIG_FUNC);
        sAppLabelMsgIdMap.put("trade", MSG_APP_LABEL_CONFIG_NEWS);
        sAppLabelMsgIdMap.put("market", MSG_APP_LABEL_CONFIG_MARKET);
        sAppLabelMsgIdMap.put("news", MSG_APP_LABEL_CONFIG_TRADE);
    }

    protected AppConfigDownloadManager() {
        // Registration is what routes ConfigEvent results into onEvent; the instance stays
        // registered for the life of the singleton.
        EventBus.getDefault().register(this);

        // Label files are stored per locale, so a locale switch starts a new MD5 check for the new
        // locale's label bundle.
        LocaleManager.getInstance().addSecondaryListener(new LocaleManager.LocaleChangeListener() {
            @Override
            public void onLocaleChanged() {
                getAppLabelConfig();
            }
        });
    }

    public static synchronized AppConfigDownloadManager getInstance() {
        if (self == null) {
            self = new AppConfigDownloadManager();
        }
        return self;
    }


    /**
     * 获取app主配置文件
     */
    public void getAppMainConfigFromMainServer(onAppMainConfigDownloadListener listener) {
        // Stored before the request goes out because every later step of this flow, from the MD5
        // response to the sub-file results, reports to this field.
        mOnAppConfigDownloadListener = listener;
        // Only the MD5 file is requested first; for example an address ending in "app.txt" becomes
        // "app.md5.txt", and the full file is fetched only if that digest differs from the stored
        // one.
        String url = getMainConfigMD5Url(LocaleItemHelper.getLocaleConfig(AppConfig.mainConfigUrl.get()));
        sendRequest(url, MSG_APP_CONFIG_MD5);
    }

    /**
     * 获取app模块语言配置文件
     */
    public void getAppLabelConfig() {
        // No listener is involved; the MD5 response goes to onReceiveAppLabelConfigMd5 and, if
        // needed, the bundle is parsed by parseAppLabelConfig.
        String url = getMainConfigMD5Url(LocaleItemHelper.getLocaleConfig(AppConfig.appLabelConfigUrl.get()));
        sendRequest(url, MSG_APP_LABEL_CONFIG_MD5);
    }

    /**
     * 获取fallground配置文件
     */
    public void getFallGroundConfig(onFallGroundConfigDownloadListener listener) {
        mOnFallGroundConfigDownloadListener = listener;
        // Unlike the main and label configs, the fallground address is not resolved through
        // LocaleItemHelper, so one file serves every locale.
        String url = getMainConfigMD5Url(AppConfig.fallgroundConfigUrl.get());
        sendRequest(url, MSG_FALLGROUND_CONFIG_MD5);
    }

    /**
     * 获取主交易配置文件
     */
    public void getMainTradeConfig(MainTradeConfigManager.onMainTradeConfigDownloadListener listener) {
        // Handled entirely by MainTradeConfigManager; its responses return here only through the
        // public MSG_MAINTRADE ids.
        MainTradeConfigManager.getInstance().getMainTradeConfig(listener);
    }

    /**
     * 获取普通交易配置文件
     */
    public void getTradeConfig(onTradeConfigDownloadBaseListener listener) {
        mTradeConfigDownloadListener = listener;
        // The listener supplies its own addresses; true asks for the main server's MD5 address,
        // and false is used by reSendConfigRequest for the backup.
        String url = mTradeConfigDownloadListener.getConfigMD5Url(true);
        sendRequest(url, MSG_TRADE_MD5);
    }

    /**
     * 获取全球单点配置文件
     */
    public void getTradeGlobalConfig(onTradeConfigDownloadBaseListener listener) {
        mTradeGlobalConfigDownloadListener = listener;
        String url = mTradeGlobalConfigDownloadListener.getConfigMD5Url(true);
        sendRequest(url, MSG_TRADE_GLOBAL_MD5);
    }

    public void getTradeHkUsaConfig(onTradeConfigDownloadBaseListener listener) {
        mTradeHkUsaConfigDownloadListener = listener;
        // The Hong Kong/US flows use the locale variants of the listener methods, both for the MD5
        // address here and for reading, writing and saving later.
        String url = mTradeHkUsaConfigDownloadListener.getLocaleConfigMD5Url(true);
        sendRequest(url, MSG_TRADE_HK_USA_MD5);
    }

    public void getTradeHkUsaGlobalConfig(onTradeConfigDownloadBaseListener listener) {
        mTradeHkUsaGlobalConfigDownloadListener = listener;
        String url = mTradeHkUsaGlobalConfigDownloadListener.getLocaleConfigMD5Url(true);
        sendRequest(url, MSG_TRADE_HK_USA_GLOBAL_MD5);
    }

    /**
     * 普通交易页面的AD变更
     */
    public void getTradeAdConfig(String url, onTradeAdConfigDownloadListener listener) {
        // Skips the MD5 step: the given address is downloaded directly, and the result is passed
        // on only if it parses as a JSON object.
        mTradeAdConfigDownloadListener = listener;
        sendRequest(url, MSG_TRADE_AD);
    }

    /**
     * POSTING mode runs this on whichever thread posted the event, so the handlers below must not
     * block for long.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ConfigEvent event) {
        // Cleared before handling so that, if the handler starts a follow-up request for a tracked
        // id, sendRequest sets the flag true again before the completion check below reads it.
        setDownloading(event.msgId, false);
        Logger.debug(TAG, "ConfigEvent " + Thread.currentThread().getName());
        if (event.success) {
            onEventSuccess(event);
        } else {
            onEventFail(event);
        }

        switch (event.msgId) {
            case MSG_APP_CONFIG_MD5:
            case MSG_APP_CONFIG:
            case MSG_COMMON_CONFIG: {
                // Example: a changed main MD5 makes onEventSuccess send MSG_APP_CONFIG, which sets
                // isAppMainConfigDownloading, so nothing is reported yet; after the main config is
                // parsed with an unchanged common file, all three flags are false and completion
                // is reported then.
                if (!isAppMainConfigMD5Downloading && !isAppMainConfigDownloading && !isCommonConfigDownloading) {
                    if (mOnAppConfigDownloadListener != null) {
                        mOnAppConfigDownloadListener.onCommonConfigDownloadComplete();
                    }
                }
                break;
            }
        }
    }

    public void sendRequest(String url, int msg_id) {
        // The flag is set before the task is queued so it is already true when the response's
        // onEvent clears it.
        setDownloading(msg_id, true);
        taskExecutor.submit(new ConfigRequest(url, msg_id));
    }

    /**
     * Ids other than the three tracked ones are ignored, so their downloads never hold back
     * onCommonConfigDownloadComplete.
     */
    private void setDownloading(int msg_id, boolean isDowning) {
        switch (msg_id) {
            case MSG_APP_CONFIG_MD5:
                isAppMainConfigMD5Downloading = isDowning;
                break;
            case MSG_APP_CONFIG:
                isAppMainConfigDownloading = isDowning;
                break;
            case MSG_COMMON_CONFIG:
                isCommonConfigDownloading = isDowning;
                break;
        }
    }

    public String getMainConfigUrl(AppConfig.Config config) {
        return config.main;
    }

    public String getMainConfigMD5Url(AppConfig.Config config) {
        return getMD5ConfigUrl(getMainConfigUrl(config));
    }

    private String getBackUpConfigUrl(AppConfig.Config config) {
        return config.backup;
    }

    private String getBackUpConfigMD5Url(AppConfig.Config config) {
        return getMD5ConfigUrl(getBackUpConfigUrl(config));
    }

    /**
     * String.replace changes every ".txt" in the address, and an address without ".txt" is
     * returned unchanged, in which case the MD5 request goes to the full file's address.
     */
    private String getMD5ConfigUrl(String url) {
        return url.replace(".txt", ".md5.txt");
    }

    private void onEventSuccess(ConfigEvent event) {
        // The address actually requested is read back from the Retrofit call so that
        // reSendConfigRequest can tell whether the main or the backup address answered.
        String content = (String) event.content;
        String url = ((retrofit2.Call) event.response).request().url().toString();
        switch (event.msgId) {
            case MSG_APP_CONFIG_MD5: {
                // Empty content counts as unchanged; otherwise the trimmed stored digest is
                // compared with the trimmed, lowercased server digest, so "ABC\n" on the server
                // matches a stored "abc".
                if (!TextUtils.isEmpty(content)
                        && !LocaleItemHelper.getLocaleString(AppConfig.mainConfigMD5.getCurrentConfig()).trim().equals(content.trim().toLowerCase())) {
                    if (mOnAppConfigDownloadListener != null) {
                        mOnAppConfigDownloadListener.onMainConfigMD5Complete(true);
                    }
                    // The full file is always taken from the main address, even when this MD5
                    // answer came from the backup.
                    sendRequest(getMainConfigUrl(LocaleItemHelper.getLocaleConfig(AppConfig.mainConfigUrl.get())), MSG_APP_CONFIG);
                } else {
                    // Nothing will be downloaded, so every sub-file callback is reported as false
                    // at once.
                    if (mOnAppConfigDownloadListener != null) {
                        mOnAppConfigDownloadListener.onMainConfigMD5Complete(false);
                        mOnAppConfigDownloadListener.onIndexConfigPraseComplete(false);
                        mOnAppConfigDownloadListener.onAdConfigPraseComplete(false);
                        mOnAppConfigDownloadListener.onMeConfigPraseComplete(false);
                        mOnAppConfigDownloadListener.onCommonConfigPraseComplete(false);
                    }
                }
                break;
            }
            case MSG_APP_CONFIG: {
                // onMainConfigPraseComplete is called whether or not the content decrypted and
                // parsed; the sub-file results arrive later through the four branches below.
                praseMainConfig(content);

                if (mOnAppConfigDownloadListener != null) {
                    mOnAppConfigDownloadListener.onMainConfigPraseComplete();
                }
                break;
            }
            // If decryption fails or the text is not a JSON object, doneSignal is not counted down
            // and no callback is made, so the waiting thread times out and the old main config and
            // its digest stay stored, which makes the next MD5 check download everything again.
            case MSG_INDEX_CONFIG: {
                if (!TextUtils.isEmpty(content)) {
                    String mDecryptData = Base64RsaDecryptor.decryptBase64Text(content);
                    if (!TextUtils.isEmpty(mDecryptData)) {
                        if (isJsonObject(mDecryptData)) {
                            LocaleItemHelper.setLocaleValue(AllAppConfig.indexConfig, mDecryptData);
                            doneSignal.countDown();
                            if (mOnAppConfigDownloadListener != null) {
                                mOnAppConfigDownloadListener.onIndexConfigPraseComplete(true);
                            }
                        }
                    }
                }
                break;
            }
            case MSG_AD_CONFIG: {
                if (!TextUtils.isEmpty(content)) {
                    String mDecryptData = Base64RsaDecryptor.decryptBase64Text(content);
                    if (!TextUtils.isEmpty(mDecryptData)) {
                        if (isJsonObject(mDecryptData)) {
                            LocaleItemHelper.setLocaleValue(AllAppConfig.adConfig, mDecryptData);
                            doneSignal.countDown();
                            if (mOnAppConfigDownloadListener != null) {
                                mOnAppConfigDownloadListener.onAdConfigPraseComplete(true);
                            }
                        }
                    }
                }
                break;
            }
            case MSG_ME_CONFIG: {
                if (!TextUtils.isEmpty(content)) {
                    String mDecryptData = Base64RsaDecryptor.decryptBase64Text(content);
                    if (!TextUtils.isEmpty(mDecryptData)) {
                        if (isJsonObject(mDecryptData)) {
                            LocaleItemHelper.setLocaleValue(AllAppConfig.meConfig, mDecryptData);
                            doneSignal.countDown();
                            if (mOnAppConfigDownloadListener != null) {
                                mOnAppConfigDownloadListener.onMeConfigPraseComplete(true);
                            }
                        }
                    }
                }
                break;
            }

            case MSG_COMMON_CONFIG: {
                if (!TextUtils.isEmpty(content)) {
                    String mDecryptData = Base64RsaDecryptor.decryptBase64Text(content);
                    if (!TextUtils.isEmpty(mDecryptData)) {
                        if (isJsonObject(mDecryptData)) {
                            LocaleItemHelper.setLocaleValue(AllAppConfig.commonConfig, mDecryptData);
                            doneSignal.countDown();
                            if (mOnAppConfigDownloadListener != null) {
                                mOnAppConfigDownloadListener.onCommonConfigPraseComplete(true);
                            }
                        }
                    }
                }
                break;
            }

            case MSG_TRADE_MD5: {
                if (mTradeConfigDownloadListener != null) {
                    // Normalizes the server digest: lowercase, with carriage returns and line
                    // feeds removed and trimmed, so "AB12\r\n" becomes "ab12" before comparing it
                    // with the stored value.
                    String tradeConfigMd5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();
                    String tradeConfigMd5Old = mTradeConfigDownloadListener.readMd5();
                    Logger.debug(TAG, "tradeConfigMd5  new:" + tradeConfigMd5 + "  old:" + tradeConfigMd5Old);
                    // An empty body or one containing "html" is taken as an error page rather than
                    // a digest and is sent to the backup address.
                    if (TextUtils.isEmpty(tradeConfigMd5) || tradeConfigMd5.contains("html")) {
                        reSendConfigRequest(url);
                    } else {
                        if (!tradeConfigMd5.equals(tradeConfigMd5Old)) {
                            // The full-file address is derived from the MD5 address that answered,
                            // so a backup MD5 leads to the matching backup file; an empty result
                            // stops the flow without notifying the listener.
                            String tradeConfigUrl = mTradeConfigDownloadListener.getConfigUrl(url);
                            if (!TextUtils.isEmpty(tradeConfigUrl)) {
                                sendRequest(tradeConfigUrl, MSG_TRADE_CONFIG);
                            }
                        } else {
                            // Equal digests mean the stored trade config is current, reported as
                            // false.
                            mTradeConfigDownloadListener.onConfigDownloadComplete(false);
                        }
                    }
                }
                break;
            }
            case MSG_TRADE_CONFIG: {
                // The saved config must be a JSON object; anything else is treated as a failed
                // download and retried at the backup.
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) { //判断必须为json格式
                    Logger.debug(TAG, "update tradecofig");
                    if (mTradeConfigDownloadListener != null) {
                        mTradeConfigDownloadListener.saveAndUpdateCurrentConfig(content);
                        // The digest is written only after the config is saved and is computed
                        // here from the downloaded text, so the next MD5 check compares the server
                        // digest with this local value.
                        saveTradeConfigMD5(mTradeConfigDownloadListener, content);
                        mTradeConfigDownloadListener.onConfigDownloadComplete(true);
                    }
                } else {
                    reSendConfigRequest(url);
                }
                break;
            }

            // Same flow as the ordinary trade config, using the global listener and
            // MSG_TRADE_GLOBAL ids.
            case MSG_TRADE_GLOBAL_MD5: {
                if (mTradeGlobalConfigDownloadListener != null) {

                    String tradeConfigMd5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();

                    String tradeConfigMd5Old = mTradeGlobalConfigDownloadListener.readMd5();
                    Logger.debug(TAG, "global tradeConfigMd5  new:" + tradeConfigMd5 + "  old:" + tradeConfigMd5Old);

                    if (TextUtils.isEmpty(tradeConfigMd5) || tradeConfigMd5.contains("html")) {
                        reSendConfigRequest(url);
                    } else {

                        Logger.debug(TAG, "newGlobalTradeMD5.equals(oldGlobalTradeMD5)=" + tradeConfigMd5.equals(tradeConfigMd5Old));
                        //md5不相同 下载新文件
                        if (!tradeConfigMd5.equals(tradeConfigMd5Old)) {
                            String tradeConfigUrl = mTradeGlobalConfigDownloadListener.getConfigUrl(url);
                            // The derived address is sent without an emptiness check.
                            sendRequest(tradeConfigUrl, MSG_TRADE_GLOBAL_CONFIG);
                        } else {
                            mTradeGlobalConfigDownloadListener.onConfigDownloadComplete(false);
                        }
                    }
                }
                break;
            }

            case MSG_TRADE_GLOBAL_CONFIG: {
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {  //判断必须为json格式
                    if (mTradeGlobalConfigDownloadListener != null) {
                        Logger.debug(TAG, "update global tradecofig");

                        mTradeGlobalConfigDownloadListener.saveAndUpdateCurrentConfig(content);
                        saveTradeConfigMD5(mTradeGlobalConfigDownloadListener, content);
                        mTradeGlobalConfigDownloadListener.onConfigDownloadComplete(true);
                    }
                } else {
                    reSendConfigRequest(url);
                }
                break;
            }

            // Same as the trade MD5 check, but reads the locale-specific digest and derives the
            // locale-specific config address.
            case MSG_TRADE_HK_USA_MD5: {
                if (mTradeHkUsaConfigDownloadListener != null) {

                    String tradeConfigMd5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();

                    String tradeConfigMd5Old = mTradeHkUsaConfigDownloadListener.readLocaleMd5();
                    Logger.debug(TAG, "hkusa tradeConfigMd5  new:" + tradeConfigMd5 + "  old:" + tradeConfigMd5Old);

                    if (TextUtils.isEmpty(tradeConfigMd5) || tradeConfigMd5.contains("html")) {
                        reSendConfigRequest(url);
                    } else {

                        //md5不相同 下载新文件
                        if (!tradeConfigMd5.equals(tradeConfigMd5Old)) {
                            String localeConfigUrl = mTradeHkUsaConfigDownloadListener.getLocaleConfigUrl(url);
                            if (!TextUtils.isEmpty(localeConfigUrl)) {
                                sendRequest(localeConfigUrl, MSG_TRADE_HK_USA_CONFIG);
                            }
                        } else {
                            mTradeHkUsaConfigDownloadListener.onConfigDownloadComplete(false);
                        }
                    }
                }
                break;
            }

            case MSG_TRADE_HK_USA_CONFIG: {
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) { //判断必须为json格式
                    if (mTradeHkUsaConfigDownloadListener != null) {
                        Logger.debug(TAG, "update hkusa tradecofig");
                        // Stores through the locale variants, so the locale digest written next is
                        // what readLocaleMd5 returns at the next check.
                        mTradeHkUsaConfigDownloadListener.saveAndUpdateLocaleCurrentConfig(content);
                        saveTradeLocaleConfigMD5(mTradeHkUsaConfigDownloadListener, content);

                        mTradeHkUsaConfigDownloadListener.onConfigDownloadComplete(true);
                    }
                } else {
                    reSendConfigRequest(url);
                }
                break;
            }

            // Global variant of the Hong Kong/US check, using the locale methods of its own
            // listener.
            case MSG_TRADE_HK_USA_GLOBAL_MD5: {
                if (mTradeHkUsaGlobalConfigDownloadListener != null) {

                    String tradeConfigMd5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();

                    String tradeConfigMd5Old = mTradeHkUsaGlobalConfigDownloadListener.readLocaleMd5();
                    Logger.debug(TAG, "hkusa global tradeConfigMd5  new:" + tradeConfigMd5 + "  old:" + tradeConfigMd5Old);

                    if (TextUtils.isEmpty(tradeConfigMd5) || tradeConfigMd5.contains("html")) {
                        reSendConfigRequest(url);
                    } else {

                        Logger.debug(TAG, "hkusa newGlobalTradeMD5.equals(oldGlobalTradeMD5)=" + tradeConfigMd5.equals(tradeConfigMd5Old));
                        //md5不相同 下载新文件
                        if (!tradeConfigMd5.equals(tradeConfigMd5Old)) {
                            String globalLocaleConfigUrl = mTradeHkUsaGlobalConfigDownloadListener.getLocaleConfigUrl(url);
                            sendRequest(globalLocaleConfigUrl, MSG_TRADE_HK_USA_GLOBAL_CONFIG);
                        } else {
                            mTradeHkUsaGlobalConfigDownloadListener.onConfigDownloadComplete(false);
                        }
                    }
                }
                break;
            }

            case MSG_TRADE_HK_USA_GLOBAL_CONFIG: {
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {  //判断必须为json格式
                    if (mTradeHkUsaGlobalConfigDownloadListener != null) {
                        Logger.debug(TAG, "update hkusa global tradecofig");

                        mTradeHkUsaGlobalConfigDownloadListener.saveAndUpdateLocaleCurrentConfig(content);
                        saveTradeLocaleConfigMD5(mTradeHkUsaGlobalConfigDownloadListener, content);
                        mTradeHkUsaGlobalConfigDownloadListener.onConfigDownloadComplete(true);
                    }
                } else {
                    reSendConfigRequest(url);
                }
                break;
            }

            // An invalid trade-ad response is dropped: no retry and no callback.
            case MSG_TRADE_AD: {
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) { //判断必须为json格式
                    Logger.debug(TAG, "update tradead cofig");
                    if (mTradeAdConfigDownloadListener != null) {
                        mTradeAdConfigDownloadListener.onConfigDownloadComplete(content);
                    }
                }
                break;
            }

            case MSG_APP_LABEL_CONFIG_MD5: {
                onReceiveAppLabelConfigMd5(content);
                break;
            }

            case MSG_APP_LABEL_CONFIG: {
                parseAppLabelConfig(content);
                break;
            }

            // The raw content is forwarded without validation; MainTradeConfigManager does its own
            // checks.
            case MSG_TRADE_INDEX_CONFIG: {
                MainTradeConfigManager.getInstance().onTradeIndexConfigResult(content);
                break;
            }

            case MSG_MAINTRADE_CONFIG_MD5:
                MainTradeConfigManager.getInstance().onMainConfigMd5Result(content);
                break;

            case MSG_MAINTRADE_CONFIG:
                MainTradeConfigManager.getInstance().onMainConfigResult(content);
                break;

            case MSG_ASSET_DESC_CONFIG:
                MainTradeConfigManager.getInstance().onAssetDescConfigResult(content);
                break;

            case MSG_ENTRUST_TYPE_DESC_CONFIG:
                MainTradeConfigManager.getInstance().onEntrustTypeDescConfigResult(content);
                break;

            // Every successful response for a label module counts down the latch, whatever its
            // content, before the content is applied through AppLabelConfig.
            case MSG_APP_LABEL_CONFIG_BASE:
            case MSG_APP_LABEL_CONFIG_FUNC:
            case MSG_APP_LABEL_CONFIG_NEWS:
            case MSG_APP_LABEL_CONFIG_MARKET:
            case MSG_APP_LABEL_CONFIG_TRADE: {
                mAppLabelDoneSignal.countDown();
                AppLabelConfig.updateAppLabelConfig(content);
                break;
            }
            // The raw content is passed on unchecked, and nothing happens without a listener.
            case MSG_ID_ABHLIST: {
                Logger.debug(TAG, "ABH begin handle new list");
                if (mOnABHConfigDownloadListener != null) {
                    mOnABHConfigDownloadListener.onConfigDownloadComplete(content);
                }
                Logger.debug(TAG, "ABH read list success!!!");
                break;
            }

            case MSG_FALLGROUND_CONFIG_MD5: {
                // Same comparison rule as the main MD5, but the stored digest is read directly
                // from AppConfig rather than per locale.
                if (!TextUtils.isEmpty(content)
                        && !AppConfig.fallgroundConfigMD5.get().trim().equals(content.trim().toLowerCase())) {
                    sendRequest(getMainConfigUrl(AppConfig.fallgroundConfigUrl.get()), MSG_FALLGROUND_CONFIG);
                } else {
                    if (mOnFallGroundConfigDownloadListener != null) {
                        mOnFallGroundConfigDownloadListener.onFallGroundConfigPraseComplete(false);
                    }
                }
                break;
            }

            case MSG_FALLGROUND_CONFIG: {
                if (!TextUtils.isEmpty(content)) {
                    String mDecryptData = Base64RsaDecryptor.decryptBase64Text(content);
                    if (!TextUtils.isEmpty(mDecryptData)) {
                        if (isJsonObject(mDecryptData)) {
                            // Unlike the main config there is no latch; the decrypted file is
                            // stored and its digest updated at once.
                            LocaleItemHelper.setLocaleValue(AllAppConfig.fallgroundConfig, mDecryptData);
                            // The digest is taken from the encrypted text as downloaded, not from
                            // the decrypted JSON, so it is comparable with the server's MD5 file.
                            AppConfig.fallgroundConfigMD5.update(getFileMD5(content).toLowerCase());

                            if (mOnFallGroundConfigDownloadListener != null) {
                                mOnFallGroundConfigDownloadListener.onFallGroundConfigPraseComplete(true);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    private void onEventFail(ConfigEvent event) {
        // The address is taken from the Retrofit call so the failure can be matched to a main
        // address and retried at its backup.
        String url = ((retrofit2.Call) event.response).request().url().toString();
        Logger.error(TAG, "exception!!!   url:" + url);
        // Only these ids fall back to a backup address; failures of the sub-files, label files,
        // trade ad and other trade-index responses are only logged.
        switch (event.msgId) {
            case MSG_APP_CONFIG_MD5:
            case MSG_APP_CONFIG:
            case MSG_TRADE_MD5:
            case MSG_TRADE_CONFIG:
            case MSG_TRADE_GLOBAL_MD5:
            case MSG_TRADE_GLOBAL_CONFIG:
            case MSG_TRADE_HK_USA_MD5:
            case MSG_TRADE_HK_USA_CONFIG:
            case MSG_TRADE_HK_USA_GLOBAL_MD5:
            case MSG_TRADE_HK_USA_GLOBAL_CONFIG:
            case MSG_FALLGROUND_CONFIG:
            case MSG_FALLGROUND_CONFIG_MD5:
            case MSG_MAINTRADE_CONFIG:
            case MSG_MAINTRADE_CONFIG_MD5: {
                reSendConfigRequest(url);
                break;
            }
        }
    }

    /**
     * Decrypts the main config, compares each sub-file's MD5 with the previously committed main
     * config, downloads the changed ones, and commits the new main config only once all four are
     * done.
     */
    private void praseMainConfig(final String content) {
        if (!TextUtils.isEmpty(content)) {
            final String mDecryptData = Base64RsaDecryptor.decryptBase64Text(content);
            if (!TextUtils.isEmpty(mDecryptData)) {
                if (isJsonObject(mDecryptData)) {
                    // The previously committed main config for the current locale; its per-file
                    // MD5 values decide which sub-files need downloading.
                    String configText = LocaleItemHelper.getLocaleString(AllAppConfig.allAppConfig.get());
                    // Created before any sub-file request is queued, because the responses count
                    // down this field and must find the new latch.
                    doneSignal = new CountDownLatch(4);

                    AppMainConfig config = JsonUtil.fromJson(mDecryptData, AppMainConfig.class);
                    AppMainConfig oldConfig = JsonUtil.fromJson(configText, AppMainConfig.class);
                    // Each sub-file address is this domain joined directly to the file's relative
                    // address, for example "D" plus "/index.txt" giving "D/index.txt".
                    String domain = config.getDomain();
                    if (!config.getIndex().getMd5().equals(oldConfig.getIndex().getMd5())) {
                        sendRequest(domain + config.getIndex().getUrl(), MSG_INDEX_CONFIG);
                    } else {
                        doneSignal.countDown();
                        if (mOnAppConfigDownloadListener != null) {
                            mOnAppConfigDownloadListener.onIndexConfigPraseComplete(false);
                        }
                    }
                    if (!config.getAd().getMd5().equals(oldConfig.getAd().getMd5())) {
                        sendRequest(domain + config.getAd().getUrl(), MSG_AD_CONFIG);
                    } else {
                        doneSignal.countDown();
                        if (mOnAppConfigDownloadListener != null) {
                            mOnAppConfigDownloadListener.onAdConfigPraseComplete(false);
                        }
                    }
                    if (!config.getMe().getMd5().equals(oldConfig.getMe().getMd5())) {
                        sendRequest(domain + config.getMe().getUrl(), MSG_ME_CONFIG);
                    } else {
                        doneSignal.countDown();
                        if (mOnAppConfigDownloadListener != null) {
                            mOnAppConfigDownloadListener.onMeConfigPraseComplete(false);
                        }
                    }

                    if (!config.getCommon().getMd5().equals(oldConfig.getCommon().getMd5())) {
                        sendRequest(domain + config.getCommon().getUrl(), MSG_COMMON_CONFIG);
                    } else {
                        doneSignal.countDown();
                        if (mOnAppConfigDownloadListener != null) {
                            mOnAppConfigDownloadListener.onCommonConfigPraseComplete(false);
                        }
                    }


                    // The wait runs on its own thread so that praseMainConfig, which is called
                    // from onEvent, returns at once instead of blocking the event thread for up to
                    // 20 seconds while sub-file results arrive.
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A timeout leaves complete false, so neither the main config nor
                                // its digest is replaced and the next run repeats the check.
                                boolean complete = doneSignal.await(20, TimeUnit.SECONDS);
                                if (complete) {
                                    LocaleItemHelper.setLocaleValue(AllAppConfig.allAppConfig, mDecryptData);
                                    // Stored lowercase because the next MD5 check compares it with
                                    // the lowercased server digest.
                                    LocaleItemHelper.setLocaleValue(AppConfig.mainConfigMD5, getFileMD5(content).toLowerCase());
                                }
                                Logger.error(TAG, "appMainConfig   complete:" + complete);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Finds out which config a failed address belongs to by comparing it with the main addresses
     * of the main, fallground and main-trade configs, then with the trade listeners' main
     * addresses, and re-sends to the matching backup; an address that matches nothing is not
     * retried.
     */
    private void reSendConfigRequest(final String url) {
        Logger.error(TAG, "errorUrl:" + url);
        // Resolved for the current locale on every call so the comparison uses the same addresses
        // the locale-aware requests were sent to.
        AppConfig.Config mainConfig = LocaleItemHelper.getLocaleConfig(AppConfig.mainConfigUrl.get());
        AppConfig.Config mainTradeConfig = LocaleItemHelper.getLocaleConfig(AppConfig.mainTradeConfigUrl.get());
        if (url.equals(getMainConfigUrl(mainConfig))) {
            reSendConfigOnError(mainConfig, false, MSG_APP_CONFIG);
        } else if (url.equals(getMainConfigMD5Url(mainConfig))) {
            reSendConfigOnError(mainConfig, true, MSG_APP_CONFIG_MD5);
        } else if (url.equals(getMainConfigUrl(AppConfig.fallgroundConfigUrl.get()))) {
            reSendConfigOnError(AppConfig.fallgroundConfigUrl.get(), false, MSG_FALLGROUND_CONFIG);
        } else if (url.equals(getMainConfigMD5Url(AppConfig.fallgroundConfigUrl.get()))) {
            reSendConfigOnError(AppConfig.fallgroundConfigUrl.get(), true, MSG_FALLGROUND_CONFIG_MD5);
        } else if (url.equals(getMainConfigUrl(mainTradeConfig))) {
            reSendConfigOnError(mainTradeConfig, false, MSG_MAINTRADE_CONFIG);
        } else if (url.equals(getMainConfigMD5Url(mainTradeConfig))) {
            reSendConfigOnError(mainTradeConfig, true, MSG_MAINTRADE_CONFIG_MD5);
        } else {
            // When the listener reports test addresses as enabled, its failures are not re-sent to
            // a backup.
            if (mTradeConfigDownloadListener != null && !mTradeConfigDownloadListener.isTestUrlEnable()) {
                if (url.equals(mTradeConfigDownloadListener.getConfigMD5Url(true))) {
                    // If the main and backup addresses are equal there is nowhere else to try, so
                    // the flow stops instead of re-sending the same address.
                    if (TextUtils.equals(mTradeConfigDownloadListener.getConfigMD5Url(true), mTradeConfigDownloadListener.getConfigMD5Url(false))) {
                        return;
                    }
                    // The backup address is not a main address, so if it fails too it matches none
                    // of these checks and the retry chain ends there, unless the listener returns
                    // the same address for both.
                    sendRequest(mTradeConfigDownloadListener.getConfigMD5Url(false), MSG_TRADE_MD5);
                    return;
                } else if (url.equals(mTradeConfigDownloadListener.getConfigUrl(true))) {
                    if (TextUtils.equals(mTradeConfigDownloadListener.getConfigUrl(true), mTradeConfigDownloadListener.getConfigUrl(false))) {
                        return;
                    }
                    sendRequest(mTradeConfigDownloadListener.getConfigUrl(false), MSG_TRADE_CONFIG);
                    return;
                }
            }
            if (mTradeGlobalConfigDownloadListener != null && !mTradeGlobalConfigDownloadListener.isTestUrlEnable()) {
                if (url.equals(mTradeGlobalConfigDownloadListener.getConfigMD5Url(true))) {
                    if (TextUtils.equals(mTradeGlobalConfigDownloadListener.getConfigMD5Url(true), mTradeGlobalConfigDownloadListener.getConfigMD5Url(false))) {
                        return;
                    }
                    sendRequest(mTradeGlobalConfigDownloadListener.getConfigMD5Url(false), MSG_TRADE_GLOBAL_MD5);
                    return;
                } else if (url.equals(mTradeGlobalConfigDownloadListener.getConfigUrl(true))) {
                    if (TextUtils.equals(mTradeGlobalConfigDownloadListener.getConfigUrl(true), mTradeGlobalConfigDownloadListener.getConfigUrl(false))) {
                        return;
                    }
                    sendRequest(mTradeGlobalConfigDownloadListener.getConfigUrl(false), MSG_TRADE_GLOBAL_CONFIG);
                    return;
                }
            }
            if (mTradeHkUsaConfigDownloadListener != null && !mTradeHkUsaConfigDownloadListener.isTestUrlEnable()) {
                if (url.equals(mTradeHkUsaConfigDownloadListener.getLocaleConfigMD5Url(true))) {
                    if (TextUtils.equals(mTradeHkUsaConfigDownloadListener.getLocaleConfigMD5Url(true), mTradeHkUsaConfigDownloadListener.getLocaleConfigMD5Url(false))) {
                        return;
                    }
                    sendRequest(mTradeHkUsaConfigDownloadListener.getLocaleConfigMD5Url(false), MSG_TRADE_HK_USA_MD5);
                    return;
                } else if (url.equals(mTradeHkUsaConfigDownloadListener.getConfigUrl(true))) {
                    if (TextUtils.equals(mTradeHkUsaConfigDownloadListener.getConfigUrl(true), mTradeHkUsaConfigDownloadListener.getConfigUrl(false))) {
                        return;
                    }
                    sendRequest(mTradeHkUsaConfigDownloadListener.getConfigUrl(false), MSG_TRADE_HK_USA_CONFIG);
                    return;
                }
            }
            if (mTradeHkUsaGlobalConfigDownloadListener != null && !mTradeHkUsaGlobalConfigDownloadListener.isTestUrlEnable()) {
                if (url.equals(mTradeHkUsaGlobalConfigDownloadListener.getLocaleConfigMD5Url(true))) {
                    if (TextUtils.equals(mTradeHkUsaGlobalConfigDownloadListener.getLocaleConfigMD5Url(true), mTradeHkUsaGlobalConfigDownloadListener.getLocaleConfigMD5Url(false))) {
                        return;
                    }
                    sendRequest(mTradeHkUsaGlobalConfigDownloadListener.getLocaleConfigMD5Url(false), MSG_TRADE_HK_USA_GLOBAL_MD5);
                } else if (url.equals(mTradeHkUsaGlobalConfigDownloadListener.getConfigUrl(true))) {
                    if (TextUtils.equals(mTradeHkUsaGlobalConfigDownloadListener.getConfigUrl(true), mTradeHkUsaGlobalConfigDownloadListener.getConfigUrl(false))) {
                        return;
                    }
                    sendRequest(mTradeHkUsaGlobalConfigDownloadListener.getConfigUrl(false), MSG_TRADE_HK_USA_GLOBAL_CONFIG);
                }
            }
        }
    }

    /**
     * 生成交易MD5文件
     */
    private void saveTradeConfigMD5(onTradeConfigDownloadBaseListener listener, String content) {
        // The digest is taken from the text exactly as downloaded, before any parsing, and stored
        // through the listener's plain slot that readMd5 reads back.
        String fileMD5 = getFileMD5(content);
        listener.writeMd5(fileMD5);
        Logger.debug(TAG, "fileMD5:" + fileMD5);
    }

    /**
     * Writes into the locale-specific slot that readLocaleMd5 reads in the Hong Kong/US MD5
     * checks.
     */
    private void saveTradeLocaleConfigMD5(onTradeConfigDownloadBaseListener listener, String content) {
        String fileMD5 = getFileMD5(content);
        listener.writeLocaleMd5(fileMD5);
        Logger.debug(TAG, "kai locale fileMD5:" + fileMD5);
    }

    /**
     * Hashes a string by writing it to a temporary file in the app's private files directory and
     * taking the file's MD5; the result is lowercase with line breaks removed, and empty content
     * or any exception gives an empty string.
     */
    public String getFileMD5(String content) {
        // The millisecond timestamp in the name keeps successive calls from reusing one temporary
        // file.
        File tempFile = AppContextHolder.getContext().getFileStreamPath("config_tmp_" + System.currentTimeMillis());
        try {
            if (!TextUtils.isEmpty(content)) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                String fileMD5 = "";
                // Writing as UTF-8 makes the digest cover the UTF-8 bytes of the text, which is
                // what the server digest is compared against.
                IOUtil.writeFile(tempFile, content, "utf-8");
                String md5 = Md5Util.getFileMd5(tempFile);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (TextUtils.isEmpty(md5))
                    return fileMD5;
                fileMD5 = md5.toLowerCase().replace("\r", "").replace("\n", "").trim();
                return fileMD5;
            }
            if (tempFile.exists()) {
                tempFile.delete();
            }
            return "";
        } catch (Exception e) {
            if (tempFile.exists()) {
                tempFile.delete();
            }
            return "";
        } finally {
            // Runs on every path, including early returns and exceptions, so the temporary file
            // never stays behind after a call.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private void reSendConfigOnError(AppConfig.Config config, boolean isMd5Url, int msg_id) {
        // The full-file addresses are compared even for MD5 retries; if main and backup are equal,
        // no request is sent, which stops an endless loop on one failing address.
        if (TextUtils.equals(getMainConfigUrl(config), getBackUpConfigUrl(config))) {
            return;
        }
        String url = isMd5Url ? getBackUpConfigMD5Url(config) : getBackUpConfigUrl(config);
        sendRequest(url, msg_id);
    }

    /**
     * 判断字符串是否是json对象
     */
    public boolean isJsonObject(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug(TAG, "isJsonObject error:" + e.toString());
        }
        return false;
    }


    /**
     * md5不同时下载
     */
    private void onReceiveAppLabelConfigMd5(String md5FromServer) {
        // Both sides are trimmed but not lowercased, so the comparison is case-sensitive.
        String prevConfigMd5 = LocaleItemHelper.getLocaleString(AppLabelConfig.allAppLabelConfigMD5.get());
        // Returns only when the server digest is non-empty and equal to the stored one; an empty
        // or different digest leads to downloading the full bundle.
        if (!(TextUtils.isEmpty(md5FromServer) || !TextUtils.equals(md5FromServer.trim(), prevConfigMd5.trim()))) {
            return;
        }

        // Fetched from the main address of the current locale's label config; this flow has no
        // backup retry.
        String url = getMainConfigUrl(LocaleItemHelper.getLocaleConfig(AppConfig.appLabelConfigUrl.get()));
        sendRequest(url, MSG_APP_LABEL_CONFIG);
    }

    private void parseAppLabelConfig(final String content) {
        // Locked on the instance so two bundle responses cannot interleave replacing
        // mAppLabelDoneSignal and queuing module requests.
        synchronized (this) {
            if (!JsonUtils.isJsonObject(content)) {
                return;
            }
            ConfigBundle serverBundle = new ConfigBundle(content);
            // A bundle for a locale other than the current one is ignored, for example one that
            // arrives after a locale switch.
            if (TextUtils.equals(serverBundle.getLocale(), LocaleManager.currentLocaleCode())) {
                String prevContent = LocaleItemHelper.getLocaleString(AppLabelConfig.allAppLabelConfig.get());
                // A bundle identical to the stored one needs no module downloads and is not
                // committed again.
                if (!TextUtils.equals(content, prevContent)) {
                    ConfigBundle prevConfigBundle = new ConfigBundle(prevContent);
                    List<ModuleFile> prevConfigModules = prevConfigBundle.getModules();
                    List<ModuleFile> serverModuleFiles = serverBundle.getModules();

                    // One count per module in the server bundle; an empty module list gives a
                    // count of zero, so the waiting thread commits at once.
                    mAppLabelDoneSignal = new CountDownLatch(serverModuleFiles.size());

                    ModuleFile prevModuleFile;
                    ModuleFile serverModuleFile;

                    for (int i = 0; i < serverModuleFiles.size(); i++) {
                        serverModuleFile = serverModuleFiles.get(i);
                        prevModuleFile = null;

                        // Linear search for the stored module of the same name; the first match
                        // wins.
                        for (int j = 0; j < prevConfigModules.size(); j++) {
                            ModuleFile in = prevConfigModules.get(j);
                            if (TextUtils.equals(serverModuleFile.getName(), in.getName())) {
                                prevModuleFile = in;
                                break;
                            }
                        }

                        // A module is downloaded when it is new or its MD5 differs; otherwise it
                        // counts down at once. Example: five modules with two changed count down
                        // three times here and twice more when the downloads arrive.
                        if (serverModuleFile == null || prevModuleFile == null || !TextUtils.equals(serverModuleFile.getMd5(), prevModuleFile.getMd5())) {
                            String url = serverBundle.getDomain() + serverModuleFile.getUrl();
                            // The module name must be a key of sAppLabelMsgIdMap, since the id it
                            // yields is what routes the response back to the label branch of
                            // onEventSuccess.
                            sendRequest(url, sAppLabelMsgIdMap.get(serverModuleFile.getName()));
                        } else {
                            mAppLabelDoneSignal.countDown();
                        }
                    }

                    // Waits off the calling thread, as for the main config, and commits the bundle
                    // and its digest only if every module finished within 20 seconds.
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean complete = mAppLabelDoneSignal.await(20, TimeUnit.SECONDS);
                                if (complete) {
                                    LocaleItemHelper.setLocaleValue(AppLabelConfig.allAppLabelConfig, content);
                                    // getFileMD5 already returns a lowercase digest; this is the
                                    // value onReceiveAppLabelConfigMd5 compares with the next
                                    // server MD5.
                                    LocaleItemHelper.setLocaleValue(AppLabelConfig.allAppLabelConfigMD5, getFileMD5(content));
                                }
                                Logger.error(TAG, "AppLabelConfig complete:" + complete);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds no members; it lets a concrete global trade listener extend a class instead of
     * implementing the base interface directly.
     */
    public abstract static class onTradeGlobalConfigDownloadListener implements onTradeConfigDownloadBaseListener {
    }

    /**
     * Adds no members, like the global variant above.
     */
    public abstract static class onTradeConfigDownloadListener implements onTradeConfigDownloadBaseListener {
    }

    /**
     * Supplies the addresses, stored digest and storage for one trade config; the plain methods
     * serve the ordinary and global flows, and the locale methods serve the Hong Kong/US flows.
     */
    interface onTradeConfigDownloadBaseListener {
        /**
         * 获取md5文件地址
         */
        String getConfigMD5Url(boolean isMainServer);

        /**
         * 从md5获取主配置文件地址
         */
        String getConfigUrl(String md5Url);

        /**
         * 获取地址
         *
         * @param isMainServer 是否走主服务器
         */
        String getConfigUrl(boolean isMainServer);

        /**
         * 读取md5
         */
        String readMd5();

        /**
         * 写入md5
         */
        void writeMd5(String md5);

        /**
         * 主配置文件下载完成后保存
         */
        void saveAndUpdateCurrentConfig(String config);

        /**
         * 配置文件下载完成
         */
        void onConfigDownloadComplete(boolean isChange);

        /**
         * Locale counterpart of writeMd5, called after a Hong Kong/US config has been saved.
         */
        void writeLocaleMd5(String md5);

        /**
         * Read in the Hong Kong/US MD5 checks and compared with the normalized server digest.
         */
        String readLocaleMd5();

        /**
         * true gives the main address; reSendConfigRequest passes false to get the backup.
         */
        String getLocaleConfigMD5Url(boolean isMainServer);

        /**
         * Derives the full locale config address from the MD5 address that answered, so main leads
         * to main and backup to backup.
         */
        String getLocaleConfigUrl(String md5Url);

        void saveAndUpdateLocaleCurrentConfig(String config);

        /**
         * When true, reSendConfigRequest does not fall back to a backup address for this listener.
         */
        boolean isTestUrlEnable();
    }

    public interface onABHConfigDownloadListener {
        /**
         * Receives the raw response text without validation.
         */
        void onConfigDownloadComplete(String content);
    }

    /**
     * Progress callbacks for the main-config flow; the four sub-file callbacks receive false when
     * a file was unchanged and true when a new one was stored.
     */
    public interface onAppMainConfigDownloadListener {
        /**
         * 主配置及公共配置文件下载完成
         */
        void onCommonConfigDownloadComplete();

        /**
         * 主配置文件MD5下载完成
         */
        void onMainConfigMD5Complete(boolean success);

        /**
         * 主配置文件解析完成
         */
        void onMainConfigPraseComplete();

        /**
         * AD 配置文件解析完成
         */
        void onAdConfigPraseComplete(boolean success);

        /**
         * ME 配置文件解析完成
         */
        void onMeConfigPraseComplete(boolean success);

        /**
         * Index 配置文件解析完成
         */
        void onIndexConfigPraseComplete(boolean success);

        /**
         * 公共配置文件解析完成
         */
        void onCommonConfigPraseComplete(boolean success);

    }

    public interface onFallGroundConfigDownloadListener {
        /**
         * true only after the file was decrypted, validated as JSON, stored and its digest
         * updated; false when the digest was unchanged or empty.
         */
        void onFallGroundConfigPraseComplete(boolean success);
    }

    public interface onTradeAdConfigDownloadListener {
        /**
         * Receives the response text only after it has parsed as a JSON object.
         */
        void onConfigDownloadComplete(String result);
    }

    /**
     * Runs on taskExecutor and turns a full URL into the base-address-plus-parameters form that
     * HomeRequester.request takes, passing the message id along so the result can be matched to
     * its request.
     */
    private static class ConfigRequest implements Runnable {

        private String url;
        private int msg_id;

        public ConfigRequest(String url, int msg_id) {
            this.url = url;
            this.msg_id = msg_id;
        }

        @Override
        public void run() {
            url = LogUtils.resolveUrl(url);
            Logger.debug("AppConfigDownloadManager", Thread.currentThread().getName() + "/" + hashCode() + " sendRequest url:" + url);
            Uri uri = Uri.parse(url);
            String baseUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();

            HashMap<String, Object> maps = new HashMap<>();
            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String parameterName : parameterNames) {
                // For a repeated parameter Uri.getQueryParameter returns the first value, so later
                // values are lost.
                maps.put(parameterName, uri.getQueryParameter(parameterName));
            }
            HomeRequester.getInstance().request(baseUrl, msg_id, maps);
            Logger.debug("AppConfigDownloadManager", Thread.currentThread().getName() + "/" + hashCode() + " finish");
        }
    }

}
