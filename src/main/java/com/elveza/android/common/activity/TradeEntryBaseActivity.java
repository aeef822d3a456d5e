/*
 * Abstract base for an entry activity that decides how the user logs in before reaching a trade
 * screen: frame-page login, gesture or fingerprint quick login, or the plain login screen.
 * onCreate runs the subclass hook onQuickLoginRequired, then startLoginFlow. That flow uses
 * initLoginMode and shouldSkipLogin to choose a branch, and it may rewrite the intent extras that
 * later launches copy forward. Results come back through onActivityResult and the
 * OrderResultListener callbacks. Both end in finish paths that may open the trade activity when
 * frameLoginMode is set and the launcher module when notifyOnFinish is set. loginFuncId,
 * frameLoginMode and isStoredFuncId are filled during the flow and read later.
 */
package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.hktrade.QuickLoginUnlockContract;
import com.elveza.android.common.trade.FingerprintLoginUtil;
import com.elveza.android.common.view.OrderResultListener;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易入口基类
 */
public abstract class TradeEntryBaseActivity extends BaseActivity implements OrderResultListener {
    /**
     * Looked up in onCreate, so showProgress and hideProgress only work after onCreate has run.
     */
    protected ProgressBar progressBar;
    /**
     * Single dialog slot: showDialog and showRetryDialog dismiss whatever is stored here before
     * replacing it, so at most one of them is on screen.
     */
    private AlertDialog dialog;
    /**
     * Set by initLoginMode from checkLoginTarget. When true, a successful finish also opens the
     * trade activity, and shouldSkipLogin may bypass the login screen.
     */
    protected boolean frameLoginMode = false;// 是否frame页登录
    /**
     * Never set in this class; subclasses turn it on. It is checked before finishing on result
     * code 99, in handleAuthResult(false), handleRetryResult(true), finishWithSuccess and
     * finishWithResult.
     */
    protected boolean notifyOnFinish = false; //结束时是否启动交易模块
    /**
     * Account id handed to the gesture or fingerprint screen as "fg_key_account". It comes from
     * the "login_funcid" extra, from the quick-login user's id, or from shouldSkipLogin.
     */
    protected String loginFuncId;
    /**
     * Set only in shouldSkipLogin when the id passes isFingerprintFunc. It makes startLoginFlow
     * call loginWithFuncId instead of finishAfterLogin.
     */
    private boolean isStoredFuncId = false;
    /**
     * Not created here; subclasses assign it, typically in onQuickLoginRequired. While it is null,
     * switchAccount does nothing and onDestroy skips unregister.
     */
    protected QuickLoginUnlockContract loginPresenter;
    /**
     * 是否跳过登录逻辑, 使用自定义登录逻辑
     */
    protected boolean skipLogin = false;


    @Override
    public boolean isTranslucentSupport() {
        return false;
    };

    /**
     * 获取m站界面打开登入方式的前缀
     */
    protected abstract String[] getFrameLoginPrefixes();

    /**
     * 获取m站界面打开的前缀
     */
    protected abstract String[] getFramePrefixes();

    /**
     * Sets the layout before the login flow so progressBar exists for the callbacks.
     * onQuickLoginRequired runs before startLoginFlow, so subclass setup such as skipLogin or
     * loginPresenter is in place when the flow reads it. EventBus registration is unconditional,
     * matching the unconditional unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_login_dialog);
        progressBar = findViewById(R.id.progressBar1);

        // A subclass returning true from shouldSkipInit must start its own flow; otherwise nothing
        // is launched here.
        if (!shouldSkipInit()) {
            onQuickLoginRequired();
            startLoginFlow();
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.unregister();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 检查是否为登录到m站页面
     *
     * @return
     */
    private boolean checkLoginTarget() {
        // Precedence is fixed. A data string starting with any frame prefix returns false first,
        // even if it also matches a frame-login prefix. Otherwise the LOGIN_TO_FRAME_PAGE extra or
        // a frame-login prefix returns true.
        Intent it = getIntent();
        if (it.getDataString() != null && startsWithAny(it.getDataString(), getFramePrefixes())) {
            return false;
        }
        if (getIntent() != null && getIntent().getExtras() != null
            && getIntent().getExtras().getBoolean("LOGIN_TO_FRAME_PAGE")) { //是否是m站入口的登录
            return true;
        } else if (it.getDataString() != null && startsWithAny(it.getDataString(), getFrameLoginPrefixes())) {
            return true;
        }
        return false; //绕过m站的登录，走原来的逻辑
    }

    /**
     * Frame mode normalises the extras through prepareLoginExtras; every other case only calls the
     * onSkipLogin hook.
     */
    private void initLoginMode() {
        frameLoginMode = checkLoginTarget();
        if (frameLoginMode) {
            prepareLoginExtras();
        } else {
            onSkipLogin();
        }
    }


    /**
     * Decision order: apply the quick-login switches, set the login mode, then take the first
     * matching branch. The branches are no extras, skip-login, subclass skipLogin, forced normal
     * login, quick login, and finally the login screen.
     */
    private void startLoginFlow() {
        // With the global quick-login switch off, quick login is closed for both the regular and
        // the HK account stores before any branch is chosen.
        if (!TradeGlobalConfigManager.getInstance().isQuickLoginStatusOpen()) {
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }

        closeQuickLoginIfUnsupported();

        // Must run before the extras are read and before shouldSkipLogin. It sets frameLoginMode,
        // and in frame mode prepareLoginExtras may add "islogin" and "login_funcid" to the extras
        // read below.
        initLoginMode();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            startLoginActivity();
            return;
        }
        // shouldSkipLogin may also set loginFuncId and isStoredFuncId, which choose between the
        // two branches here.
        if (shouldSkipLogin()) {
            if (isStoredFuncId) {
                loginWithFuncId(loginFuncId);
            } else {
                finishAfterLogin();
            }
            return;
        }
        if (skipLogin) {
            return;
        }
        loginFuncId = extras.getString("login_funcid");
        // FORCE_NORMAL_LOGIN sends the user to the login screen even when quick login is
        // available.
        boolean isForceNormalLogin = extras.getBoolean("FORCE_NORMAL_LOGIN");
        if (isForceNormalLogin) {
            startLoginActivity();
            return;
        }
        // With no id supplied and quick login on, the quick-login user's id is written back into
        // the intent. Later login launches copy the intent extras, so they see it too.
        if (TextUtils.isEmpty(loginFuncId) && TradeGlobalConfigManager.getInstance().isQuickLoginStatusOpen()) {
            User user = getQuickLoginUser();
            if (null != user) {
                loginFuncId = user.getUserId();
                extras.putString("login_funcid", loginFuncId);
                getIntent().putExtras(extras);
            }
        }
        // Biometric auth needs a non-empty id that the subclass reports as quick-login enabled,
        // and the global switch must still be open.
        boolean isQuickLogin = !TextUtils.isEmpty(loginFuncId) && isQuickLoginFor(loginFuncId);
        if (isQuickLogin && TradeGlobalConfigManager.getInstance().isQuickLoginStatusOpen()) {
            startBiometricAuth();
            return;
        }
        startLoginActivity();
    }

    /**
     * 启动生物识别认证
     * 优先手势认证，否则指纹认证
     */
    protected void startBiometricAuth() {
        // A saved gesture takes priority over fingerprint; if neither is set up, nothing is
        // launched.
        if (FingerprintGestureUtil.hasSavedGesture(this)) {
            startGestureAuth();
        } else if (FingerprintGestureUtil.isFingerprintLoginEnabled(this)) {
            startFingerprintAuth();
        }
    }

    /**
     * 未设置手势且未开启指纹时，关闭已开启的快登
     */
    private void closeQuickLoginIfUnsupported() {
        // Quick login is closed only when the device has neither a saved gesture nor fingerprint
        // login enabled. Each store is closed only if it reports an open user.
        if (!FingerprintGestureUtil.hasSavedGesture(this)
                && !FingerprintGestureUtil.isFingerprintLoginEnabled(this)) {
            if (FingerprintLoginUtil.hasOpenQuickLoginUser()) {
                UserInfo.getInstance().closeAllUserQuickLogin();
            }

            if (FingerprintLoginUtil.hasOpenQuickLoginHk()) {
                HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            }
        }
    }

    /**
     * 手势认证
     */
    private void startGestureAuth() {
        // Extras from prepareIntent go in first, so the keys set after it replace any subclass
        // value with the same name.
        final Intent intent = new Intent();
        prepareIntent(intent);

        intent.putExtra("process", "process_gesture_auth");
        intent.putExtra("fg_key_account", loginFuncId);
        // 超时进入时不允许切换帐号
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // A timeout entry forbids switching accounts. Without any extras the flag is not sent
            // at all.
            boolean istimeout = bd.getBoolean("istimeout", false);
            intent.putExtra("fg_is_can_switch_account", !istimeout);
        }
        intent.setClass(this, FingerprintGestureActivity.class);
        // Clears FLAG_ACTIVITY_NEW_TASK in case prepareIntent set it. Launching for a result into
        // a new task returns a cancel result at once instead of the real one.
        intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
        startActivityForResult(intent, REQUEST_GESTURE_AUTH);
    }

    /**
     * 指纹认证
     */
    private void startFingerprintAuth() {
        // Mirrors startGestureAuth except for the process value and the request code, so changes
        // to one usually belong in both.
        final Intent intent = new Intent();
        prepareIntent(intent);
        intent.putExtra("process", "process_fingerprint_auth");
        intent.putExtra("fg_key_account", loginFuncId);
        // 超时进入时不允许切换帐号
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            boolean istimeout = bd.getBoolean("istimeout", false);
            intent.putExtra("fg_is_can_switch_account", !istimeout);
        }
        intent.setClass(this, FingerprintGestureActivity.class);
        intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
        startActivityForResult(intent, REQUEST_FINGERPRINT_AUTH);
    }


    /** 从登录界面返回 */
    private static final int REQUEST_RETRY_LOGIN = 1;
    /** 从手势认证界面返回 */
    private static final int REQUEST_GESTURE_AUTH = 0;
    /** 从指纹认证界面返回 */
    private static final int REQUEST_FINGERPRINT_AUTH = 2;

    /**
     * Routes by request code. The two auth tables share 99, 104, 114, 115 and 116. The gesture
     * table also has 110 (login screen), 102 (account switch) and 103 (handleAuthResult(true));
     * the fingerprint table has 112 (login screen) and 113 (handleAuthResult(false)). Unlisted
     * codes leave the activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GESTURE_AUTH:
                switch (resultCode) {
                    // Finishes with RESULT_CANCELED and the original intent, first opening the
                    // launcher module when notifyOnFinish is set.
                    case 99:
                        if (notifyOnFinish) {
                            launchTradeModule();
                        }
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                        break;
                    case 110:
                        startLoginActivity();
                        break;
                    case 102:
                    case 104:
                        // A missing bundle yields "", and switchAccount ignores empty ids, so
                        // nothing happens.
                        if (data != null) {
                            Bundle bd = data.getExtras();
                            String account = bd != null ? bd.getString("fg_key_account") : "";
                            switchAccount(account);
                        }
                        break;
                    case 103:
                        handleAuthResult(true);
                        break;
                    case 114:
                        startRetryLogin();
                        break;
                    case 115:
                        handleRetryResult(true);
                        break;
                    case 116:
                        handleRetryResult(false);
                        break;
                }
                break;
            case REQUEST_FINGERPRINT_AUTH:
                switch (resultCode) {
                    case 99:
                        if (notifyOnFinish) {
                            launchTradeModule();
                        }
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                        break;
                    case 112:
                        startLoginActivity();
                        break;
                    case 114:
                        startRetryLogin();
                        break;
                    case 115:
                        handleRetryResult(true);
                        break;
                    case 116:
                        handleRetryResult(false);
                        break;
                    case 113:
                        handleAuthResult(false);
                        break;
                    case 104:
                        if (data != null) {
                            Bundle bd = data.getExtras();
                            String account = bd != null ? bd.getString("fg_key_account") : "";
                            switchAccount(account);
                        }
                        break;
                }
                break;
            // Both startLoginActivity and startRetryLogin return here. RESULT_OK goes through
            // runOnUi; runOnUiThread runs at once when already on the main thread. Any other code
            // finishes directly with that code.
            case REQUEST_RETRY_LOGIN:
                if (resultCode == RESULT_OK) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            TradeEntryBaseActivity.this.finishWithResult(resultCode);
                        }
                    });
                } else {
                    finishWithResult(resultCode);
                }
                break;
        }
    }


    /**
     * Copies every current extra, including a rewritten "login_funcid", into the login activity.
     * It uses the same request code as startLoginActivity, so its result is handled the same way.
     */
    protected void startRetryLogin() {
        Intent intent = getIntent();
        Intent it = new Intent();
        if (intent != null && intent.getExtras() != null) {
            it.putExtras(intent.getExtras());
        }
        it.setClass(this, getLoginActivityClass());
        startActivityForResult(it, REQUEST_RETRY_LOGIN);
    }

    protected void startLoginActivity() {
        Intent intent = getIntent();
        Intent it = new Intent();
        if (intent != null && intent.getExtras() != null) {
            it.putExtras(intent.getExtras());
        }
        it.setClass(this, getLoginActivityClass());
        startActivityForResult(it, REQUEST_RETRY_LOGIN);
    }

    /**
     * Only when hasCustomUrl holds and CustomURL accepts the decoded "url" parameter is the URL
     * handled directly. Otherwise the incoming intent itself, with its data and extras, is
     * retargeted to the trade activity class and started.
     */
    protected void openTradeActivity() {
        if (hasCustomUrl()) {
            String url = getDecodedParam(getIntent().getData(), "url");
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
                return;
            }
        }
        Intent intent = getIntent();
        intent.setClass(this, getTradeActivityClass());
        startActivity(intent);
    }

    /**
     * Returns false without intent data. It returns true when the "notFrame" query flag is true.
     * Otherwise the result depends on the host of the parsed "url" parameter, and a missing or
     * empty parameter gives false.
     */
    private boolean hasCustomUrl() {
        if (getIntent() == null || getIntent().getData() == null) {
            return false;
        }
        if (getBooleanParam(getIntent().getData(), "notFrame")) {
            return true;
        }
        String url = getStringParam(getIntent().getData(), "url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            return uri != null && TextUtils.equals(uri.getHost(), "");
        }
        return false;
    }

    /**
     * Quietly does nothing without a presenter or for an empty account id.
     */
    private void switchAccount(String account) {
        if (loginPresenter != null && !TextUtils.isEmpty(account)) {
            loginPresenter.login(account);
        }
    }

    /**
     * 处理快登认证结果
     *
     * @param isSuccess
     */
    private void handleAuthResult(boolean isSuccess) {
        // On true, the saved fingerprint is cleared. Fingerprint auth runs again if it is still
        // enabled; otherwise the login screen opens. On false, the activity finishes cancelled.
        if (isSuccess) {
            FingerprintLoginUtil.clearFingerprint(this);
            if (FingerprintGestureUtil.isFingerprintLoginEnabled(this)) {
                startFingerprintAuth();
                return;
            }
            startLoginActivity();
            return;
        }

        if (notifyOnFinish) {
            launchTradeModule();
        }
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }


    /**
     * 处理快登重试结果
     *
     * @param isSuccess
     */
    private void handleRetryResult(boolean isSuccess) {
        // Success finishes cancelled, optionally launching the trade module. Failure closes quick
        // login for both stores and falls back to the login screen.
        if (isSuccess) {
            if (notifyOnFinish) {
                launchTradeModule();
            }
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else {
            // 关闭快登并进入登录页面
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            UserInfo.getInstance().closeAllUserQuickLogin();
            startLoginActivity();
        }
    }

    /**
     * 仅frame页面入口的登录可能跳过登录
     *
     * @return
     */
    protected boolean shouldSkipLogin() {
        // Only frame mode can return true. Example: islogin "1" and login_funcid "X", where
        // isLoginFuncId("X") is false and isFingerprintFunc("X") is true. That stores "X" and
        // returns true, so startLoginFlow calls loginWithFuncId("X"). In frame mode, any islogin
        // other than "1", including none, reaches the final return true.
        Bundle bd = getIntent().getExtras();
        if (null == bd)
            return false;
        // 1.m站跳转
        if (frameLoginMode) {
            String islogin = bd.getString("islogin");
            String funcId = bd.getString("login_funcid");
            if (!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
                if (!TextUtils.isEmpty(funcId)) {
                    if (isLoginFuncId(funcId)) {
                        return true;
                    }
                    if (isFingerprintFunc(funcId)) {
                        isStoredFuncId = true;
                        loginFuncId = funcId;
                        return true;
                    }
                    return false;
                } else {
                    // islogin is "1" but no id was supplied, so the answer rests on whether the
                    // subclass holds saved credentials.
                    return hasLoginCredentials();
                }
            }
        } else {
            // 2. 非frame页入口
            return false;
        }
        return true;
    }

    /**
     * 获取快登用户
     *
     * @return
     */
    protected abstract User getQuickLoginUser();

    /**
     * 判断是否快登
     *
     * @param funcId
     * @return
     */
    protected abstract boolean isQuickLoginFor(String funcId);

    /**
     * 判断是否登录Funcid
     *
     * @param funcId
     * @return
     */
    protected abstract boolean isLoginFuncId(String funcId);

    /**
     * 判断是否是指纹标识
     *
     * @param funcId
     * @return
     */
    protected abstract boolean isFingerprintFunc(String funcId);

    /**
     * 判断是否有保存的登录信息
     *
     * @return
     */
    protected abstract boolean hasLoginCredentials();

    /**
     * 用登录Id登录
     *
     * @param funcId
     */
    protected abstract void loginWithFuncId(String funcId);

    /**
     * Target of both startLoginActivity and startRetryLogin.
     */
    protected abstract Class<? extends Activity> getLoginActivityClass();

    /**
     * Target of openTradeActivity when no custom URL is handled.
     */
    protected abstract Class<? extends Activity> getTradeActivityClass();

    /**
     * 初始化登录流程前调用
     */
    protected abstract void onQuickLoginRequired();

    /**
     * 是否跳过初始化
     *
     * @return
     */
    protected boolean shouldSkipInit() {
        // Default runs the full login flow in onCreate.
        return false;
    }

    /**
     * Any exception returns false, including a null Uri or an opaque Uri, on which query access
     * throws. Following Uri.getBooleanQueryParameter, "false" or "0" gives false. For example,
     * ?notFrame=1 gives true and ?notFrame=false gives false.
     */
    protected boolean getBooleanParam(Uri data, String param) {
        boolean isNotFrame = false;
        try {
            isNotFrame = data.getBooleanQueryParameter(param, false);
        } catch (Exception e) {
            // No-op
        }
        return isNotFrame;
    }

    /**
     * Returns null when the parameter is absent, since getQueryParameter does. The "" default
     * survives only when an exception is caught.
     */
    protected String getStringParam(Uri data, String param) {
        String str = "";
        try {
            str = data.getQueryParameter(param);
        } catch (Exception e) {
            // No-op
        }
        return str;
    }

    /**
     * An absent parameter gives null, which makes URLDecoder throw, so the caught exception leaves
     * "". For example, "a%2Fb+c" decodes to "a/b c".
     */
    private String getDecodedParam(Uri data, String param) {
        String str = "";
        try {
            str = URLDecoder.decode(getStringParam(data, param), "UTF-8");
        } catch (Exception e) {
            // No-op
        }
        return str;
    }

    /**
     * 异常时候提示
     *
     * @param message
     */
    public void showErrorDialog(String message) {
        showDialog(message, false);
    }

    /**
     * The positive button and the dismiss listener both finish the activity. RESULT_OK is set only
     * when isSuccess is true; otherwise the current result is left unchanged.
     */
    public void showDialog(String msg, final boolean isSuccess) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil.createDialog(this,
                LocaleResources.getString("", ""), msg,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        if (isSuccess) {
                            setResult(RESULT_OK, getIntent());
                        }
                        finish();
                    }
                });
        // Only outside touches are blocked. Back still dismisses, and the dismiss listener then
        // finishes unless the activity is already finishing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isFinishing()) {
                    if (isSuccess) {
                        setResult(RESULT_OK, getIntent());
                    }
                    finish();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 弹出重试对话框
     *
     * @param errormsg
     */
    protected void showRetryDialog(String errormsg) {
        // Positive retries through the login screen. Negative finishes without setting a result.
        // setCancelable(false) also blocks the back key.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil.createDialog(this,
                LocaleResources.getString("", ""), errormsg,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        startLoginActivity();
                    }
                },
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TradeEntryBaseActivity.this.dialog.dismiss();
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示进度
     */
    @Override
    public void onRefreshStart() {
        showProgress();
    }

    /**
     * 隐藏进度并弹出重试对话框
     *
     * @param funcID
     * @param msg
     */
    @Override
    public void onEntrustResult(String funcID, String msg) {
        // Skipped once finishing, so no dialog is attached to a closing activity.
        if (isFinishing()) {
            return;
        }
        hideProgress();
        showRetryDialog(msg);
    }

    /**
     * 完成后在主线程结束当前Activity
     */
    @Override
    public void onRefreshEnd() {
        // Runs on the main thread because finishWithSuccess touches views and finishes the
        // activity.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                finishWithSuccess();
            }
        });
    }

    /**
     * Order matters: the trade activity and launcher module start before finish, and RESULT_OK is
     * set with the original intent.
     */
    private void finishWithSuccess() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        if (frameLoginMode) {
            openTradeActivity();
        }
        if (notifyOnFinish) {
            launchTradeModule();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * 隐藏进度并弹出错误对话框
     */
    @Override
    public void onDataCleared() {
        // Skipped once finishing. Otherwise it shows a non-success error dialog, whose button or
        // dismissal finishes the activity.
        if (isFinishing()) {
            return;
        }
        hideProgress();

        showErrorDialog(LocaleResources.getString("", ""));
    }

    /**
     * Hook called first by both auth launchers; the default adds nothing.
     */
    protected void prepareIntent(Intent intent) {

    }

    /**
     * 整理frame页登录参数
     */
    protected void prepareLoginExtras() {
        // Example: a data string with a frame-login prefix, ?is_trade_shortcut=true, and no
        // "islogin" extra gains islogin "1", so shouldSkipLogin enters its logged-in checks. A
        // "funcid" extra is copied over any existing "login_funcid". putExtras merges the bundle
        // back into the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        if (intent.getDataString() != null && startsWithAny(intent.getDataString(), getFrameLoginPrefixes())) {
            boolean isTradeShortcut = getBooleanParam(intent.getData(), "is_trade_shortcut");
            if (!extras.containsKey("islogin") && isTradeShortcut) {
                extras.putString("islogin", "1");
            }
        }
        if (extras.containsKey("funcid")) {
            extras.putString("login_funcid", extras.getString("funcid"));
        }
        intent.putExtras(extras);
    }

    @Override
    public void finish() {
        superFinish();
    }

    /**
     * A null runnable is ignored.
     */
    protected void runOnUi(Runnable runnable) {
        if (runnable != null) {
            runOnUiThread(runnable);
        }
    }


    /**
     * Starts the trade target and finishes without setting a result or launching the trade module.
     */
    protected void finishAfterLogin() {
        openTradeActivity();
        finish();
    }

    /**
     * The trade activity opens only for RESULT_OK in frame mode. The login result code itself is
     * passed back with the original intent.
     */
    protected void finishWithResult(int resultCode) {
        if (frameLoginMode && resultCode == RESULT_OK) {
            openTradeActivity();
        }
        if (notifyOnFinish) {
            launchTradeModule();
        }
        setResult(resultCode, getIntent());
        finish();
    }

    /**
     * Opens the launcher module with the trade URL pattern as its invoke URL.
     */
    protected void launchTradeModule() {
        Bundle bundle = new Bundle();
        bundle.putString("CONTEXT_KEY_INVOKE_URL", CustomURL.Trade.getUrlPattern());
        ModuleRouter.open(this, ModuleNames.launcherModule, "", bundle);
    }
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    protected boolean startsWithAny(String str, String[] args) {
        if (TextUtils.isEmpty(str) || args == null) {
            return false;
        }
        for (String itm : args) {
            if (str.startsWith(itm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非frame页登录时在{@code initLoginMode()}中调用
     */
    protected void onSkipLogin() {
    }
}
