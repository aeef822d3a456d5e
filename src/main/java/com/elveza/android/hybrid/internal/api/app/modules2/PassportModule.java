/*
 * Exposes the signed-in account to hybrid pages: it reports login state, opens the login page and
 * waits for its result, builds a user snapshot, shows the phone-binding prompt and starts data
 * syncs. Every read of account data goes through buildUserInfo, which returns null when
 * AccountManager reports no login, so a null snapshot means "not logged in" to every caller. The
 * host supplies both the current Activity and the activity-result listener registry that
 * requestLogin relies on. Each method answers through the callback it is given, never through a
 * return value.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.account.AccountDataSync;
import com.elveza.account.AccountManager;
import com.elveza.account.DkPointSync;
import com.elveza.account.bean.User;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.hybrid.internal.api.app.contract.module.PassportHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.MessageCountService;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.symbol.UsRealtimeSymbols;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.selfstock.SelfStockEventHandler;

/**
 * 用户账户模块
 */
public class PassportModule extends PassportHybridModule {
    /**
     * Host page this module runs in; its Activity can be null once the page is closed, and each
     * method that needs an Activity checks for that.
     */
    private final HybridModuleBase host;

    public PassportModule(HybridModuleBase host) {
        this.host = host;
    }

    /**
     * 获取当前用户是否已登录。
     */
    @Override
    public void hasLogin(Callback<HasLoginResponse> callback) {
        HasLoginResponse response = new HasLoginResponse();
        response.hasLogin = AccountManager.isLoggedIn();
        callback.onSuccess(response);
    }

    /**
     * 请求登录。
     */
    @Override
    public void requestLogin(Callback<RequestLoginResponse> callback) {
        // When the user is already logged in, the call answers at once and no page is opened.
        UserInfo userInfo = buildUserInfo();
        if (userInfo != null) {
            RequestLoginResponse response = new RequestLoginResponse();
            response.hasLogin = true;
            response.info = userInfo;
            callback.onSuccess(response);
        } else {
            Activity activity = host.getActivity();
            // Without an Activity the login page cannot be opened, so the call fails immediately
            // instead of waiting for a result that cannot come.
            if (activity == null) {
                callback.onError("ERR_UNSPECIFIED", "页面已关闭");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("BACK_TO_FLAG", 3);
            // Request code 100 is how the listener below recognises this page's result, so both
            // places must use the same value.
            ModuleRouter.open(activity, ModuleNames.accountModule, "login", bundle, 100);

            host.addResultListener(new HybridModuleBase.ActivityResultListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Results with other request codes are ignored and leave the listener
                    // registered.
                    if (requestCode == 100) {
                        // Removing the listener before answering makes it fire only once for this
                        // login attempt.
                        host.removeResultListener(this);

                        try {
                            // resultCode is not checked; login state is read again, so a cancelled
                            // login answers hasLogin false with null info.
                            UserInfo userInfo = buildUserInfo();
                            RequestLoginResponse response = new RequestLoginResponse();
                            response.hasLogin = userInfo != null;
                            response.info = userInfo;
                            callback.onSuccess(response);
                        } catch (Throwable e) {
                            // Any failure while building the snapshot goes to the caller through
                            // onException rather than escaping the result dispatch.
                            callback.onException(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取用户信息。
     */
    @Override
    public void getUserInfo(Callback<GetUserInfoResponse> callback) {
        // Unlike requestLogin, this never opens a page; a logged-out user gets hasLogin false and
        // null info.
        UserInfo userInfo = buildUserInfo();
        GetUserInfoResponse response = new GetUserInfoResponse();
        response.hasLogin = userInfo != null;
        response.info = userInfo;
        callback.onSuccess(response);
    }

    /**
     * 展示绑定手机窗口。
     */
    @Override
    public void openBindPhoneDialog(Callback<OpenBindPhoneDialogResponse> callback) {
        Activity activity = host.getActivity();
        if (activity == null) {
            // The message is looked up through LocaleResources, with the literal text as its
            // default.
            callback.onError("ERR_BAD_REQUEST", LocaleResources.getString("wvnhjj", "该方法必须执行在一个Activity中!"));
            return;
        }

        OpenBindPhoneDialogResponse response = new OpenBindPhoneDialogResponse();
        // hasBindPhone is the inverse of tryShowBindPhone's result, so when the helper reports
        // that it showed the prompt, the user is reported as not yet bound. The empty
        // SelfEventCallback means nothing extra happens here on that event.
        response.hasBindPhone = !BindPhoneHelper.tryShowBindPhone(activity, GubaConfig.isBindPhoneTipType.get(),
                AppConfigManager.getInstance().getReportBindphoneTipText(), new BindPhoneHelper.SelfEventCallback() {
                    @Override
                    public void dealSelfEvent() {
                    }
                });
        callback.onSuccess(response);
    }

    /**
     * 同步用户数据。
     */
    @Override
    public void syncUserData(SyncUserDataRequest request, Callback<Void> callback) {
        String type = request.type;
        // The constant is compared first, so a null type matches no branch instead of throwing;
        // unknown types also match nothing.
        if ("passport".equals(type)) {
            AccountDataSync.getInstance().sync();
        } else if ("dkPoint".equals(type)) {
            DkPointSync.getInstance().sync();
        } else if ("optionalStock".equals(type)) {
            SelfStockEventHandler.getInstance().fetchSyncState();
        } else if ("pushCount".equals(type)) {
            MessageCountService.refreshCount();
        }
        // Success is reported right after the matching call returns, for any type including
        // unknown ones.
        callback.onSuccess(null);
    }

    /**
     * Returns null when not logged in; otherwise it copies fields from the current User and adds
     * permission and trade-login flags read from other managers at call time.
     */
    private UserInfo buildUserInfo() {
        UserInfo info = null;
        if (AccountManager.isLoggedIn()) {
            User user = AccountManager.currentUser;
            info = new UserInfo();
            info.mpi = user.getPI();
            info.cToken = user.getCToken();
            info.uToken = user.getUToken();
            info.cid = user.getCID();
            info.uid = user.getUID();
            info.c1 = user.getC1();
            info.c2 = user.getC2();
            info.isNonRealNameUser = user.isNonRealNameUser();
            info.nickname = user.getNickName();
            info.uName = user.getUName();
            info.uGender = user.getUGender();
            info.uIntroduce = user.getIntro();
            info.uMobPhone = user.getuMobPhone();
            info.uMobPhoneActed = user.isBindPhone();
            info.uProvince = user.getUProvince();
            info.uCity = user.getUCity();
            info.sso = user.getSSO();
            info.influStar = user.getInfluStar();
            info.influVal = user.getInfluVal();
            info.banned = user.getBanned();
            info.bannedMsg = user.getBannedMsg();
            info.hasFund = user.isHasFund();
            info.hasSecurities = user.isHasSecurities();
            info.hasJinRiTouTiao = user.isHasJinRiTouTiao();
            // QQ, Sina and WeChat binding arrive as strings; only the exact value "1" counts as
            // bound, so null or "0" give false.
            info.hasQQ = "1".equals(user.isBindQQ());
            info.hasSina = "1".equals(user.isBindSinaMicroBlog());
            info.hasTaoBao = user.isHasTaoBao();
            info.hasWeixin = "1".equals(user.getIsBindWX());
            info.hasZaker = user.isHasZaker();
            info.vFlag = user.isvFlag();
            info.vTitle = user.getvTitle();
            info.vType = user.getvType();
            info.vTypeStatus = user.getvTypeStatus();
            // Numeric flags become strings by appending "", e.g. 2 becomes "2".
            info.bizAvailFlag1 = user.getBizAvailFlag1() + "";
            info.bizAvailFlag2 = user.getBizAvailFlag2() + "";
            info.secBindStatus = user.getSecBindStatus() + "";
            // These permission flags come from PermissionManager2 and UsRealtimeSymbols when the
            // snapshot is built, not from the User object.
            info.level2Permission = PermissionManager2.hasHSPermission();
            info.level2HKPermission = PermissionManager2.hasHKOrLandIPPermission();
            info.level1USPermission = UsRealtimeSymbols.hasUsRealtimePermission();
            info.masterPermission = PermissionManager2.hasHSPermissionType4();
            info.decisionPermission = PermissionManager2.hasHSPermissionType3();
            info.dkPermission = isDkPermitted();
            // Trade login is checked with the application context, so it does not depend on the
            // page's Activity.
            info.isLoginHSTrade = TradeLocalManager.isHasLoginAccount(AppContextHolder.getContext());
            info.isLoginGMTrade = HkTradeLocalManager.isHasLoginAccount(AppContextHolder.getContext());
        }
        return info;
    }

    /**
     * Returns false on every call, so dkPermission is false in every snapshot.
     */
    public boolean isDkPermitted() {
        return false;
    }
}
