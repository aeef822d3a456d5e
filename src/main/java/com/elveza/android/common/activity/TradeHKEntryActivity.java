/*
 * Entry activity for Hong Kong trading that decides, from the launching intent's URI and extras,
 * whether a forced quick login or the NE login dialog must run before handing off to the base
 * entry flow. The base class calls the hook overrides here: onSkipLogin and prepareLoginExtras
 * copy link parameters into the intent extras and set loginRequired, which finishAfterLogin later
 * reads. initLoginMode sends the base hand-off through the overridden runOnUi, which stores it in
 * pendingCallback and may first show the agent-trading dialog or open a CA page. onStockSelected,
 * onQuoteUpdated and the request-10 result then resume pendingCallback.
 */
package com.elveza.android.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.NeLoginDialogHelper;
import com.elveza.android.common.hktrade.HkQuickLoginUnlockPresenter;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.entry.trade.action.launch.ActionLauncher;
import com.elveza.android.entry.trade.action.launch.EntryBuilder;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeStateCallbacks;
import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.model.EmptyBase;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.security.TradeStatusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港股交易 通道活动
 */
public class TradeHKEntryActivity extends TradeEntryBaseActivity {
    protected final String classTag = getClass().getSimpleName();
    /**
     * Last callback given to runOnUi, kept so onStockSelected, onQuoteUpdated and the request-10
     * result can run it later through the base runOnUi without repeating this class's checks.
     */
    private Runnable pendingCallback;
    /**
     * Set when an EmptyBase event arrives. Read and cleared when request 10 returns.
     */
    private boolean tradeEventReceived;
    /**
     * Defaults to true, so finishAfterLogin applies its islogin checks unless onSkipLogin or
     * prepareLoginExtras has recomputed it from requestSessionLogin.
     */
    private boolean loginRequired = true;
    /**
     * Created on first need and then reused. onBackPressed checks it so that pressing back while
     * it shows also finishes the activity.
     */
    private Dialog agtDialog;

    /**
     * When native international trading is off, this hands off straight to the base
     * finishAfterLogin, skipping this class's gating and runOnUi checks, and returns true.
     */
    @Override
    protected boolean shouldSkipInit() {
        if (!TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade()) {
            super.finishAfterLogin();
            return true;
        }
        return false;
    }

    @Override
    protected User getQuickLoginUser() {
        return HkTradeAccountManager.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return HkTradeLoginActivity.class;
    }

    @Override
    protected Class<? extends Activity> getTradeActivityClass() {
        return HkTradeFrameActivity.class;
    }

    @Override
    protected void onQuickLoginRequired() {
        loginPresenter = new HkQuickLoginUnlockPresenter();
        loginPresenter.setView(this);
    }

    @Override
    protected boolean isQuickLoginFor(String funcId) {
        return HkTradeAccountManager.getInstance().isQuickLoginOpen(funcId);
    }

    @Override
    protected boolean hasLoginCredentials() {
        return HkTradeAccountManager.getInstance().isUserAvailable();
    }

    @Override
    protected boolean isLoginFuncId(String funcId) {
        return HkTradeAccountManager.getInstance().isLoginCurrentUser(funcId);
    }

    /**
     * Handles launches from web login links: funcid is copied into the login_funcid extra, and
     * istimeout=1 expires the current fund's login. A session login is forced only when
     * requestSessionLogin is exactly 1, no login_funcid is present and an HK user exists. In that
     * case it arms a forced quick login with biometrics or shows the NE login dialog.
     */
    @Override
    protected void onSkipLogin() {
        // 从网页的登录链接跳转过来
        Intent intent = getIntent();
        if (intent.getDataString() != null && startsWithAny(intent.getDataString(), getFramePrefixes())) {
            Uri uri = getIntent().getData();
            String hkFundId = getStringParam(uri, "funcid");
            String loginFlag = getStringParam(uri, "istimeout");
            if ("1".equals(loginFlag)) {
                HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
            }
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", hkFundId);
            // Written back with putExtras, since getExtras returns a copy and edits to it alone
            // would not reach the intent.
            intent.putExtras(bundle);
        }

        // requestSessionLogin 为 1 时需要会话登录
        loginRequired = "1".equals(checkLoginTarget());
        Bundle bundle = intent.getExtras();
        // Example: requestSessionLogin=1 with no funcid in the link and a stored user enters the
        // branch; a link carrying funcid=X has just set login_funcid, so it does not.
        if (loginRequired && (bundle == null || TextUtils.isEmpty(bundle.getString("login_funcid"))) && HkTradeAccountManager.getInstance().isUserAvailable()) {
            if (closeQuickLoginIfUnsupported()) {
                startLoginFlow();
                startBiometricAuth();
            } else {
                new NeLoginDialogHelper().show("", TradeHKEntryActivity.this, new TradeStateCallbacks.StateListener() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onResult(boolean success, String result) {
                        // On success the result goes through runOnUi, so the agent-trading and CA
                        // checks still run before RESULT_OK is set. A false result is ignored in
                        // this method.
                        if (success) {
                            hideProgress();
                            runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        hideProgress();
                        finish();
                    }

                    @Override
                    public void onTimeout() {
                        hideProgress();
                        finish();
                    }
                });
            }
            // Set on both the quick-login path and the dialog path.
            skipLogin = true;
        }
    }

    /**
     * Builds the extras the login screen reads: islogin, login_funcid and requestCA come from a
     * matching link, and a funcid extra then overrides login_funcid because it is applied last.
     * Unlike onSkipLogin, loginRequired here is true unless requestSessionLogin is exactly 0, so a
     * missing parameter still requires login.
     */
    @Override
    protected void prepareLoginExtras() {
        // 从网页的登录链接跳转过来
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // An empty bundle stands in when there are no extras, so the keys below can always be
        // written.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (intent.getDataString() != null && startsWithAny(intent.getDataString(), getFrameLoginPrefixes())) {
            Uri uri = intent.getData();
            String loginFlag = getStringParam(uri, "islogin");
            String hkFundId = getStringParam(uri, "funcid");
            String requestCA = getStringParam(uri, "requestCA");
            if (!TextUtils.isEmpty(loginFlag) && "1".equals(loginFlag)) {
                bundle.putString("islogin", "1");
            }
            if (!TextUtils.isEmpty(hkFundId)) {
                bundle.putString("login_funcid", hkFundId);
            }
            if (!TextUtils.isEmpty(requestCA)) {
                bundle.putString("requestCA", requestCA);
            }
        }
        // Example: a link with funcid=A plus an extra funcid=B ends with login_funcid=B.
        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }
        // Written back because getExtras handed out a copy.
        intent.putExtras(bundle);
        // requestSessionLogin 不为 0 时需要会话登录
        loginRequired = !"0".equals(checkLoginTarget());
    }

    /**
     * 读取 requestSessionLogin 参数，优先取 uri，其次取 extras
     */
    private String checkLoginTarget() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        Bundle bundle = intent.getExtras();
        String sessionLogin = "";
        // Once the intent has a URI, only its query is consulted, even if the query lacks the
        // parameter. Extras are read only for intents without data.
        if (uri != null) {
            sessionLogin = getStringParam(uri, "requestSessionLogin");
        } else if (bundle != null) {
            sessionLogin = bundle.getString("requestSessionLogin", "");
        }
        return sessionLogin;
    }

    /**
     * Prefixes matched against the data string in prepareLoginExtras.
     */
    @Override
    protected String[] getFrameLoginPrefixes() {
        return new String[]{"", "dfcft://quicktrade?"};
    }

    /**
     * Prefixes matched against the data string in onSkipLogin.
     */
    @Override
    protected String[] getFramePrefixes() {
        return new String[]{"dfcft://hktradelogin?", "dfcft://tradelogin?"};
    }

    @Override
    protected void prepareIntent(Intent intent) {
        intent.putExtra("fg_key_flag", "");
    }

    @Override
    protected boolean isFingerprintFunc(String funcId) {
        return HkTradeAccountManager.getInstance().isLogin(funcId);
    }

    @Override
    protected void loginWithFuncId(String funcId) {
        // The current fund is switched first, so finishAfterLogin and the checks behind it see the
        // chosen account.
        HkTradeAccountManager.getInstance().setCurrentFundId(funcId, true);
        finishAfterLogin();
    }

    /**
     * Runs once the login state is settled. It proceeds via initLoginMode when loginRequired is
     * false, when not in frameLoginMode, or when there are no extras. With islogin=1 it forces a
     * quick login or shows the NE dialog, and the dialog's success continues in handleAgtRedirect.
     * Any other islogin value proceeds normally.
     */
    @Override
    protected void finishAfterLogin() {
        if (!loginRequired) {
            initLoginMode();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (!frameLoginMode || bundle == null) {
            initLoginMode();
        } else {
            String loginFlag = bundle.getString("islogin");
            if (!TextUtils.isEmpty(loginFlag) && "1".equals(loginFlag)) {  // 判断需要直接登录
                if (closeQuickLoginIfUnsupported()) {
                    startLoginFlow();
                    startBiometricAuth();
                } else {
                    new NeLoginDialogHelper().show("", TradeHKEntryActivity.this,
                            new TradeStateCallbacks.StateListener() {

                                @Override
                                public void onStart() {
                                    showProgress();
                                }

                                @Override
                                public void onResult(boolean success, String result) {
                                    if (success) {
                                        hideProgress();
                                        // Uses the extras captured at the start of this method.
                                        handleAgtRedirect(bundle);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    hideProgress();
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    hideProgress();
                                    finish();
                                }

                                @Override
                                public void onTimeout() {
                                    hideProgress();
                                    finish();
                                }
                            });
                }
            } else {
                initLoginMode();
            }
        }
    }

    /**
     * Calls the base finishAfterLogin, not this override, which avoids recursion. Wrapping it in
     * runOnUi makes the agent-trading and CA checks gate the hand-off.
     */
    private void initLoginMode() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                TradeHKEntryActivity.super.finishAfterLogin();
            }
        });
    }

    /**
     * 以当前资金账号设置强制登录参数
     */
    private void startLoginFlow() {
        // Overwrites any login_funcid already present with the current fund id. The extras are
        // re-put afterwards because getExtras returns a copy.
        loginFuncId = HkTradeAccountManager.getInstance().getCurrentFundId();
        Bundle bundle = getIntent().getExtras();
        bundle.putBoolean("isForced", true);
        bundle.putString("login_funcid", loginFuncId);
        getIntent().putExtras(bundle);
    }

    /**
     * 当前仅为NE登录用户，且快速登录已开启
     */
    private boolean closeQuickLoginIfUnsupported() {
        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        // True only when all three conditions hold. Callers take the forced quick-login path on
        // true and show the NE dialog on false.
        return HkTradeAccountManager.getInstance().isCurrentOnlyNeLoginUser() && TradeGlobalConfigManager.getInstance().isQuickLoginStatusOpen() && HkTradeAccountManager.getInstance().isQuickLoginOpen(fundId);
    }

    @Override
    public void onBackPressed() {
        // While the agent-trading dialog is up, back closes both the dialog and the activity, so
        // the pending hand-off never runs.
        if (agtDialog != null && agtDialog.isShowing()) {
            agtDialog.dismiss();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * agttrade 链接且未开通时弹出提示
     */
    private void handleAgtRedirect(Bundle bundle) {
        if (bundle != null) {
            String uri = bundle.getString("uri");
            // Only the authority of the stored uri extra is compared, so its path and query do not
            // affect the match.
            if (!TextUtils.isEmpty(uri) && "agttrade".equals(Uri.parse(uri).getAuthority())) {
                // An agktzt of 0 stops here with the dialog. Any other value, including null,
                // continues to initLoginMode.
                if ("0".equals(HkTradeAccountManager.getInstance().getUser().getAgktzt())) {
                    showAgtDialog(this);
                    return;
                }
            }
        }
        initLoginMode();
    }

    /**
     * 未开通委托交易
     */
    private void showAgtDialog(Activity activity) {
        // Built only once; later calls show the same instance, so its listeners keep the activity
        // passed in first.
        if (agtDialog == null) {
            agtDialog = DialogUtil.createDialog(activity,
                    LocaleResources.getString("", ""),
                    LocaleResources.getString("", ""),
                    LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Launches the entry for TR_HK_AGT_OPEN with login required and
                            // clear-top, then finishes this activity itself.
                            EntryBuilder builder = new EntryBuilder()
                                    .setFuncId(TradeHkUsaGlobalConfigManager.TR_HK_AGT_OPEN)
                                    .setLoginRequired(true)
                                    .setFinishCaller(false)
                                    .setFlagClearTop();
                            ActionLauncher actionLauncher = builder.build();
                            if (actionLauncher != null) {
                                actionLauncher.launch(activity);
                            }
                            finish();
                        }
                    },
                    LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            // Cancelling the dialog is routed through onBackPressed so that it ends the same way
            // as pressing back.
            agtDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onBackPressed();
                }
            });
        }
        agtDialog.show();
    }

    /**
     * Stores the callback as pendingCallback and then gates it. If validateAgt is 1, agktzt must
     * also be 1, otherwise the dialog is shown and the callback waits. Without validateAgt, or
     * once that check passes, checkCaStatus decides. An empty CA status first triggers a
     * trade-info refresh.
     */
    @Override
    protected void runOnUi(final Runnable callback) {
        pendingCallback = callback;
        if (TextUtils.isEmpty(HkTradeAccountManager.getInstance().getUser().getCAStatus())) {
            TradeStatusHelper.refreshTradeInfo();
        }
        // 需要校验委托交易是否开通
        if (getIntent() == null || getIntent().getExtras() == null || !"1".equals(getIntent().getExtras().getString("validateAgt"))) {
            checkCaStatus(callback);
        } else {
            if ("1".equals(HkTradeAccountManager.getInstance().getUser().getAgktzt())) {
                checkCaStatus(callback);
            } else {
                // The callback is not run on this path; the dialog's buttons or back decide what
                // follows.
                showAgtDialog(this);
            }
        }
    }

    /**
     * 检测CA是否开通
     */
    private void checkCaStatus(Runnable callback) {
        // Without requestCA=1 the callback runs at once. With it, an unknown CA status starts a
        // presenter query and the callback waits, status 1 opens the CA page, and any other status
        // runs the callback. Example: requestCA=1 with status 0 runs it directly.
        if (getIntent() == null || getIntent().getExtras() == null || !"1".equals(getIntent().getExtras().getString("requestCA"))) {
            super.runOnUi(callback);
        } else {
            if (TextUtils.isEmpty(HkTradeAccountManager.getInstance().getUser().getCAStatus())) {
                loginPresenter.queryCaStatus();
            } else {
                if ("1".equals(HkTradeAccountManager.getInstance().getUser().getCAStatus())) {
                    startGestureAuth();
                } else {
                    super.runOnUi(callback);
                }
            }
        }
    }

    @Override
    public void onStockSelected(String stockCode) {
        // Resumes the stored callback through the base runOnUi, without repeating this class's
        // checks.
        super.runOnUi(pendingCallback);
    }

    @Override
    public void onQuoteUpdated(String quote) {
        // Repeats the final CA decision of checkCaStatus: status 1 opens the CA page, and any
        // other value runs the stored callback.
        if ("1".equals(HkTradeAccountManager.getInstance().getUser().getCAStatus())) {
            startGestureAuth();
        } else {
            super.runOnUi(pendingCallback);
        }
    }

    /**
     * 打开 list_ca 对应的h5页面
     */
    private void startGestureAuth() {
        Bundle bundle = new Bundle();
        bundle.putString("url", TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("list_ca"));
        // Request code 10 ties this page's return to onActivityResult.
        ModuleRouter.open(this, ModuleNames.h5Module, "", bundle, 10);
    }

    /**
     * Runs on the main thread, the same thread that reads the flag in onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyBase emptyBase) {
        tradeEventReceived = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the CA page result is handled here. An EmptyBase event during the visit counts as
        // success and resumes the stored callback with RESULT_OK; otherwise the activity finishes.
        // The flag is cleared in both cases so that a later visit starts fresh.
        if (requestCode == 10) {
            if (tradeEventReceived) {
                setResult(RESULT_OK, getIntent());
                super.runOnUi(pendingCallback);
            } else {
                finish();
            }
            tradeEventReceived = false;
        }
    }

}
