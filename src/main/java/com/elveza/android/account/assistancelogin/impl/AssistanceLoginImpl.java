/*
 * Runs a one-tap login through the UiOauthManager SDK and falls back to another login route
 * whenever a step fails. start() initializes the SDK with the SocialConfig app id and secret and
 * calls login; a zero result code opens the SDK's authorization activity, and an ActivityStack
 * listener waits for that activity to come to the front. When it does, status callbacks are
 * registered on LoginManager and the SDK's content is hidden behind a custom view, whose login
 * button clicks the SDK's own hidden button. A received access code goes to AccountLoginApi, and
 * every failure path ends in exitAuthPage. The shared loginHelper field is set to null when the
 * close button is used, which makes later SDK callbacks return early.
 */
package com.elveza.android.account.assistancelogin.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.account.assistancelogin.AssistanceLogin;
import com.elveza.android.account.assistancelogin.AssistanceLoginHelper;
import com.elveza.android.account.assistancelogin.AssistanceLoginState;
import com.elveza.android.account.login.LoginManager;
import com.elveza.android.account.callback.StatusCallback;
import com.elveza.android.account.util.AccountStatusBarUtil;
import com.elveza.android.berlin.support.ActivityStack;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.config.AccountConfig;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.base.api.UiOauthListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;
import com.sdk.mobile.manager.login.UiConfig;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistanceLoginImpl implements AssistanceLogin {

    private static final String LOG_TAG = "";
    /**
     * 保存接收到的授权码
     */
    private String accessCode = null;
    /**
     * LoginManager singleton shared by every callback below; the close button sets it to null so
     * pending SDK results are ignored, and registerLoginCallback fetches it again each time the
     * SDK activity appears.
     */
    private LoginManager loginHelper;

    public AssistanceLoginImpl() {
        loginHelper = LoginManager.getInstance();
    }

    @Override
    public void start() {
        startCuccLogin();
    }

    /**
     * 发起联通一键登录
     */
    private void startCuccLogin() {

        // Without a configured app id the SDK is never initialized and the flow goes straight to
        // the fallback login.
        if (StringUtils.isEmpty(com.vellebex.android.socialsdk.SocialConfig.fifthAppId)) {
            fallbackToOtherLogin();
            return;
        }

        // 初始化
        UiOauthManager.init(
            AppContextHolder.getContext(), com.vellebex.android.socialsdk.SocialConfig.fifthAppId, com.vellebex.android.socialsdk.SocialConfig.fifthAppSecret
        );

        // 发起授权登录
        UiOauthManager.getInstance(AppContextHolder.getContext()).login(3, new CallBack() {

            @Override
            public void onSuccess(int code, String msg, int swapCode, Object data, String msisdn) {
                Logger.print(LOG_TAG, "login: CUAuth login onSuccess:" + msg + " code:" + code);
                // The refresh runs before the code check, so it happens on both branches; any
                // nonzero code falls back instead of opening the authorization page.
                LoginManager.getInstance().refresh();
                if (0 != code) {
                    fallbackToOtherLogin();
                } else {
                    openCuccAuthPage();
                }
            }

            @Override
            public void onFailed(int code, int reson, String msg) {
                Logger.print(LOG_TAG, "login: CUAuth login onFailed:" + msg + " code:" + code);
                fallbackToOtherLogin();
            }
        });
    }


    /**
     * Called by activityListener once the SDK's authorization activity is on top; it binds that
     * activity to loginHelper and injects the custom layout into the SDK's oauth_content
     * container.
     */
    private void showAssistanceView(Activity activity) {
        loginHelper.notifyListeners();
        loginHelper.bindActivity(activity);
        AccountStatusBarUtil.applyStatusBarColor(activity);
        LinearLayout llContent = activity.findViewById(R.id.oauth_content);
        // Children are only hidden, not removed, so the SDK's oauth_mobile_et field and
        // oauth_login button can still be found below and used by the custom view.
        for (int i = 0; i < llContent.getChildCount(); i++) {
            llContent.getChildAt(i).setVisibility(View.GONE);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.account_activity_assistance, null);
        view.setBackgroundColor(ResourceUtil.getColor(R.color.em_skin_color_67));
        llContent.addView(view);
        view.bringToFront();

        int colorOfText = ResourceUtil.getColor(R.color.em_skin_color_66_1);
        TextView tvTitle = view.findViewById(R.id.tv_login_title);
        tvTitle.setTextColor(colorOfText);


        TextView tvSecurityPhone = view.findViewById(R.id.tv_security_phone);
        tvSecurityPhone.setTextColor(colorOfText);
        // The number is looked up in llContent, not the inflated view, because it comes from the
        // SDK's own hidden phone field.
        TextView tvPhoneNumber = llContent.findViewById(R.id.oauth_mobile_et);
        tvSecurityPhone.setText(tvPhoneNumber.getText());

        TextView tvBrand = view.findViewById(R.id.tv_brand);
        String operator = String.format(LocaleResources.getString(""), LocaleResources.getString(""));
        tvBrand.setText(operator);

        tvBrand.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
        tvBrand.setBackground(ResourceUtil.getDrawable(R.drawable.account_assistance_brand_bg));

        TextView tvPrivacy = view.findViewById(R.id.tv_privacy);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setHighlightColor(ResourceUtil.getColor(android.R.color.transparent));
        tvPrivacy.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
        String text = String.format(LocaleResources.getString(""), LocaleResources.getString(""));
        // The privacy line is built by the helper from the formatted text and the configured
        // privacy URL; LinkMovementMethod above is what makes its links respond to taps.
        tvPrivacy.setText(AssistanceLoginHelper.buildPrivacyText(text, AccountConfig.assistanceConfig.get().cuPrivacyUrl));

        //点击"X"关闭页面
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the helper finishes first, then nulling loginHelper makes late
                // SDK callbacks return early, and removing the listener stops the view being
                // injected again before the activity closes.
                loginHelper.finishActivity(activity);
                loginHelper = null;
                ActivityStack.getInstance().removeListener(activityListener);
                activity.finish();
            }
        });

        //点击"登录/注册"，有网络时触发授权页的登录
        LinearLayout llLogin = view.findViewById(R.id.ll_login);
        llLogin.setBackground(ResourceUtil.getDrawable(R.drawable.assistance_login_btn_bg));
        ((TextView) activity.findViewById(R.id.tv_login)).setTextColor(ResourceUtil.getColor(R.color.em_skin_color_67_3));
        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a network, the SDK's hidden login button does the real authorization and
                // reports back through the UiOauthListener in openCuccAuthPage; without one, the
                // fallback route is taken.
                if (NetworkUtil.isNetworkAvailable()) {
                    View viewById = activity.findViewById(R.id.oauth_login);
                    viewById.callOnClick();
                } else {
                    fallbackToOtherLogin();
                }
            }
        });

        //点击"其他登陆方式"
        TextView tvOtherLoginWay = view.findViewById(R.id.tv_other_login_way);
        tvOtherLoginWay.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_60));
        tvOtherLoginWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike exitAuthPage, this path only launches the pending intent: no tip is shown
                // and the activity listener stays registered.
                loginHelper.launchPendingIntent();
            }
        });
    }

    /**
     * 构建UiConfig
     *
     * @return 返回登录页面布局
     */
    private UiConfig createUiConfig() {
        // A new config is built on every call; system bar adaptation is turned off in the SDK.
        UiConfig build = new UiConfig();
        build.setAdapterSystemBar(false);
        return build;
    }


    private void openCuccAuthPage() {
        // The listener is registered before the page opens so that onActivityChanged sees the SDK
        // activity when it arrives.
        ActivityStack.getInstance().addListener(activityListener);
        // 设置拉起一键登录授权页
        UiOauthManager.getInstance(AppContextHolder.getContext())
            .setOtherLoginListener(new OnCustomViewListener() {
                @Override
                public void onClick(View apiParams, UiHandler uiHandler) {
                }
            });
        UiOauthManager.getInstance(AppContextHolder.getContext())
            .openActivity(createUiConfig(), 1, new UiOauthListener() {

                @Override
                public void onSuccess(OauthResultMode array, UiHandler uiHandler) {

                    // A null helper means the user closed the page, so the result is dropped.
                    if (null == loginHelper) {
                        return;
                    }
                    // Only code 0 is read as success; the result object's string form is parsed as
                    // JSON, and optString returns an empty string when the accessCode key is
                    // missing, which sends the flow to exitAuthPage.
                    if (array.getCode() == 0) {
                        JSONObject json = null;
                        try {
                            Object object = array.getObject();
                            json = new JSONObject(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (json != null) {
                            accessCode = json.optString("accessCode");
                        }

                        // The SDK page closes first, then the running flag is set before the
                        // request; the outcome comes back through the StatusCallback added in
                        // registerLoginCallback, which clears the flag.
                        if (StringUtils.isNotEmpty(accessCode)) {
                            uiHandler.finish();
                            loginHelper.showMessage("assistance");
                            // 发起登录
                            AssistanceLoginState.setRunning(true);
                            AccountLoginApi.getInstance().loginWithCUAssistance(com.vellebex.android.socialsdk.SocialConfig.fifthAppId, accessCode);
                        } else {
                            exitAuthPage(uiHandler);
                        }

                    } else {
                        exitAuthPage(uiHandler);
                    }
                }

                @Override
                public void onFailed(OauthResultMode array, UiHandler uiHandler) {
                    if (null == loginHelper) {
                        return;
                    }
                    exitAuthPage(uiHandler);
                }
            });
    }

    /**
     * Passing a null handler means no SDK page is finished, only the listener cleanup, tip and
     * pending intent run.
     */
    private void fallbackToOtherLogin() {
        exitAuthPage(null);
    }

    /**
     * Shared exit path for every failure: it unregisters the activity listener, shows the fallback
     * tip, refreshes the helper and launches the pending intent.
     */
    private void exitAuthPage(@Nullable UiHandler uiHandler) {
        ActivityStack.getInstance().removeListener(activityListener);
        ToastUtil.show(AssistanceLoginHelper.getFallbackTip());
        loginHelper.refresh();
        loginHelper.launchPendingIntent();
        // The SDK page is closed only when its handler is available.
        if (null != uiHandler) {
            uiHandler.finish();
            uiHandler.finish();
        }
    }


    /**
     * 等待授权成功监听
     */
    private void registerLoginCallback() {
        // The field is fetched again because the close button may have set it to null.
        loginHelper = LoginManager.getInstance();
        loginHelper.addStatusCallback(new StatusCallback() {
            @Override
            public void onStatusCode(int status) {
                // A status code ends the running state and resets the title.
                AssistanceLoginState.setRunning(false);
                loginHelper.setTitle(LocaleResources.getString(""));
            }

            @Override
            public void onResult(
                int status, String msg, @Nullable final String url
            ) {
                // onResult is handled as a failed login: the SDK activity is finished if it is
                // still on top (matched by canonical class name), then control returns to the
                // pending intent and the SDK request is cancelled.
                Logger.print(LOG_TAG, "login failed, msg: " + msg);
                AssistanceLoginState.setRunning(false);
                ToastUtil.show(LocaleResources.getString(""));
                Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
                if (null != currentActivity && TextUtils.equals(
                    currentActivity.getClass().getCanonicalName(), "com.sdk.mobile.manager.login.cucc.OauthActivity"
                )) {
                    currentActivity.finish();
                }
                loginHelper.refresh();
                loginHelper.launchPendingIntent();
                UiOauthManager.getInstance(AppContextHolder.getContext()).cancel();
            }

            @Override
            public void onMessage(final String message) {
                // A message is treated as success: the subtitle shows it and a login-success event
                // is reported with the current user's UID.
                loginHelper.refresh();
                loginHelper.setSubtitle(message);
                LogEventReporter.report(BaseActionEvent.LOGIN_SUCCESS, AccountManager.currentUser.getUID());
            }
        });
    }

    /**
     * Fires on every activity change but acts only when the top activity is the SDK's
     * OauthActivity; exitAuthPage and the close button remove this same instance.
     */
    private final ActivityStack.ActivityListener activityListener = new ActivityStack.ActivityCallbackAdapter() {

        @Override
        public void onActivityChanged() {
            Activity activity = ActivityStack.getInstance().getCurrentActivity();

            if (!TextUtils.equals(
                activity.getClass().getCanonicalName(),
                "com.sdk.mobile.manager.login.cucc.OauthActivity"
            )) {
                return;
            }
            registerLoginCallback();
            showAssistanceView(activity);
        }
    };
}
