/*
 * Turns a message type code and a message time into the navigation target for that message: a
 * label, a URL, whether login is needed, how to open it, and optional extras. The constructor
 * reads whether the trade helper service reports an HK market and stores it in isTradeEnabled. It
 * then runs applySkipConfig once, which fills the public fields from a switch over the type code.
 * Several cases pick a same-day or a history link by testing whether the time is empty or today.
 * The class also offers static helpers for sending a login-timeout broadcast, reading a message
 * list from stored content, and adding non-null values to a map.
 */
package com.elveza.android.message.messagecenetr.contents.skip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.storage.cache.HttpSender;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息内容跳转
 */
public class MessageSkipConfig {

    /**
     * Stays empty unless a case sets it; for example, type 16 never sets a label.
     */
    public String skipLabel = "";
    public String skipUrl = "";
    /*是否需要登录, 0为不需要登录, 1为需要登录*/
    public int loginRequired = -1;
    //跳转逻辑，0为网页，1为原生
    public int skipType = -1;
    //推送消息的跳转逻辑
    public int pushSkipType = -1;
    /**
     * Reset to false at the start of each applySkipConfig run; only cases 12 to 15 and 101 to 107
     * set it to true.
     */
    public boolean needsAuth = false;
    public int messageType;
    public String messageTime;
    /**
     * Stays null unless the case builds a Bundle; types 1, 3, 61 and the credit cases handled by
     * applyCreditDealConfig fill it.
     */
    public Bundle extras = null;
    /**
     * Overwritten in the constructor before applySkipConfig runs, so the initial true is never
     * seen by the switch.
     */
    protected boolean isTradeEnabled = true;

    public MessageSkipConfig(int messageType, String time) {
        this.messageType = messageType;
        this.messageTime = time;
        // When no TradeHelper service is registered the helper is null and the flag becomes false,
        // which sends cases 15 and 101 to 107 to the TradeGlobalConfigManager links.
        TradeHelper helper = ModuleRouter.getService(TradeHelper.class);
        isTradeEnabled = helper != null ? helper.isHkMarket() : false;
        // Runs last, after messageType, messageTime and isTradeEnabled are set, because several
        // cases read isTradeEnabled.
        applySkipConfig(this.messageType, this.messageTime);
    }

    /**
     * Type codes with no case leave skipLabel and skipUrl empty, loginRequired, skipType and
     * pushSkipType at -1, and extras null, and the result is still logged.
     */
    protected void applySkipConfig(int type, String time) {
        needsAuth = false;
        switch (type) {
            case 1:
                skipLabel = LocaleResources.getString("", "");
                // An empty time counts the same as today; for example, a type 1 message with no
                // time gets the day-deal link, and one from an earlier day gets the history link.
                if (TextUtils.isEmpty(time) || CommonUtils.isToday(time)) {
                    skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_daydeal");
                } else {
                    skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_histdeal");
                }
                loginRequired = 1;
                skipType = 1;
                pushSkipType = 0;
                // A new Bundle replaces any earlier extras and carries the raw time string under
                // the key "time".
                extras = new Bundle();
                extras.putString("time", time);
                break;
            case 3:
                skipLabel = LocaleResources.getString("", "");
                // Types 3 and 66 share the transfer link and differ only in the appended
                // tab_position, which is 2 here and 1 for type 66.
                skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_transfer") + "&tab_position=2";
                loginRequired = 1;
                skipType = 1;
                pushSkipType = 0;
                extras = new Bundle();
                extras.putString("time", time);
                break;
            case 4:
                // A type 4 message from an earlier day breaks out before anything is set, so it
                // keeps the defaults: empty label and URL, and -1 for all three mode fields.
                if (!TextUtils.isEmpty(time) && !CommonUtils.isToday(time)) {
                    break;
                }
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_IPO_BUY;
                break;
            case 11:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_CFD;
                break;
            case 12:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                needsAuth = true;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_HYZQ;
                break;
            case 13:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                needsAuth = true;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_RZLJHY;
                break;
            case 14:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                needsAuth = true;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_RQLJHY;
                break;
            case 15://担保比例
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                // When isTradeEnabled is true, skipType becomes 1 and the URL comes from a
                // TradeConfigManager link key; when it is false, skipType becomes 0 and a
                // TradeGlobalConfigManager URL is used.
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                skipUrl = isTradeEnabled ? TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_xyzhasset") : TradeGlobalConfigManager.getInstance().MSG_CENTER_DBBL;
                break;
            /**############ 融资融券 ############*/
            case 101:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                if (isTradeEnabled) {
                    // With the trade flag set, each credit case from 101 to 107 ends up with the
                    // same pair of day and history links from applyCreditDealConfig, whatever its
                    // sub-type.
                    applyCreditDealConfig(time);
                } else {
                    // Only type 101 uses the time when the flag is off: an earlier-day time is
                    // parsed with the "yyyy-MM-dd HH:mm:ss" pattern, reformatted, and sent as the
                    // aimdate query parameter on the history URL.
                    if (!TextUtils.isEmpty(time) && !CommonUtils.isToday(time)) {
                        String aimDate = CommonUtils.convertDateFormat(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat(""));
                        skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_LSCJ + "?aimdate=" + aimDate;
                    } else {
                        skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_DRCJ;
                    }
                }
                break;
            case 102://担保买入
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                if (isTradeEnabled) {
                    applyCreditDealConfig(time);
                } else {
                    // With the flag off, cases 102 to 107 each map to their own fixed
                    // TradeGlobalConfigManager URL and ignore the time.
                    skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_DBMR;
                }
                break;
            case 103://担保卖出
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                if (isTradeEnabled) {
                    applyCreditDealConfig(time);
                } else {
                    skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_DBMC;
                }
                break;
            case 104://融资买入
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                if (isTradeEnabled) {
                    applyCreditDealConfig(time);
                } else {
                    skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_RZMR;
                }
                break;
            case 105://融券卖出
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                if (isTradeEnabled) {
                    applyCreditDealConfig(time);
                } else {
                    skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_RQMC;
                }
                break;
            case 106: //卖券还款-卖出
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                if (isTradeEnabled) {
                    applyCreditDealConfig(time);
                } else {
                    skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_MQHK_SELL;
                }
                break;
            case 107:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = isTradeEnabled ? 1 : 0;
                pushSkipType = 0;
                needsAuth = true;
                if (isTradeEnabled) {
                    applyCreditDealConfig(time);
                } else {
                    skipUrl = TradeGlobalConfigManager.getInstance().MSG_CENTER_LRCJ_MQHK_BUY;
                }
                break;
            /**############ 融资融券END############*/
            case 16:
                // Sets only the mode fields; the label and URL keep whatever they held, which is
                // empty on the constructor's single run.
                loginRequired = 1;
                skipType = 1;
                pushSkipType = 1;
                break;
            case 41:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_IPO_SUCCESS;
                break;
            case 42:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_IPO_SUCCESS;
                break;
            case 45:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_XGYY_YYSG;
                break;
            case 48:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                // Like type 64, this case sets a label but no URL, and gives pushSkipType 1.
                pushSkipType = 1;
                break;
            case 61:
                skipLabel = LocaleResources.getString("", "");
                // This is one of only two cases (61 and 64) with loginRequired 0.
                loginRequired = 0;
                skipType = 0;
                // The query string produced by TradeUtils.buildSignedQuery is appended directly to
                // the fixed login endpoint.
                skipUrl = "https://203.0.113.10:8082/Account/LoginBySignature" + TradeUtils.buildSignedQuery();
                extras = new Bundle();
                extras.putBoolean("", true);
                pushSkipType = 1;
                break;
            // Types 62, 68 and 69 fall through to share one configuration that points at the
            // change-password link.
            case 62:
            case 68:
            case 69:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_changepassword");
                break;
            case 64:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 0;
                skipType = 0;
                pushSkipType = 1;
                break;
            case 65:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_SFGQ;
                break;
            case 66:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 1;
                pushSkipType = 0;
                skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_transfer") + "&tab_position=1";
                break;
            case 67:
                skipLabel = LocaleResources.getString("", "");
                loginRequired = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.MSG_CENTER_TTB_CXYY;
                break;
        }

        // Logs every resolved field, including default values, so an unmatched type code can be
        // seen in the log.
        Logger.log(
                "trade message",
                "type:" + type + ", skipStr:" + skipLabel
                        + ", islogin:" + loginRequired + ", skipType:"
                        + skipType + ", pushMsgSkipType:" + pushSkipType
                        + ", time:" + time + ", skipUrl:" + skipUrl);
    }

    /**
     * Returns the Bundle itself, so changes the caller makes to it also show up in this object.
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * @Title: sendTimeoutBroadcast
     * @Description: 发送登录超时广播
     */
    public static void sendTimeoutBroadcast() {
        Intent msg_intent;
        try {
            // The action string and the extras istimeout and login_funcid must match whatever
            // receiver listens for this broadcast.
            msg_intent = new Intent("com.elveza.trade.login.outtime.fragment.action");
            msg_intent.putExtra("istimeout", true);
            // Any exception thrown while looking up the user or sending the broadcast is caught
            // and printed, so no broadcast is sent and nothing is thrown to the caller.
            msg_intent.putExtra("login_funcid", UserInfo.getInstance().getUser().getUserId());
            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), msg_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the content to HttpSender.read, which returns the stored text, and then parses that
     * text as a JSON array of Message.
     */
    public static List<Message> parseMessages(String content) {
        String result = null;
        try {
            HttpSender sender = new HttpSender(AppContextHolder.getContext());
            // If read throws, result stays null and is still passed to JsonUtil.fromJson below.
            result = sender.read(content);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds an
        // ArrayList of Message objects rather than raw maps.
        return JsonUtil.fromJson(result, new TypeToken<ArrayList<Message>>() {
        }.getType());
    }

    /**
     * When the value is null the map is left as it was, so an existing entry for the key keeps its
     * old value.
     */
    public static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Picks the credit day-deal link when the time is empty or today, and the credit history link
     * otherwise.
     */
    private void applyCreditDealConfig(String time) {
        if (TextUtils.isEmpty(time) || CommonUtils.isToday(time)) {
            skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_daydeal");
        } else {
            skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_histdeal");
        }
        // Always replaces extras, even on the same-day path, so the detail screen receives the
        // time string under the key "time".
        extras = new Bundle();
        extras.putString("time", time);
    }
}
