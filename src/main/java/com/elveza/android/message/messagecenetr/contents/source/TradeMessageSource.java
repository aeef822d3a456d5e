/*
 * Builds parameter maps for message-center calls on the account known to UserInfo and hands each
 * one to a TradeRequestManager request method aimed at the messageUrl read from
 * TradeGlobalConfigManager. Methods that accept a zjzh use it when it is non-empty and otherwise
 * fall back to UserInfo's current user id; the token is then looked up with getCurrentUser for
 * that id. getCenterMessages and getDetailMessages return the list MessageSkipConfig.parseMessages
 * gives for a per-account cache key and fire the request alongside; the remaining methods return
 * nothing. fundMd5 and messageVersion come from MessageSource.
 */
package com.elveza.android.message.messagecenetr.contents.source;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.message.messagecenetr.contents.skip.MessageSkipConfig;
import com.elveza.android.push.helper.PushChannelHelper;
import com.elveza.android.push.helper.PushIdHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.api.TradeRequestManager;

import java.util.HashMap;
import java.util.List;

public class TradeMessageSource extends MessageSource {

    /**
     * Captured once at construction from TradeGlobalConfigManager, so later changes to that config
     * field do not reach an existing instance.
     */
    private String messageUrl = TradeGlobalConfigManager.getInstance().TRADE_MESSAGE_INFO_URL ;

    // ---------------公共接口-------------------
    /**
     * 获取最新消息
     */
    @Override
    public List<Message> getCenterMessages() {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        // TextUtils.isEmpty is true for null or "", and in that case accessToken is that same null
        // or empty value and getCurrentUser is not called; for "1001" the token is
        // getCurrentUser("1001").getmToken().
        String accessToken = TextUtils.isEmpty(zjzh) ? zjzh : UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "ucid", "");
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        MessageSkipConfig.putIfNotNull(params, "ConfigVersion", messageVersion);
        // User id "1001" gives "KEY_CENTER_MESSAGE_CACHE_1001"; a null id concatenates to
        // "KEY_CENTER_MESSAGE_CACHE_null", so all reads without a user id share that key.
        String cacheKey = "KEY_CENTER_MESSAGE_CACHE_" + zjzh;
        // The cache is read before the request is issued and the request's result is not used, so
        // the return value reflects only what was cached at call time.
        List<Message> messageList = MessageSkipConfig.parseMessages(cacheKey);
        TradeRequestManager.getInstance().requestCenterMessages(messageUrl, params);
        return messageList;
    }

    /**
     * 获取消息详情
     */
    @Override
    public List<Message> getDetailMessages(String zjzh,String ucid,String cno,int ctype,int count) {
        // A caller-supplied zjzh wins; with null or "" the current UserInfo user id is used, so
        // zjzh "" and user "1001" give uid "1001".
        String uid = TextUtils.isEmpty(zjzh) ? UserInfo.getInstance().getUser().getUserId() : zjzh;
        String accessToken =TextUtils.isEmpty(uid) ? uid : UserInfo.getInstance().getCurrentUser(uid).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "ucid", ucid);
        MessageSkipConfig.putIfNotNull(params, "zjzh", uid);
        MessageSkipConfig.putIfNotNull(params, "cno", cno);
        MessageSkipConfig.putIfNotNull(params, "ctype", ctype);
        // cno stays a String, while ctype and count are sent as ints.
        MessageSkipConfig.putIfNotNull(params, "count", count);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        // Only this request names the version MessageVersion; getCenterMessages and deleteMessage
        // send it as ConfigVersion.
        MessageSkipConfig.putIfNotNull(params, "MessageVersion", messageVersion);
        // uid "1001" with ctype 2 gives "KEY_DETAIL_MESSAGE_CACHE_1001_2"; the key uses the
        // resolved uid, so a caller passing another account reads that account's cache.
        String cacheKey = "KEY_DETAIL_MESSAGE_CACHE_" + uid + "_" + ctype;
        List<Message> messageList = MessageSkipConfig.parseMessages(cacheKey);
        // 先返回缓存，同时发起网络请求
        TradeRequestManager.getInstance().requestDetailMessages(messageUrl, params);
        return messageList;
    }

    /**
     * 删除消息
     */
    @Override
    public void deleteMessage(String ucid){
        // There is no account argument here: deletion always targets UserInfo's current user, and
        // no result is returned to the caller.
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        String accessToken = TextUtils.isEmpty(zjzh) ? zjzh : UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "ucid", ucid);
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        MessageSkipConfig.putIfNotNull(params, "ConfigVersion", messageVersion);
        TradeRequestManager.getInstance().requestDeleteMessage(messageUrl, params);
    }

    /**
     * 通用
     * 消息条目状态设置
     */
    @Override
    public void updateItemStatus(int stateType, int state,String ucid) {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        String accessToken = TextUtils.isEmpty(zjzh) ? zjzh : UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "ucid", ucid);
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        // The caller's stateType and state are sent as citem and citemstatus; no version field is
        // included.
        MessageSkipConfig.putIfNotNull(params, "citem", stateType);
        MessageSkipConfig.putIfNotNull(params, "citemstatus", state);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        TradeRequestManager.getInstance().requestUpdateItemStatus(messageUrl, params);
    }


    /**
     * 获取最新消息
     */
    @Override
    public void getNewMessages() {
        String zjzh = UserInfo.getInstance().getUser().getUserId();
        String accessToken = TextUtils.isEmpty(zjzh) ? zjzh : UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        // ucid is set to the account id, and cno -1 with ctype 0 are fixed, so the request depends
        // only on the current user.
        MessageSkipConfig.putIfNotNull(params, "ucid", zjzh);
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "cno", -1);
        MessageSkipConfig.putIfNotNull(params, "ctype", 0);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        // HWareInfo is the fixed string "6.3" here, whereas every other request reads UserInfo's
        // hardware info.
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", "6.3");
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestNewMessages(messageUrl, params);
    }

    //----------------工具接口----------------------

    @Override
    public void clearMessages(String zjzh, int type) {
        // A null or empty zjzh falls back to the current user, so MessageSource.clear() and
        // markAllRead with "" both clear for that user, with ctype taken from type.
        zjzh = TextUtils.isEmpty(zjzh) ? UserInfo.getInstance().getUser().getUserId() : zjzh;
        String accessToken = TextUtils.isEmpty(zjzh) ? zjzh : UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        // mno is the Integer -1, while getMessageSettings sends Mno as the String "-1".
        MessageSkipConfig.putIfNotNull(params, "mno", -1);
        MessageSkipConfig.putIfNotNull(params, "ctype", type);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);
        TradeRequestManager.getInstance().requestClearMessages(messageUrl, params);
    }

    /**
     * 查询消息状态
     */
    @Override
    public void getMessageStatus(String zjzh, int ctype) {
        // Same account resolution as clearMessages: the passed zjzh if it is non-empty, else the
        // current user id, with a token looked up only for a non-empty id.
        zjzh = TextUtils.isEmpty(zjzh) ? UserInfo.getInstance().getUser().getUserId() : zjzh;
        String accessToken = TextUtils.isEmpty(zjzh) ? zjzh : UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "ctype", ctype);
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestMessageStatus(messageUrl, params);
    }

    @Override
    public void registerDevice() {
        // String.getBytes() uses the platform default charset, so the bytes handed to BytesEncoder.encode
        // depend on it.
        String deviceId = com.elveza.android.util.a.a_2.BytesEncoder.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes());
        // SessionId comes from getSessionId(), separate from the Token read through getmToken()
        // two lines below.
        String sessionId = UserInfo.getInstance().getUser().getSessionId();

        String fundCode = UserInfo.getInstance().getUser().getUserId();
        String token = UserInfo.getInstance().getUser().getmToken();
        // Uid is the AccountManager user's UID when logged in, otherwise the push uid from
        // PushIdHelper.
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
        // AppVersion and FMd5 both carry fundMd5, the version name MessageSource reads from
        // AppInfo.
        MessageSkipConfig.putIfNotNull(params, "AppVersion", fundMd5);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "PhoneName", Build.MODEL);
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestRegisterDevice(messageUrl, params);
    }

    @Override
    public void getMessageSettings(String zjzh) {
        // Account resolution matches clearMessages; the request then uses capitalised Zjzh and Mno
        // keys and sends Mno and ctype as strings, unlike the integer mno and ctype in
        // clearMessages.
        zjzh = TextUtils.isEmpty(zjzh) ? UserInfo.getInstance().getUser().getUserId() : zjzh;
        String accessToken = TextUtils.isEmpty(zjzh) ? zjzh : UserInfo.getInstance().getCurrentUser(zjzh).getmToken();
        final HashMap<String, Object> params = new HashMap<>();
        MessageSkipConfig.putIfNotNull(params, "Zjzh", zjzh);
        MessageSkipConfig.putIfNotNull(params, "Mno", "-1");
        MessageSkipConfig.putIfNotNull(params, "ctype", "7");
        MessageSkipConfig.putIfNotNull(params, "accessToken", accessToken);
        MessageSkipConfig.putIfNotNull(params, "HWareInfo", UserInfo.getInstance().getUser().getHardwareinfo());
        MessageSkipConfig.putIfNotNull(params, "FMd5", fundMd5);

        TradeRequestManager.getInstance().requestMessageSettings(messageUrl, params);
    }
}
