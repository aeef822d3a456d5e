/*
 * Holds trade ad slots for three markets, read from a JSON config. getLastConfigStr supplies the
 * string saved in preferences, falling back to a bundled asset text. initData parses the AG, HK
 * and USA blocks of "Data" into a 3×13 grid of TradeAdUI, indexed by the market and slot
 * constants, and the getters read that grid. sendRequest posts to a main-thread Handler, which
 * downloads the config with the current Version appended. The result goes to
 * saveAndUpdateCurrentConfig, which persists it only when Status is 0 and then hands it to the
 * base class. A static counter allows one request until destroy resets it.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.util.IOUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.my.TradeHomePageAdItem;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeMiddleAdConfigManager extends BaseConfigManager {

    private final String TAG = getClass().getSimpleName();
    /**
     * Preferences key under which the last accepted config JSON is stored.
     */
    private final String KEY_SP_LASTCONFIG = "sp_last_tradeconfig";

    /**
     * Static, so the gate in sendRequest spans every caller; only destroy sets it back to zero.
     */
    private static int sReqSendCount;

    /**
     * Slot indexes into each market's inner array; every value must stay below COUNT_AD_KIND (13),
     * so 12 is the highest usable slot.
     */
    public static final int SEQ_HOME_MIDD = 0;
    public static final int SEQ_HOME_BOTTOM = 1;
    public static final int SEQ_HOME_TOP = 2;
    public static final int Seq_OPEN_ACCOUNT_FLOW_PICS = 3;//开户流程
    public static final int SEQ_OPEN_ACCOUNT_AUDIT_TOP_WORD = 4;
    public static final int SEQ_OPEN_ACCOUNT_AUDIT_BOTTOM_PICS = 5;
    public static final int SEQ_OPEN_ACCOUNT_FINISH_TOP_WORD = 6;
    public static final int SEQ_OPEN_ACCOUNT_FINISH_BOTTOM_PICS = 7;
    public static final int SEQ_APP_THREEPARTY_PICS = 8;
    public static final int SEQ_TRADE_LOGIN_PICTURES = 9;
    public static final int SEQ_TRADE_LOGIN_TOP_PICTURES = 10;
    public static final int SEQ_TRADE_LOGIN_MID_WORD = 11;
    public static final int SEQ_GGT_HOME_PICS = 12;

    /**
     * Market indexes into the first dimension of mTradeAdUIs; each must stay below COUNT_AD_UI
     * (3).
     */
    public static final int SEQ_A_STOCK = 0;
    public static final int SEQ_HK_STOCK = 1;
    public static final int SEQ_USA_STOCK = 2;

    /**
     * Version of the last parsed config ("0" before any parse, "" if the key is absent); it is
     * sent back as a query parameter on the next download.
     */
    public  String mVersion = "0";

    /**
     * Built only from the A-stock block: buttons from "Home_Word" and at most one share item from
     * "APP_ACCOUNT_SHARE".
     */
    public static class TradeKaihuAdUI {
        public ArrayList<TradeHomePageAdItem> mBtns = new ArrayList<>();
        public com.elveza.my.TradeHomePageAdItem mShareItem;

    }

    /**
     * One ad slot. mType records the kind of the last matched item: "1" fills
     * mHomePageSingleWordAd and "2" adds to mHomePageViewPagerAdList.
     */
    public static class TradeAdUI {
        public final static int TYPE_THREE_AD = 0;
        public final static int TYPE_MARQUEE_AD = 1;
        public final static int TYPE_SINGLE_WORD_AD = 2;

        public ArrayList<TradeHomePageAdItem> mHomePageAdList = new ArrayList<>();
        public ArrayList<TradeHomePageAdItem> mHomePageViewPagerAdList = new ArrayList<>();
        public TradeHomePageAdItem mHomePageSingleWordAd;
        public int mType = TYPE_THREE_AD;

    }

    private final int COUNT_AD_UI = 3;
    private final int COUNT_AD_KIND = 13;

    /**
     * Only the outer dimension exists at first. parseHandicapAd creates a 13-entry inner array the
     * first time a market's block appears, so a null row means that market never arrived.
     */
    private TradeAdUI mTradeAdUIs[][] = new TradeAdUI[COUNT_AD_UI][];
    private TradeKaihuAdUI mTradeKaihuAdUi;


    private static TradeMiddleAdConfigManager self;

    /**
     * Synchronized lazy creation, so concurrent first calls build and init only one instance.
     */
    public synchronized static TradeMiddleAdConfigManager getInstance() {
        if (self == null) {
            self = new TradeMiddleAdConfigManager();
            self.init();
        }
        return self;
    }

    @Override
    protected String getLastConfigStr() {
        String str = mCofigSP.getString(KEY_SP_LASTCONFIG, "");
        // An empty or missing saved string falls back to the bundled default asset, so parsing
        // always has a starting config.
        if (TextUtils.isEmpty(str)) str = IOUtil.readAssetText("default_trade_middle_ad_config_6_5.txt");

        return str;
    }

    /**
     * Returns true only for parseable JSON whose Status is 0. optInt also yields 0 when "Status"
     * is absent, so such a response counts as savable.
     */
    private boolean needSaveIntoFile(String configStr) {
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            int status = jsonObject.optInt("Status");
            return status == 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void saveAndUpdateCurrentConfig(String configStr) {
        boolean ret = needSaveIntoFile(configStr);
        // A rejected response returns before the base call, so the in-memory data is not updated
        // either.
        if (!ret) return;

        // commit writes synchronously, so the saved string is on disk before the base class
        // applies it.
        mCofigSP.edit().remove(KEY_SP_LASTCONFIG).putString(KEY_SP_LASTCONFIG, configStr).commit();
        super.saveAndUpdateCurrentConfig(configStr);
    }

    @Override
    protected void initData(String configStr, boolean isInner) {
        try {
            Logger.log(TAG, "initData----configStr="+configStr);

            JSONObject jo = new JSONObject(configStr);

            mVersion = jo.optString("Version");

            JSONObject data = jo.optJSONObject("Data");
            if (data != null) {
                JSONObject ag = data.optJSONObject("AG");
                parseHandicapAd(ag, SEQ_A_STOCK);

                JSONObject hk = data.optJSONObject("HK");
                parseHandicapAd(hk, SEQ_HK_STOCK);

                JSONObject usa = data.optJSONObject("USA");
                parseHandicapAd(usa, SEQ_USA_STOCK);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each of the 13 keys maps to its slot constant, and a key absent from the block clears that
     * slot through parseAd. The account-opening buttons come only from the A-stock block.
     */
    private void parseHandicapAd(JSONObject jo, int seq) {
        if (jo != null) {
            if (mTradeAdUIs[seq] == null) mTradeAdUIs[seq] = new TradeAdUI[COUNT_AD_KIND];
            JSONArray ja = jo.optJSONArray("Home_Midd_Marquee");
            parseAd(ja, mTradeAdUIs[seq], SEQ_HOME_MIDD);

            ja = jo.optJSONArray("Home_Bottom_Pics");
            parseAd(ja, mTradeAdUIs[seq], SEQ_HOME_BOTTOM);

            ja = jo.optJSONArray("Home_Top_Pics");
            parseAd(ja, mTradeAdUIs[seq], SEQ_HOME_TOP);

            ja = jo.optJSONArray("Open_Account_Flow_Pics");
            parseAd(ja, mTradeAdUIs[seq], Seq_OPEN_ACCOUNT_FLOW_PICS);

            ja = jo.optJSONArray("Open_Account_Audit_Top_Word");
            parseAd(ja, mTradeAdUIs[seq], SEQ_OPEN_ACCOUNT_AUDIT_TOP_WORD);

            ja = jo.optJSONArray("Open_Account_Audit_Bottom_Pics");
            parseAd(ja, mTradeAdUIs[seq], SEQ_OPEN_ACCOUNT_AUDIT_BOTTOM_PICS);

            ja = jo.optJSONArray("Open_Account_Finish_Top_Word");
            parseAd(ja, mTradeAdUIs[seq], SEQ_OPEN_ACCOUNT_FINISH_TOP_WORD);

            ja = jo.optJSONArray("Open_Account_Finish_Bottom_Pics");
            parseAd(ja, mTradeAdUIs[seq], SEQ_OPEN_ACCOUNT_FINISH_BOTTOM_PICS);

            ja = jo.optJSONArray("App_ThreeParty_Pics");
            parseAd(ja, mTradeAdUIs[seq], SEQ_APP_THREEPARTY_PICS);

            ja = jo.optJSONArray("Trade_Login_Pictures");
            parseAd(ja, mTradeAdUIs[seq], SEQ_TRADE_LOGIN_PICTURES);

            ja = jo.optJSONArray("Trade_Login_Top_Pics");
            parseAd(ja, mTradeAdUIs[seq], SEQ_TRADE_LOGIN_TOP_PICTURES);

            ja= jo.optJSONArray("Trade_Login_Mid_Word");
            parseAd(ja,mTradeAdUIs[seq],SEQ_TRADE_LOGIN_MID_WORD);

            ja = jo.optJSONArray("CNTOHK_Home_Pics");
            parseAd(ja, mTradeAdUIs[seq], SEQ_GGT_HOME_PICS);

            if (seq == SEQ_A_STOCK) {
                JSONArray jaAd = jo.optJSONArray("Home_Word");
                JSONArray jaShare = jo.optJSONArray("APP_ACCOUNT_SHARE");
                parseKaihuAdUi(jaAd, jaShare);
            }
        }
    }

    private void parseAd(JSONArray ja, TradeAdUI[] ui, int pos) {
        // Guards against a null row or an out-of-range slot so the array index below cannot
        // overflow.
        if (ui == null || ui.length <= pos || pos < 0) return;

        // A missing array empties the slot and sets it to null, so getSpecifiedTradeAdUiInfo then
        // returns null for it.
        if (ja == null) {
            if (ui[pos] != null) {
                ui[pos].mHomePageAdList.clear();
                ui[pos].mHomePageViewPagerAdList.clear();
                ui[pos].mHomePageSingleWordAd = null;
                ui[pos] = null;
            }
            return;
        }

        Logger.log(TAG, "parseAd ja=" + ja.toString() + ",index=" + pos);

        // An existing slot object is reused and emptied rather than replaced. Its mType keeps the
        // earlier value unless an item of type "1" or "2" sets it.
        if (ui[pos] == null) {
            ui[pos] = new TradeAdUI();
        } else {
            ui[pos].mHomePageAdList.clear();
            ui[pos].mHomePageViewPagerAdList.clear();
            ui[pos].mHomePageSingleWordAd = null;
        }

        Gson gson = new Gson();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject adJson = ja.optJSONObject(i);
            String strAd = adJson.toString();

            TradeHomePageAdItem tradeAd = gson.fromJson(strAd, TradeHomePageAdItem.class);

            // Items whose type is neither "1" nor "2" are dropped. For example, [type "2", type
            // "1"] gives one marquee item plus the single-word ad, with mType TYPE_SINGLE_WORD_AD
            // because the last match wins.
            if ("1".equals(tradeAd.mType)) {
                ui[pos].mHomePageSingleWordAd = tradeAd;
                ui[pos].mType = TradeAdUI.TYPE_SINGLE_WORD_AD;
            } else if ("2".equals(tradeAd.mType)) {
                ui[pos].mHomePageViewPagerAdList.add(tradeAd);
                ui[pos].mType = TradeAdUI.TYPE_MARQUEE_AD;
            }

        }

    }

    /**
     * Returns null for an out-of-range market or slot, for a market that never arrived, or for a
     * slot cleared by parseAd.
     */
    public TradeAdUI getSpecifiedTradeAdUiInfo(int seqHandicap, int seqPos) {
        if (mTradeAdUIs == null || mTradeAdUIs.length <= seqHandicap || seqHandicap < 0) return null;

        if (mTradeAdUIs[seqHandicap] == null || mTradeAdUIs[seqHandicap].length <= seqPos || seqPos < 0) return null;

        return mTradeAdUIs[seqHandicap][seqPos];
    }

    private void parseKaihuAdUi(JSONArray jaAd, JSONArray jaShare) {
        // Both arrays are required; if either is absent, the whole account-opening UI is cleared
        // and set to null.
        if (jaAd == null || jaShare == null) {
            if (mTradeKaihuAdUi!=null) {
                mTradeKaihuAdUi.mBtns.clear();
                mTradeKaihuAdUi.mShareItem = null;
                mTradeKaihuAdUi = null;
            }

            return;
        }

        Logger.log(TAG, "parseKaihuAdUi ja=" + jaAd.toString() + ",jaNew=" + jaShare.toString());

        if (mTradeKaihuAdUi == null) {
            mTradeKaihuAdUi = new TradeKaihuAdUI();
        } else {
            mTradeKaihuAdUi.mBtns.clear();
            mTradeKaihuAdUi.mShareItem = null;
        }

        Gson gson = new Gson();
        for (int i = 0; i < jaAd.length(); i++) {
            JSONObject adJson = jaAd.optJSONObject(i);
            String strAd = adJson.toString();
            TradeHomePageAdItem tradeAd = gson.fromJson(strAd, TradeHomePageAdItem.class);
            mTradeKaihuAdUi.mBtns.add(tradeAd);
        }


        // The share item is set only when the array has exactly one entry; for example, two
        // entries leave mShareItem null.
        if (jaShare.length() == 1) {
            JSONObject adJson = jaShare.optJSONObject(0);
            String strAd = adJson.toString();
            TradeHomePageAdItem tradeAd = gson.fromJson(strAd, TradeHomePageAdItem.class);
            mTradeKaihuAdUi.mShareItem = tradeAd;
        }
    }

    public TradeKaihuAdUI getmTradeKaihuAdUi() {
        return mTradeKaihuAdUi;
    }

    /**
     * Fixed market and slot pairs over getSpecifiedTradeAdUiInfo, so each may return null.
     */
    public TradeAdUI getHomePageAdHK() {
        return getSpecifiedTradeAdUiInfo(SEQ_HK_STOCK, SEQ_HOME_MIDD);
    }

    public TradeAdUI getHomePageAdHKBottom() {
        return getSpecifiedTradeAdUiInfo(SEQ_HK_STOCK, SEQ_HOME_BOTTOM);
    }

    public TradeAdUI getHomePageAdHKTop() {
        return getSpecifiedTradeAdUiInfo(SEQ_HK_STOCK, SEQ_HOME_TOP);
    }

    public TradeAdUI getHomePageAdUSA() {
        return getSpecifiedTradeAdUiInfo(SEQ_USA_STOCK, SEQ_HOME_MIDD);
    }

    public TradeAdUI getHomePageAdUSABottom() {
        return getSpecifiedTradeAdUiInfo(SEQ_USA_STOCK, SEQ_HOME_BOTTOM);
    }

    public TradeAdUI getHomePageAdUSATop() {
        return getSpecifiedTradeAdUiInfo(SEQ_USA_STOCK, SEQ_HOME_TOP);
    }

    /**
     * Reads the A-stock "App_ThreeParty_Pics" slot.
     */
    public TradeAdUI getKaihuAd() {
        return getSpecifiedTradeAdUiInfo(SEQ_A_STOCK, SEQ_APP_THREEPARTY_PICS);
    }

    public TradeAdUI getHomePageAd() {
        return getSpecifiedTradeAdUiInfo(SEQ_A_STOCK, SEQ_HOME_MIDD);
    }

    public TradeAdUI getHomePageAdBottom() {
        return getSpecifiedTradeAdUiInfo(SEQ_A_STOCK, SEQ_HOME_BOTTOM);
    }

    public TradeAdUI getHomePageAdTop() {
        return getSpecifiedTradeAdUiInfo(SEQ_A_STOCK, SEQ_HOME_TOP);
    }

    public TradeAdUI getTradeLoginAdTop() {
        return getSpecifiedTradeAdUiInfo(SEQ_A_STOCK, SEQ_TRADE_LOGIN_TOP_PICTURES);
    }

    public TradeAdUI getTradeLoginMidTextAd() {
        return getSpecifiedTradeAdUiInfo(SEQ_A_STOCK, SEQ_TRADE_LOGIN_MID_WORD);
    }

    public TradeAdUI getGgtMidAd() {
        return getSpecifiedTradeAdUiInfo(SEQ_A_STOCK, SEQ_GGT_HOME_PICS);
    }

    private final int MSG_GETCONFIG = 0;

    /**
     * After the first call, later calls are ignored until destroy. removeMessages keeps at most
     * one pending request message in the queue.
     */
    public void sendRequest() {
        if (sReqSendCount >= 1) return;

        sReqSendCount++;
        sendGetTradeConfigHandler.removeMessages(MSG_GETCONFIG);
        sendGetTradeConfigHandler.sendEmptyMessage(MSG_GETCONFIG);
    }

    /**
     * Runs on the main looper. It builds the URL from the global trade config, appends the
     * singleton's current mVersion as "Version", and feeds the downloaded text into
     * saveAndUpdateCurrentConfig.
     */
    private Handler sendGetTradeConfigHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String url = TradeGlobalConfigManager.getInstance().TRADE_MIDDLE_AD_URL;
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("Version", TradeMiddleAdConfigManager.getInstance().mVersion);

            AppConfigDownloadManager manager = AppConfigDownloadManager.getInstance();
            manager.getTradeAdConfig(builder.build().toString(), new AppConfigDownloadManager.onTradeAdConfigDownloadListener() {
                @Override
                public void onConfigDownloadComplete(String text) {
                    TradeMiddleAdConfigManager.getInstance().saveAndUpdateCurrentConfig(text);
                }
            });
        }
    };

    @Override
    public void destroy() {
        // Re-enables sendRequest; parsed ad data and the singleton itself are kept.
        sReqSendCount=0;

    }
}
