/*
 * Decides when to ask a user who is not real-name verified to bind a phone, using static state
 * shared by all callers. tryShowBindPhone and its Fragment variant store the requested state and
 * tip text. States 1 and 2 show a dialog at once, and state 3 remembers the current activity.
 * checkBindPhoneToast is called later; if that same activity (or any, when forced) comes back, it
 * shows the dialog at most once per configured interval and then clears the state. Both dialog
 * items open a web page with request code 666. handleBindResult checks that code and runs the
 * success callback.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.config.AccountConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

public class BindPhoneHelper {
    /**
     * Last state passed to a tryShow method. handleBindResult and checkBindPhoneToast read it, and
     * checkBindPhoneToast resets it to 0.
     */
    private static int bindState;
    /**
     * Hash code of the activity that asked for a deferred dialog (state 3), or 0 when cleared.
     */
    private static int bindActivityHash;
    /**
     * Custom dialog text. When null, the dialog uses the tip text from the app config.
     */
    private static String tipText;
    /**
     * When set, checkBindPhoneToast ignores which activity registered the deferred dialog.
     */
    private static boolean forceShow;
    /**
     * When set, checkBindPhoneToast does nothing. It is cleared by setForceShow and after each
     * completed check.
     */
    private static boolean suppressed;

    /**
     * 显示绑定手机弹窗
     */
    private static void showBindPhoneDialog(Activity activity, final int state, final SelfEventCallback callback) {
        // Item 0 opens the mobile binding page and item 1 opens the trade account page. Both use
        // request code 666, which handleBindResult checks. The side button only dismisses, except
        // in state 1 where it also runs the callback, letting the user skip and continue.
        try {
            String content = tipText;
            if (content == null) {
                content = AppConfigManager.getInstance().getReportBindphoneTipText();
            }

            // The side button label depends only on whether the state is 1.
            String leftBtn = LocaleResources.getString(state == 1 ? "" : "");

            DialogUtil.showItemsDialog(activity, LocaleResources.getString(""), content,
                    new CharSequence[]{
                            Html.fromHtml("<font color='#ea5504'>" + LocaleResources.getString("") + "</font>"),
                            LocaleResources.getString("")
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    String url = PassportDynConfigManager.getInstance().getUrl("BindMobile", null);
                                    startBindPhoneActivity(activity, url, 666);
                                    break;
                                case 1:
                                    startBindPhoneActivity(activity, getBindTradeAccountUrl(), 666);
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    },
                    leftBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // In state 2, dismissing never runs the callback.
                            if (state == 1 && callback != null) {
                                callback.dealSelfEvent();
                            }
                        }
                    });

        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 显示绑定手机弹窗 - 用于Fragment
     */
    private static void showBindPhoneDialogFromFragment(final Fragment fragment, final int state, final SelfEventCallback callback) {
        // Same dialog as the Activity version, but pages are launched through the fragment so the
        // result is delivered back to that fragment.
        try {
            String content = tipText;
            if (content == null) {
                content = AppConfigManager.getInstance().getReportBindphoneTipText();
            }

            String leftBtn = LocaleResources.getString(state == 1 ? "" : "");

            DialogUtil.showItemsDialog(fragment.getActivity(), LocaleResources.getString(""), content,
                    new CharSequence[]{
                            Html.fromHtml("<font color='#ea5504'>" + LocaleResources.getString("") + "</font>"),
                            LocaleResources.getString("")
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    String url = PassportDynConfigManager.getInstance().getUrl("BindMobile", null);
                                    startBindPhoneActivityFromFragment(fragment, url, 666);
                                    break;
                                case 1:
                                    startBindPhoneActivityFromFragment(fragment, getBindTradeAccountUrl(), 666);
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    },
                    leftBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (state == 1 && callback != null) {
                                callback.dealSelfEvent();
                            }
                        }
                    });

        } catch (Exception e) {
            // do nothing
        }
    }

    private static String getBindTradeAccountUrl() {
        // A URL that is empty, or already ends with the delaytell query, is returned unchanged.
        // Otherwise the query is appended exactly once.
        String url = AccountConfig.bindTradeAccountForSociety.get();
        if (StringUtils.isNotEmpty(url) && !url.endsWith("?delaytell=delay")) {
            url = url + "?delaytell=delay";
        }
        return url;
    }

    private static void startBindPhoneActivity(Activity activity, String url, int requestCode) {
        // The extras are read by the web page activity. The request code lets the caller route the
        // result to handleBindResult.
        Intent webIntent = ModuleRouter.getService(H5Activity2.class).createIntent(activity);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("bind_phone_no_activity", true);
        bundle.putBoolean("bindtradeaccountcloase", true);
        webIntent.putExtras(bundle);
        activity.startActivityForResult(webIntent, requestCode);
    }

    private static void startBindPhoneActivityFromFragment(Fragment fragment, String url, int requestCode) {
        Intent webIntent = ModuleRouter.getService(H5Activity2.class).createIntent(fragment.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("bind_phone_no_activity", true);
        bundle.putBoolean("bindtradeaccountcloase", true);
        webIntent.putExtras(bundle);
        fragment.startActivityForResult(webIntent, requestCode);
    }


    /**
     * 响应绑定手机/实名登录返回结果
     *
     * @param requestCode  请求码
     * @param callback     绑定/登录成功回调
     */
    public static void handleBindResult(int requestCode, SelfEventCallback callback) {
        if (callback == null) {
            return;
        }
        // Only results from pages this helper launched, which all use 666, are handled.
        if (requestCode != 666) {
            return;
        }
        // The callback runs in state 1 regardless of outcome, or in any state once the user is no
        // longer non-real-name. bindState may already be 0 if checkBindPhoneToast reset it.
        if (bindState == 1 || !AccountManager.currentUser.isNonRealNameUser()) {
            callback.dealSelfEvent();
        }
    }


    /**
     * 以下方法用于 一个页面从其他页面返回的时候决定是否弹出绑定手机窗
     */

    public static void setForceShow(boolean state) {
        // Clearing suppressed here keeps an earlier setSuppressed(true) from blocking the forced
        // show.
        forceShow = state;
        suppressed = false;
    }

    public static void setSuppressed(boolean state) {
        suppressed = state;
    }

    /**
     * 检查是否需要显示"绑定手机"弹窗 （order 3）
     */
    public static void checkBindPhoneToast(Activity activity) {
        // These early returns keep the stored state, so a later call can still show the deferred
        // dialog.
        if (activity == null || suppressed || bindState != 3) {
            return;
        }

        if (!AccountManager.currentUser.isNonRealNameUser()
                || (!forceShow && bindActivityHash != activity.hashCode())) {
            return;
        }

        long lastTime = PreferenceUtil.getLong("last-bind-phone-toast-time", 0L);
        long now = System.currentTimeMillis();
        // The configured interval is in minutes. With 30, at least 1,800,000 ms must pass since
        // the last showing. The stored time starts at 0, so the first check always passes.
        if (now - lastTime > AppConfigManager.getInstance().getFaTieBindPhoneTipMaxTime() * 60 * 1000) {
            // No callback is passed, and the state here is 3, so the side button only dismisses.
            showBindPhoneDialog(activity, bindState, null);
            PreferenceUtil.putLong("last-bind-phone-toast-time", now);
        }

        // State is cleared whether or not the interval allowed the dialog, so a deferred request
        // is used at most once.
        suppressed = false;
        forceShow = false;
        bindState = 0;
        tipText = null;
        bindActivityHash = 0;
    }


    /**
     * 尝试弹出绑定手机弹窗
     *
     * @param activity  当前Activity
     * @param state     状态：0-不弹窗，1、2-立即弹窗，3-记录当前页面，返回该页面时弹窗
     * @param tipText   弹窗提示内容
     * @param callback  绑定/登录成功回调
     * @return          是否弹窗
     */
    public static boolean tryShowBindPhone(Activity activity, int state, String tipText, SelfEventCallback callback) {
        // Stored before any check, so handleBindResult and checkBindPhoneToast see it even when
        // nothing is shown.
        bindState = state;
        BindPhoneHelper.tipText = tipText;
        if (state == 3) {
            // Remembers this activity so the dialog appears only when checkBindPhoneToast is later
            // called with the same one.
            bindActivityHash = activity.hashCode();
        }
        if (state == 0
                || state == 3) {
            // 不弹窗或延时到页面返回时弹窗
            return false;
        }
        // Users already verified see nothing, though the state stays stored.
        if (!AccountManager.currentUser.isNonRealNameUser()) {
            // 已实名
            return false;
        }
        if (state == 1 || state == 2) {
            // 立刻弹窗，显示Dialog
            showBindPhoneDialog(activity, state, callback);
            return true;
        }
        return false;
    }

    /**
     * 尝试弹出绑定手机弹窗 - 用于Fragment
     *
     * @param fragment  当前Fragment
     * @param state     状态：0-不弹窗，1、2-立即弹窗，3-记录当前页面，返回该页面时弹窗
     * @param tipText   弹窗提示内容
     * @param callback  绑定/登录成功回调
     * @return          是否弹窗
     */
    public static boolean tryShowBindPhoneFromFragment(Fragment fragment, int state, String tipText, SelfEventCallback callback) {
        bindState = state;
        BindPhoneHelper.tipText = tipText;
        // A detached or finishing fragment gets no dialog, but the state and tip text set above
        // stay in place.
        final Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (state == 3) {
            bindActivityHash = activity.hashCode();
        }
        if (state == 0
                || state == 3) {
            // 不弹窗或延时到页面返回时弹窗
            return false;
        }
        if (!AccountManager.currentUser.isNonRealNameUser()) {
            // 已实名
            return false;
        }
        if (state == 1 || state == 2) {
            // 立刻弹窗，显示Dialog
            showBindPhoneDialogFromFragment(fragment, state, callback);
            return true;
        }
        return false;
    }

    /**
     * 是否需要绑定手机号
     *
     * @param bindPhoneTipFlag 绑定手机号提示类型，0 表示不提示
     */
    public static boolean shouldBindPhone(int bindPhoneTipFlag) {
        // True only for a non-real-name user with a non-zero flag.
        if (!AccountManager.currentUser.isNonRealNameUser()) {
            // 已实名
            return false;
        }
        return bindPhoneTipFlag != 0;
    }

    /**
     * 是否已实名
     */
    public static boolean isRealNameVerified() {
        return !AccountManager.currentUser.isNonRealNameUser();
    }

    /**
     * Run when a bind result qualifies in handleBindResult, or when the side button is pressed in
     * state 1.
     */
    public interface SelfEventCallback {

        void dealSelfEvent();
    }
}
