/*
 * Builds parameter maps for message-center calls and hands each one to a TradeRequestManager
 * requestHk* method, all aimed at the single messageUrl read from TradeHkUsaGlobalConfigManager.
 * Every method takes the account id and token from HkTradeAccountManager's current user, so any
 * zjzh argument a caller passes is ignored, while HWareInfo still comes from UserInfo.
 * getCenterMessages and getDetailMessages return whatever MessageSkipConfig.parseMessages yields
 * for a per-account cache key and also fire the network request; the other methods return nothing.
 * fundMd5 and messageVersion are inherited from MessageSource and shared by all requests.
 */
package com.elveza.android.message.messagecenetr.contents.source;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.message.messagecenetr.contents.skip.MessageSkipConfig;
import com.elveza.android.push.helper.PushChannelHelper;
import com.elveza.android.push.helper.PushIdHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.api.TradeRequestManager;

import java.util.HashMap;
import java.util.List;

public class HkTradeMessageSource extends MessageSource {

    /**
     * Read once when the instance is constructed, so if the config manager's field changes later,
     * an existing source keeps sending to the old URL.
     */
    private String messageUrl = TradeHkUsaGlobalConfigManager.getInstance().TRADE_HK_MESSAGE_INFO_URL ;

    // ---------------公共接口-------------------
    /**
     * 获取最新消息
     */
    @Override
    public List<Message> getCenterMessages() {
        // For user id "1001" the cache key below is "KEY_CENTER_MESSAGE_CACHE_1001"; if
        // getUserId() returns null, string concatenation yields "KEY_CENTER_MESSAGE_CACHE_null".
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken =HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        // The center-list request always sends an empty ucid; detail, delete and updateItemStatus
        // pass the caller's ucid instead.
        MessageSkipConfig.putIfNotNull(params, "ucid", "");
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        // The version goes out under ConfigVersion here and in deleteMessage, but under
        // MessageVersion in getDetailMessages.
        MessageSkipConfig.putIfNotNull(params, "ConfigVersion", messageVersion);
        String cacheKey = "KEY_CENTER_MESSAGE_CACHE_" + zjzh;
        // The list is taken from cache before the request is issued, and the request's result is
        // not used here, so callers get the cached state as of this call.
        List<Message> messageList = MessageSkipConfig.parseMessages(cacheKey);
        TradeRequestManager.getInstance().requestHkCenterMessages(messageUrl, params);
        return messageList;
    }

    /**
     * 获取消息详情
     */
    @Override
    public List<Message> getDetailMessages(String zjzh,String ucid,String cno,int ctype,int count) {
        // The zjzh argument is not read: uid always comes from HkTradeAccountManager, so a detail
        // lookup that passes another account still queries the HkTradeAccountManager user.
        String uid = HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken =HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "ucid", ucid);
        MessageSkipConfig.putIfNotNull(params, "zjzh", uid);
        MessageSkipConfig.putIfNotNull(params, "cno", cno);
        MessageSkipConfig.putIfNotNull(params, "ctype", ctype);
        MessageSkipConfig.putIfNotNull(params, "count", count);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        MessageSkipConfig.putIfNotNull(params, "MessageVersion", messageVersion);
        // Example: uid "1001" and ctype 3 give "KEY_DETAIL_MESSAGE_CACHE_1001_3", so each message
        // type of each account has its own cache entry.
        String cacheKey = "KEY_DETAIL_MESSAGE_CACHE_" + uid + "_" + ctype;
        List<Message> messageList = MessageSkipConfig.parseMessages(cacheKey);
        // 先返回缓存，同时发起网络请求
        TradeRequestManager.getInstance().requestHkDetailMessages(messageUrl, params);
        return messageList;
    }

    /**
     * 删除消息
     */
    @Override
    public void deleteMessage(String ucid){
        // Deletion returns nothing to the caller, and any outcome of the request is not visible
        // from here.
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken = HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "ucid", ucid);
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        MessageSkipConfig.putIfNotNull(params, "ConfigVersion", messageVersion);
        TradeRequestManager.getInstance().requestHkDeleteMessage(messageUrl, params);
    }

    /**
     * 通用
     * 消息条目状态设置
     */
    @Override
    public void updateItemStatus(int stateType, int state,String ucid) {
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken = HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "ucid", ucid);
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        // stateType and state travel as citem and citemstatus; unlike the fetch and delete
        // requests, no version field is added.
        MessageSkipConfig.putIfNotNull(params, "citem", stateType);
        MessageSkipConfig.putIfNotNull(params, "citemstatus", state);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        TradeRequestManager.getInstance().requestHkUpdateItemStatus(messageUrl, params);
    }


    /**
     * 获取最新消息
     */
    @Override
    public void getNewMessages() {
        String zjzh = HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken = HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        // ucid is filled with the account id rather than a message id, and cno -1 with ctype 0 are
        // fixed, so this call takes no caller input.
        MessageSkipConfig.putIfNotNull(params, "ucid", zjzh);
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "cno", -1);
        MessageSkipConfig.putIfNotNull(params, "ctype", 0);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        // HWareInfo here is the fixed string "6.3" instead of UserInfo's hardware info, which
        // every other request in this class uses.
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", "6.3");
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestHkNewMessages(messageUrl, params);
    }

    //----------------工具接口----------------------

    @Override
    public void clearMessages(String zjzh, int type) {
        // The zjzh argument is overwritten at once, so MessageSource.clear() and markAllRead(...)
        // both act on the HkTradeAccountManager user whatever id they pass; type is sent as ctype.
        zjzh =  HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken = HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        // mno is sent as the Integer -1 here, while getMessageSettings sends Mno as the String
        // "-1".
        MessageSkipConfig.putIfNotNull(params, "mno", -1);
        MessageSkipConfig.putIfNotNull(params, "ctype", type);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        TradeRequestManager.getInstance().requestHkClearMessages(messageUrl, params);
    }

    /**
     * 查询消息状态
     */
    @Override
    public void getMessageStatus(String zjzh, int ctype) {
        // As in clearMessages, the caller's zjzh is replaced by the current HkTradeAccountManager
        // user id before use.
        zjzh =  HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken = HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "ctype", ctype);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestHkMessageStatus(messageUrl, params);
    }

    @Override
    public void registerDevice() {
        String deviceId = com.elveza.android.util.a.a_2.BytesEncoder.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes());
        // SessionId and Token both come from getmToken(), so they carry the same value;
        // TradeMessageSource instead reads getSessionId() for SessionId.
        String sessionId =  HkTradeAccountManager.getInstance().getUser().getmToken();

        String fundCode = HkTradeAccountManager.getInstance().getUser().getUserId();
        String token =HkTradeAccountManager.getInstance().getUser().getmToken();
        // Uid is the logged-in account's UID when AccountManager reports a login, otherwise the
        // push uid from PushIdHelper.
        String Uid = AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : PushIdHelper.getPushUid(AppContextHolder.getContext());
        String AppType = String.valueOf(AppInfo.getProductVersion(AppContextHolder.getContext()));
        // PhoneType takes the first literal only when PushChannelHelper.isXiaomiChannel() is true,
        // otherwise "android".
        String phoneType = PushChannelHelper.isXiaomiChannel() ? "xiaomi" : "android";

        HashMap<String, Object> params = new HashMap<String, Object>();
        MessageSkipConfig.putIfNotNull(params, "SessionId", sessionId);
        MessageSkipConfig.putIfNotNull(params, "FundCode", fundCode);
        MessageSkipConfig.putIfNotNull(params, "Token", token);
        MessageSkipConfig.putIfNotNull(params, "Uid", Uid);
        MessageSkipConfig.putIfNotNull(params, "AppType", AppType);

        MessageSkipConfig.putIfNotNull(params, "PhoneType", phoneType);
        MessageSkipConfig.putIfNotNull(params, "Did", deviceId);
        // AppVersion and FMd5 both carry fundMd5, which MessageSource sets from
        // AppInfo.getVersionName().
        MessageSkipConfig.putIfNotNull(params, "AppVersion", fundMd5);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "PhoneName", Build.MODEL);
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestHkRegisterDevice(messageUrl, params);
    }

    @Override
    public void getMessageSettings(String zjzh) {
        // The caller's zjzh is discarded here too; the request uses capitalised Zjzh and Mno keys
        // and sends Mno and ctype as strings, unlike the integer mno and ctype in clearMessages.
        zjzh =  HkTradeAccountManager.getInstance().getUser().getUserId();
        String accessToken = HkTradeAccountManager.getInstance().getUser().getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "Zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "Mno", "-1");
        MessageSkipConfig.putIfNotNull(params, "ctype", "7");
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestHkMessageSettings(messageUrl, params);
    }


}
