/*
 * Supplies the Hong Kong and US trading entry behind the TradeHelper interface, answering each
 * query by delegating to the account manager singleton, the config managers and NoticeUtils
 * instead of keeping state of its own. Navigation goes through menu action launchers built from
 * config keys, and each launch here is skipped when the builder yields no launcher. Login prompts
 * are shown through NoticeUtils, while order change or cancel requests are parsed from JSON and
 * handed to OrderActionManager. refresh and release register and unregister that manager, so they
 * are meant to be called as a pair.
 */
package com.elveza.android.trade.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elveza.android.entry.menu.action.builder.ActionBuilder;
import com.elveza.android.entry.menu.action.builder.ActionLauncher;
import com.elveza.android.entry.menu.action.builder.EntryBuilder;
import com.elveza.android.common.fragment.ThunderBuySellContainerFragment;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.hk.trade.order.OrderActionManager;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.trade.callback.ActionCallback;
import com.elveza.android.trade.callback.OrderOperateListener;
import com.elveza.android.trade.callback.ToggleListener;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.android.trade.TradeTabPage;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.plus.PlusPage;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.trade.OrderOperateType;

import java.util.LinkedHashMap;

/**
 * 港美股交易入口适配器
 */
public class TradeHkUsaAdapter implements TradeHelper {

    @Override
    public void refresh() {
        OrderActionManager.getInstance().register();
    }

    @Override
    public void release() {
        OrderActionManager.getInstance().unregister();
    }

    @Override
    public String getAppName() {
        // Reports the current fund id as the app name; getTitle returns the same value.
        return HkTradeAccountManager.getInstance().getCurrentFundId();
    }

    @Override
    public boolean isSupported() {
        // Any status above zero counts as supported; an exception while reading the stored status
        // is swallowed and reported as unsupported rather than propagated.
        try {
            return HkTradeLocalManager.getUSPermissionStatus(AppContextHolder.getContext()) > 0;
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public String getHelpUrl() {
        return HkTradeLocalManager.getUSQuestionStatus(AppContextHolder.getContext());
    }

    @Override
    public String getAgreementUrl() {
        return TradeHkUsaConfigManager.getInstance().fetchHkListMenuEntryUrl();
    }

    @Override
    public void init(Context context) {
        // Builds a launcher for the TR_HK_SJRZZH entry with flag on and option off; the null check
        // below skips the launch when no launcher can be built for that key.
        ActionLauncher launcher = new EntryBuilder()
                .withKey(TradeHkUsaGlobalConfigManager.getInstance().TR_HK_SJRZZH)
                .withFlag(true)
                .withOption(false)
                .build()
                .toLauncher();
        if (launcher != null) {
            launcher.launch(context);
        }
    }

    @Override
    public boolean isOnline() {
        return HkTradeAccountManager.getInstance().isUserAvailable();
    }

    @Override
    public boolean isReady() {
        // Ready means at least one user is stored: a null map and an empty map both give false.
        LinkedHashMap<String, HkUser> userHashMap = HkTradeAccountManager.getInstance().getUserHashMap();
        return userHashMap != null && !userHashMap.isEmpty();
    }

    @Override
    public String getTitle() {
        return HkTradeAccountManager.getInstance().getCurrentFundId();
    }

    @Override
    public Class getEntryClass() {
        return ThunderBuySellContainerFragment.class;
    }

    @Override
    public String getCurrency() {
        return TradeHkUsaGlobalConfigManager.TR_HK;
    }

    @Override
    public void login(Context context, ActionCallback callback) {
        // Shows the notice for code 1 on market type A unconditionally; tryLogin is the variant
        // that checks first.
        NoticeUtils.getInstance().show(context, 1, true, NoticeUtils.MarketType.A, callback);
    }

    @Override
    public boolean tryLogin(Context context, ActionCallback callback) {
        // Shows the same notice only when allNonClosable(1) is false, returning true when it was
        // shown and false when nothing was shown, so callers can tell whether a prompt is now
        // pending.
        if (!NoticeUtils.getInstance().allNonClosable(1)) {
            NoticeUtils.getInstance().show(context, 1, true, NoticeUtils.MarketType.A, callback);
            return true;
        }
        return false;
    }

    @Override
    public void relogin(Context context, ActionCallback callback) {
        // relogin uses code 103 with market type HK, unlike login, which uses code 1 with type A.
        NoticeUtils.getInstance().show(context, 103, true, NoticeUtils.MarketType.HK, callback);
    }

    @Override
    public boolean tryRelogin(Context context, ActionCallback callback) {
        // Same show-if-allowed pattern as tryLogin, keyed on code 103.
        if (!NoticeUtils.getInstance().allNonClosable(103)) {
            NoticeUtils.getInstance().show(context, 103, true, NoticeUtils.MarketType.HK, callback);
            return true;
        }
        return false;
    }

    @Override
    public void logout(Context context) {
        // Logout here only dismisses through NoticeUtils; no account manager state is touched in
        // this method.
        NoticeUtils.getInstance().dismiss(context);
    }


    @Override
    public PlusPage createSession(Context context) {
        // Each call creates a new TradeTabPage for the given context.
        return new TradeTabPage(context);
    }

    @Override
    public boolean isHkMarket() {
        // Availability comes entirely from the launcher built for the looked-up config item; when
        // no launcher can be built the result is false.
        TradeEntryCommonItem item = TradeConfigManager.getInstance().lookUpItem("");
        ActionLauncher launcher = new ActionBuilder(item).buildLauncher();
        if (launcher != null) {
            return launcher.isAvailable();
        }

        return false;
    }

    @Override
    public boolean isUsaMarket() {
        String currentFundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        // All three must hold: isCurrentOnlyNeLoginUser, quick login open globally, and quick
        // login open for the current fund id; the && chain stops at the first false.
        return HkTradeAccountManager.getInstance().isCurrentOnlyNeLoginUser() && TradeGlobalConfigManager.getInstance().isQuickLoginStatusOpen() && HkTradeAccountManager.getInstance().isQuickLoginOpen(currentFundId);
    }


    @Override
    public String getUserId() {
        // Returns the session from the user record only while its login status is true, otherwise
        // the empty string.
        if (HkTradeAccountManager.getInstance().getUser().getLoginStatus()) {
            return HkTradeAccountManager.getInstance().getUser().getmNeSession();
        } else {
            return "";
        }
    }

    /**
     * 设备标识经摘要处理后的字符串
     */
    @Override
    public String getAccountName() {
        // The raw device id is not returned: its bytes, in the platform default charset, go
        // through the digester and the digest string is returned.
        String deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        return CodecHolder.Digester.digest(deviceId.getBytes());
    }

    @Override
    public String getToken() {
        // The token is the user's HsUserId, read with no login check, unlike getUserId.
        return HkTradeAccountManager.getInstance().getUser().getHsUserId();
    }

    @Override
    public boolean isDemo() {
        // isDemo reports the HK Rzrq account flag; isEnabled below checks the USA Rzrq flag
        // instead.
        return HkTradeAccountManager.getInstance().isHkRzrqAccount();
    }




    @Override
    public boolean isEnabled() {
        return HkTradeAccountManager.getInstance().isUSARzrqAccount();
    }

    @Override
    public String resolveUrl(String url) {
        // An empty url is replaced by the base URL when the user is available, otherwise by the
        // better URL; any non-empty url comes back as the empty string.
        if ("".equals(url)) {
            if (UserInfo.getInstance().isUserAvailable()) {
                url = TradeGlobalConfigManager.getInstance().TRADE_BASE_URL;
            } else {
                url = TradeGlobalConfigManager.getInstance().TRADE_BETTER_URL;
            }
        } else if ("".equals(url)) {
            url = TradeGlobalConfigManager.getInstance().TRADE_FINANCE_SERVER_URL;
        } else {
            url = "";
        }
        return url;
    }

    @Override
    public String getPhone() {
        return TradeGlobalConfigManager.getInstance().TRADE_ONLINE_SERVICE;
    }

    @Override
    public String getCurrentCustomId() {
        UserInfo userInfo = UserInfo.getInstance();
        // Yields the custom id only for an available user whose id is non-null; every other case
        // returns the empty string, so callers never get null.
        return userInfo.isUserAvailable() && userInfo.getUser().getCustomID() != null ? userInfo.getUser().getCustomID() : "";
    }

    @Override
    public String getTradeAccount() {
        return TradeGlobalConfigManager.getInstance().TRADE_QRQM_AD_URL;
    }

    @Override
    public void openTradeEntry(final Activity activity) {
        // Two-button dialog: the first listener launches the TR_HK_AGT_OPEN entry against this
        // activity if a launcher can be built, and the second listener's body is empty.
        DialogUtil.createDialog(activity,
                      LocaleResources.getString("", ""),
                      LocaleResources.getString("",
                                                             ""),
                      LocaleResources.getString("", ""),
                      new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              ActionLauncher launcher = new EntryBuilder()
                                      .withKey(TradeHkUsaGlobalConfigManager.TR_HK_AGT_OPEN)
                                      .withFlag(true)
                                      .withOption(false)
                                      .build()
                                      .toLauncher();
                              if (launcher != null) {
                                  launcher.launch(activity);
                              }

                          }
                      }, LocaleResources.getString("", ""),
                      new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                          }
                      }).show();
    }

    @Override
    public void checkLogin(final Activity activity, final boolean isHk, final ToggleListener toggleListener) {
        // Message and right button text are chosen by isHk; title and left button text are the
        // same for both markets.
        String title = LocaleResources.getString("", "");
        String message = LocaleResources.getString(isHk ? "" : "",
                                                isHk ? "" : "");
        String leftText = LocaleResources.getString("", "");
        String rigthText = LocaleResources.getString(isHk ? "" : "",
                                                  isHk ? "" : "");

        // The left button always goes to the agreement entry; only the right button reports back,
        // through the optional toggle listener.
        DialogUtil.createDialog(activity, title, message, leftText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转协议入口
                ActionLauncher launcher = new EntryBuilder().withKey(TradeHkUsaGlobalConfigManager.TR_HK_MY_AGREEMENT).withFlag(true).withOption(false).build().toLauncher();
                if (launcher != null) {
                    launcher.launch(activity);
                }
            }
        }, rigthText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (toggleListener != null) {
                    // Passes isHk back unchanged so the listener learns which market the prompt
                    // was for.
                    toggleListener.onToggle(isHk);
                }
            }
        }).show();
    }

    @Override
    public void submitOrder(Activity activity, String jsonByParams, OrderOperateType type, OrderOperateListener listener) {
        // Type is validated first because the switch below would throw on a null enum; the
        // listener then receives onFailure(null).
        if (type == null) {
            Logger.error("","");

            if (listener != null) {
                listener.onFailure(type);
            }
            return;
        }

        // A null activity also fails through the listener, before any JSON is parsed.
        if (activity == null) {
            Logger.error("","");

            if (listener != null) {
                listener.onFailure(type);
            }
            return;
        }

        // Parsing happens for every non-null type, including those the switch then rejects.
        DailyEntrust currentDailyEntrust = JsonUtil.fromJson(jsonByParams, DailyEntrust.class);
        switch (type) {
            // Only change and cancel are executed: a CHANGE_ORDER, for example, passes the parsed
            // entrust straight to OrderActionManager, and any other type ends in onFailure.
            case CHANGE_ORDER:
            case CANCEL_ORDER:
                // 港美股撤单、改单
                OrderActionManager.getInstance().execute(activity, currentDailyEntrust, type, listener);
                break;
            default:
                if (listener != null) {
                    listener.onFailure(type);
                }
                break;
        }
    }
}
