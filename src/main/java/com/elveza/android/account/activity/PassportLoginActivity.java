/*
 * Runs a login screen with two modes, switched by quickLogin: account-and-password login, and
 * phone-number login that requests an activation code. It also offers third-party login buttons
 * and an assistance-login entry. onCreate can finish early, when assistance login starts directly
 * or a user is already logged in. Otherwise it reads the intent extras, builds the views and calls
 * refreshLoginView, which picks the visible layout and prefills inputs from AccountHistory. Login
 * work goes through the LoginManager instance in loginController; onResume registers status,
 * account and close callbacks on it, and those callbacks refresh it, show verification input, open
 * ActiveCodeInputActivity or finish this activity. Text watchers enable the two submit buttons
 * only while their input passes validation, and onActivityResult routes request codes 102, 112 and
 * 132 back into the controller or the location label.
 */
package com.elveza.android.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.elveza.account.AccountHistory;
import com.elveza.account.AccountManager;
import com.elveza.account.LoginHelper;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.account.util.PasswordCrypto;
import com.elveza.android.account.R;
import com.elveza.android.account.assistancelogin.AssistanceLogin;
import com.elveza.android.account.login.LoginManager;
import com.elveza.android.account.callback.AccountCallback;
import com.elveza.android.account.callback.LoginView;
import com.elveza.android.account.callback.StatusCallback;
import com.elveza.android.account.callback.VoidCallback;
import com.elveza.android.account.model.ColorClickableSpan;
import com.elveza.android.account.model.PhoneNumber;
import com.elveza.android.account.util.AccountStatusBarUtil;
import com.elveza.android.account.view.AccountPopupWindow;
import com.elveza.android.account.view.EditTextWithDelete;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.util.KeyboardUtils;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;
import com.elveza.config.AnnounceConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.passport.PassportDynConfigManager;

import java.io.Serializable;

/**
 * 登录界面
 */
public class PassportLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the tag for the back-key log line in registerKeyListener.
     */
    private static final String logTag = PassportLoginActivity.class.getSimpleName();

    private LinearLayout accountLoginLayout;

    private TextView loginTypeTitle;
    private TextView loginTypeHint;

    private EditTextWithDelete accountEdit;
    private EditTextWithDelete passwordEdit;// 密码
    private ImageView viewPasswordButton;   // 显示/隐藏密码按钮
    private ImageView arrowImage;           // 选择历史账号
    private VerifyCodeView verifyCodeView;

    private View loginButton;

    private LinearLayout activeCodeLoginLayout;

    private TextView locationText;
    private EditTextWithDelete photoNoEdit;
    private TextView activeCodeRequestButton;
    private VerifyCodeView activeCodeVerifyView;

    private TextView changeLoginWayLeftButton;
    private TextView changeLoginWayButton;

    /**
     * Assigned in initLoginController, which runs after the assistance check in onCreate, so it is
     * still null if onCreate finished early; onDestroy checks for that.
     */
    private LoginView.LoginViewHandler loginController;
    /**
     * Read from the OPEN_ACTIVE_CODE_LOGIN_ITEM extra; when false, quickLogin is forced false,
     * toggleLoginMode does nothing, and the change-way button opens the register page instead of
     * switching modes.
     */
    private boolean openActiveCodeLoginItem = true;
    private boolean quickLogin = true;  // 唯客登录
    private boolean skipAutoLogin = false;
    private EmAppLoginEventInfo loginEventInfo;

    /**
     * When true, fillAccountInfo prefills from history index 1 instead of 0, and the fallback
     * lookup uses index 0.
     */
    private boolean changeAccountFlag = false;//用于切换账号登录

    /**
     * Captured in doAccountLogin so that the status callbacks can request a fresh verification
     * code for the account that was actually submitted.
     */
    private String currentAccount;

    /**
     * Attached to the account, password and verification-code fields, so that an edit in any of
     * them re-runs updateLoginButtonState.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateLoginButtonState();
        }
    };

    /**
     * Added to the controller in registerCallbacks and removed in onDestroy; when the controller
     * completes, this activity closes.
     */
    private final VoidCallback loginCloseListener = new VoidCallback() {
        @Override
        public void onComplete() {
            PassportLoginActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands off to assistance login unless this launch came from assistance itself, which
        // keeps the two screens from bouncing to each other. Because of short-circuiting,
        // startLogin runs only when the first two checks pass, and a successful start closes this
        // screen.
        if (!TextUtils.equals(getIntent().getStringExtra("extra_caller"), "assistance")
                && AssistanceLogin.shouldStartDirectly()
                && AssistanceLogin.startLogin(getIntent())) {
            finish();
            return;
        }

        // The controller has to be bound before the logged-in check because getRequestCode reads
        // from it; request code 5 exits through finishLogin so the controller finishes too, and
        // other codes just close the screen.
        initLoginController();
        if (AccountManager.isLoggedIn()) {
            if (loginController.getRequestCode() == 5) {
                finishLogin();
                return;
            } else {
                finish();
                return;
            }
        }

        // Extras are applied before initViews because refreshLoginView reads quickLogin and
        // openActiveCodeLoginItem.
        applyIntentExtras(getIntent());
        if (getIntent().getBooleanExtra("register", false)) {
            openRegisterPage();
        }

        // Overrides whatever applyIntentExtras derived from the last login type, so assistance
        // callers start in the phone-code mode.
        if (TextUtils.equals(getIntent().getStringExtra("extra_caller"), "assistance")) {
            quickLogin = true;
        }

        // Cleared here so that onResume re-runs the controller refresh for a weixin token until a
        // callback sets the flag again.
        LoginHelper.wxLoginCallbackReceived = false;
        initViews();
        refreshLoginView();
        // Runs after the views exist; if the privacy agreement is declined, the screen finishes.
        checkPrivacy();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        AccountStatusBarUtil.applyStatusBarColor(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are registered on every resume, so the controller reports back to the visible
        // instance of this screen.
        registerCallbacks();

        String tokenString = loginController.getToken();
        // The token compared here is the same marker string that doAccountLogin passes to
        // showMessage, so returning to the screen after a password attempt refreshes the
        // controller unless skipAutoLogin is set.
        if (tokenString != null && tokenString.equals("eastmoney") && !skipAutoLogin) {
            loginController.refresh();
        }

        if (tokenString != null && tokenString.equals("weixin") && !LoginHelper.wxLoginCallbackReceived) {
            loginController.refresh();
        }

        // If a login completed while the screen was in the background, close it when the
        // controller agrees; otherwise stop the controller's loading state and dismiss it.
        if (AccountManager.isLoggedIn() && !skipAutoLogin) {
            if (loginController.isLoggedIn()) {
                finishLogin();
            } else {
                loginController.setLoading(false);
                loginController.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when onCreate finished before initLoginController ran.
        if (loginController != null) {
            loginController.removeCallback(loginCloseListener);
            loginController.attachActivity(this);
        }
        com.vellebex.android.socialsdk.SocialEntry.saveSsoAccount();
        super.onDestroy();
    }

    /**
     * 后退键直接关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are swallowed while the screen is closing; the first back press (repeat count
        // 0) closes the screen directly instead of using the default back handling.
        if (this.isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void applyIntentExtras(Intent intent) {
        // quickLogin follows the last login type: for example, an empty type, "phone" or
        // "assistance" gives true, and any other stored type gives false. When the active-code
        // item is disabled, it is false whatever was stored.
        changeAccountFlag = intent.getBooleanExtra("CHANGE_ACCOUNT_FLAG", false);
        openActiveCodeLoginItem = intent.getBooleanExtra("OPEN_ACTIVE_CODE_LOGIN_ITEM", true);
        if (openActiveCodeLoginItem) {
            String lastLoginAccountType = AccountManager.getLastLoginType();
            quickLogin = TextUtils.isEmpty(lastLoginAccountType) ||
                    TextUtils.equals(lastLoginAccountType, "phone") ||
                    TextUtils.equals(lastLoginAccountType, "assistance");//初次登录或依据上次登录方式判断quickLogin;
        } else {
            quickLogin = false;
        }
    }


    private void checkPrivacy() {
        // If the agreement is already accepted, go straight to the phone-state check; otherwise
        // ask for it, and re-check isAgreed in the callback rather than trusting allGranted.
        if (PrivacyManager.getInstance().isAgreed()) {
            //已同意隐私协议，获取电话状态权限
            requestPhoneStatePermission();
        } else {
            //未同意隐私协议，请求获取授权
            PermissionRequester.requestPrivacyAgreement(this, PrivacyLevel.PARTIAL_NORMAL_NONE, false, new PermissionRequester.PermissionResultCallback() {
                @Override
                public void onResult(boolean allGranted) {
                    if (PrivacyManager.getInstance().isAgreed()) {
                        //已同意隐私协议，获取电话状态权限
                        requestPhoneStatePermission();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private void requestPhoneStatePermission() {
        // Both callbacks set the same preference, so after either outcome this request is not
        // repeated on later launches. It is also skipped when AssistanceLogin reports that no
        // phone permission is needed.
        if (!PreferenceUtil.getBoolean("key_checked_read_phone_state", false) && AssistanceLogin.needPhonePermission()) {
            PermissionRequester.checkPhoneStatePermission(this, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.putBoolean("key_checked_read_phone_state", true);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    PreferenceUtil.putBoolean("key_checked_read_phone_state", true);
                }
            });
        }
    }

    // 初始化布局
    private void initViews() {
        // The layout must be set before any findViewById; the init calls below only wire views,
        // and mode and prefill are applied later by refreshLoginView.
        setContentView(R.layout.account_activity_sync_login);
        View back = this.findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        loginTypeTitle = (TextView) findViewById(R.id.login_type_title);
        loginTypeHint = (TextView) findViewById(R.id.login_type_hint);

        initAccountViews();
        initActiveCodeViews();

        initThirdLoginButtons();
        initChangeLoginWayViews();
        initAgreementText();
    }

    private void initAccountViews() {
        accountLoginLayout = this.findViewById(R.id.ll_em_account_login);

        accountEdit = findViewById(R.id.et_account);
        accountEdit.addTextChangedListener(inputWatcher);

        passwordEdit = findViewById(R.id.et_password);
        passwordEdit.addTextChangedListener(inputWatcher);

        arrowImage = findViewById(R.id.img_arrow);

        viewPasswordButton = findViewById(R.id.iv_view_password);
        viewPasswordButton.setOnClickListener(this);

        verifyCodeView = findViewById(R.id.verifyCodeView);
        // Linking the account field lets the verification view decide per account whether a code
        // is needed, which isLoginInputValid relies on.
        verifyCodeView.setAccountEditText(accountEdit);
        verifyCodeView.getVerifyCodeEditText().addTextChangedListener(inputWatcher);

        View forgetPassword = findViewById(R.id.tv_forgetpassword);
        forgetPassword.setOnClickListener(this);

        // 密码登录登录按钮
        loginButton = findViewById(R.id.tv_account_login);
        loginButton.setOnClickListener(this);
    }

    private void initActiveCodeViews() {
        activeCodeLoginLayout = findViewById(R.id.ll_active_code_login);

        View locationChose = findViewById(R.id.rl_chose_location);
        locationChose.setOnClickListener(this);

        locationText = (TextView) findViewById(R.id.tv_chose_location);
        photoNoEdit = findViewById(R.id.et_photo_no);
        // This watcher reformats the phone number and keeps the code-request button state in step
        // with the input.
        photoNoEdit.addTextChangedListener(new PhoneNumberWatcher());

        activeCodeRequestButton = (TextView) findViewById(R.id.tv_active_code_request);
        activeCodeRequestButton.setOnClickListener(this);
    }

    private void fillAccountInfo() {
        // Example: with two history entries and changeAccountFlag set, index 1 is used and the
        // arrow is shown; with one entry and index 0 there is nothing else to pick, so the arrow
        // is hidden.
        int accountIndex = changeAccountFlag ? 1 : 0;
        String account = AccountHistory.getInstance().getAccount(accountIndex);
        String locationCode = AccountHistory.getInstance().getLocationCode(accountIndex);

        int accountCount = AccountHistory.getInstance().getCount();

        if (accountCount == 0 || (accountCount == 1 && accountIndex == 0)) {
            arrowImage.setVisibility(View.GONE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setOnClickListener(this);
        }

        // In phone-code mode both fields are filled from the same history entry; focus moves to
        // the phone field when no number could be extracted.
        if (quickLogin) {
            // 唯客登录
            accountEdit.setText(account);
            locationText.setText(String.format("",
                    PasswordCrypto.toLocationCode(locationCode)));
            String photoNo = PasswordCrypto.extractPhoneNumber(account, locationCode);
            photoNoEdit.setText(photoNo);
            if (StringUtils.isEmpty(photoNo)) {
                photoNoEdit.requestFocus();
            }

        } else {
            // 通行证登录
            String activeCodeAccount = account;
            // If the chosen entry has no stored or guessable location code, the other history
            // entry and its code are used for the phone field. If that entry is empty too, the
            // location code stays empty and the phone field gets the other entry's value.
            if (openActiveCodeLoginItem) {
                if (StringUtils.isEmpty(locationCode)) {
                    locationCode = PasswordCrypto.guessLocationCode(locationCode, account);
                    if (StringUtils.isEmpty(locationCode)) {
                        // 当前账号无法确定区号时，改用另一个历史账号
                        int otherAccountIndex = !changeAccountFlag ? 1 : 0;
                        String otherAccount = AccountHistory.getInstance().getAccount(otherAccountIndex);
                        activeCodeAccount = otherAccount;
                        if (StringUtils.isNotEmpty(otherAccount)) {
                            locationCode = PasswordCrypto.guessLocationCode(AccountHistory.getInstance().getLocationCode(otherAccountIndex), otherAccount);
                        }
                    } else {
                        activeCodeAccount = account;
                    }
                }
                locationText.setText(String.format("",
                        PasswordCrypto.toLocationCode(locationCode)));
                String activeCodeAccountText = PasswordCrypto.extractPhoneNumber(activeCodeAccount, locationCode);
                photoNoEdit.setText(activeCodeAccountText);
            }
            // The account field gets focus when empty; otherwise focus goes to the password field,
            // since the account is already prefilled.
            accountEdit.setText(account);
            if (StringUtils.isEmpty(account)) {
                accountEdit.requestFocus();
            } else {
                passwordEdit.requestFocus();
            }
        }
    }

    private void initChangeLoginWayViews() {
        changeLoginWayLeftButton = findViewById(R.id.change_login_way_btn_left);
        changeLoginWayLeftButton.setOnClickListener(this);

        changeLoginWayButton = findViewById(R.id.tv_change_login_way);
        changeLoginWayButton.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateLoginWayLayout() {
        // With assistance enabled, the left button appears and the change-way button moves to the
        // right edge; otherwise it is re-centred. removeRule needs API 17, which is why
        // refreshLoginView suppresses NewApi.
        if (AccountConfig.assistanceConfig.get().isMainSwitch()) {
            changeLoginWayLeftButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) changeLoginWayButton.getLayoutParams();
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            changeLoginWayButton.setLayoutParams(params);
        } else {
            changeLoginWayLeftButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams changeLoginWayButtonLp = (RelativeLayout.LayoutParams) changeLoginWayButton.getLayoutParams();
            changeLoginWayButtonLp.removeRule(RelativeLayout.CENTER_VERTICAL);
            changeLoginWayButtonLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            changeLoginWayButtonLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            changeLoginWayButton.setLayoutParams(changeLoginWayButtonLp);
            if (!openActiveCodeLoginItem) {
                changeLoginWayButton.setText(LocaleResources.getString(""));
            }
        }
    }

    // 通行证登录/唯客登录切换
    private void toggleLoginMode() {
        // Does nothing when the active-code item is disabled, which keeps quickLogin false in that
        // case.
        if (openActiveCodeLoginItem) {
            quickLogin = !quickLogin;
            refreshLoginMode();
        }
    }

    private void refreshLoginMode() {
        // The event is logged for the mode being entered; one layout is shown and the other
        // hidden, so only one form is visible.
        logEvent(quickLogin ? "dl.openquicklogin" : "dl.openlogin");
        if (quickLogin) {
            showQuickLoginLayout();
            hideAccountLoginLayout();
        } else {
            hideQuickLoginLayout();
            showAccountLoginLayout();
        }
    }

    private void showQuickLoginLayout() {
        activeCodeLoginLayout.setVisibility(View.VISIBLE);
        changeLoginWayButton.setText(LocaleResources.getString(""));
        loginTypeTitle.setText(LocaleResources.getString(""));
        loginTypeHint.setVisibility(View.VISIBLE);
        photoNoEdit.requestFocus();
    }

    private void hideQuickLoginLayout() {
        activeCodeLoginLayout.setVisibility(View.GONE);
        loginTypeHint.setVisibility(View.GONE);
    }

    private void showAccountLoginLayout() {
        accountLoginLayout.setVisibility(View.VISIBLE);
        changeLoginWayButton.setText(LocaleResources.getString(""));
        loginTypeTitle.setText(LocaleResources.getString(""));

        // Entering password mode always resets the password to masked and puts the cursor at the
        // end, whatever state the eye toggle was left in.
        viewPasswordButton.setSelected(false);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.setSelection(passwordEdit.getText().length());
        if (StringUtils.isEmpty(accountEdit.getText().toString())) {
            accountEdit.requestFocus();
        } else {
            passwordEdit.requestFocus();
        }
    }

    private void hideAccountLoginLayout() {
        accountLoginLayout.setVisibility(View.GONE);
    }

    private void initThirdLoginButtons() {
        //QQListener
        findViewById(R.id.img_qq).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);

        //SinaListener
        findViewById(R.id.img_sina).setOnClickListener(this);
        findViewById(R.id.tv_sina).setOnClickListener(this);

        //WXListener
        findViewById(R.id.img_wx).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
    }

    private void initThirdLoginVisibility() {
        // Package rules run first and the intent's display controller can then hide more; neither
        // step shows a button again.
        hideThirdLoginByPackage();
        applyLoginDisplayController();
    }

    private void applyLoginDisplayController() {
        // Ignored unless the extra is a LoginHelper.LoginDisplayController; each flag that is
        // false hides its provider's row.
        Serializable flag = getIntent().getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG");
        if (flag instanceof LoginHelper.LoginDisplayController) {
            LoginHelper.LoginDisplayController displayController = (LoginHelper.LoginDisplayController) flag;
            if (!displayController.isDisplayWechatFlag()) {
                findViewById(R.id.rl_weixin).setVisibility(View.GONE);
            }

            if (!displayController.isDisplayQQFlag()) {
                findViewById(R.id.rl_qq).setVisibility(View.GONE);
            }

            if (!displayController.isDisplaySinaFlag()) {
                findViewById(R.id.rl_sina).setVisibility(View.GONE);
            }

        }
    }

    private void hideThirdLoginByPackage() {
        // The berlin package keeps every provider, the four listed packages hide QQ and weixin,
        // and any other package hides the whole third-party row. INVISIBLE keeps the row's space
        // in the layout.
        switch (this.getPackageName()) {
            case "com.elveza.android.berlin":
                break;
            case "com.elveza.android.tokyo":
            case "com.elveza.android.gubaproj":
            case "com.elveza.android.hongkong":
            case "com.elveza.android.newyork":
                findViewById(R.id.rl_qq).setVisibility(View.GONE);
                findViewById(R.id.rl_weixin).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.ll_third_login).setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void initAgreementText() {
        TextView agreementView = (TextView) findViewById(R.id.eastmoney_agreement);
        // A transparent highlight stops the tapped link from being tinted after a click.
        agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        String agreementPre = LocaleResources.getString("");
        String agreementSuffix = LocaleResources.getString("");

        // Only the suffix range, from agreementPre.length() to the combined length, is clickable;
        // LinkMovementMethod below is required for the span to receive taps.
        SpannableString spanString = new SpannableString(agreementPre + agreementSuffix);
        ColorClickableSpan span = new ColorClickableSpan(ResourceUtil.getColor(R.color.em_skin_color_157),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping does nothing when no agreement URL is configured; otherwise the
                        // URL is opened through the h5 module.
                        String url = AnnounceConfig.getServiceAgreementUrl();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("supportThemeType", "");
                        ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
                    }
                });
        spanString.setSpan(span, agreementPre.length(), agreementPre.length() + agreementSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(spanString);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The mode is set before fillAccountInfo, so the focus requests made while filling the fields
     * come last and win.
     */
    @SuppressLint("NewApi")
    private void refreshLoginView() {
        refreshLoginMode();
        initThirdLoginVisibility();
        updateLoginWayLayout();
        fillAccountInfo();
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_chose_location) {
            Intent intent = new Intent(this, ChoseLocationActivity.class);
            // Request code 132 is handled in onActivityResult, which writes the chosen location
            // into the label.
            startActivityForResult(intent, 132);

        } else if (i == R.id.tv_change_login_way) {
            // The same button either toggles between the two modes or, when the active-code item
            // is off, logs dl.mianfei and opens registration.
            if (openActiveCodeLoginItem) {
                toggleLoginMode();
            } else {
                logEvent("dl.mianfei");
                openRegisterPage();
            }

        } else if (i == R.id.tv_account_login) {
            doAccountLogin();

        } else if (i == R.id.tv_active_code_request) {
            requestActiveCode();

        } else if (i == R.id.img_sina || i == R.id.tv_sina) {
            loginController.launchActivityForResult(this, 1);

        } else if (i == R.id.img_qq || i == R.id.tv_qq) {
            loginController.launchActivityForResult(this, 3);

        } else if (i == R.id.img_wx || i == R.id.tv_wx) {
            loginController.launchActivityForResult(this, 2);

        } else if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.img_arrow) {
            showLocationPopup();

        } else if (i == R.id.tv_forgetpassword) {
            logEvent("");
            Intent forgetPwdIntent =
                    ModuleRouter.getService(H5Activity2.class).createIntent();
            forgetPwdIntent.putExtra("url",
                    PassportDynConfigManager.getInstance().getUrl("", null));
            startActivity(forgetPwdIntent);

        } else if (i == R.id.iv_view_password) {
            // Toggles between plain and masked text, with the button's selected state tracking
            // visibility; the cursor is moved to the end because changing the transformation
            // method resets the selection.
            if (passwordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                viewPasswordButton.setSelected(false);
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                viewPasswordButton.setSelected(true);
            }
            passwordEdit.setSelection(passwordEdit.getText().length());

        } else if (i == R.id.change_login_way_btn_left) {
            // The left button starts assistance login: it fails fast without a network, and asks
            // for phone permission first when AssistanceLogin requires it. A failed start shows a
            // tip rather than leaving the screen.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                KeyboardUtils.showTip(LocaleResources.getString(""));
                return;
            }

            if (AssistanceLogin.needPhonePermission()) {
                PermissionRequester.requestPhonePermission(this, new PermissionRequester.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        if (allGranted) {
                            if (!AssistanceLogin.startLogin(getIntent())) {
                                KeyboardUtils.showTip(LocaleResources.getString(""));
                            }
                        } else {
                            //未授予电话权限
                            ToastUtil.show(LocaleResources.getString(""));
                        }
                    }
                });
            } else {
                if (!AssistanceLogin.startLogin(getIntent())) {
                    KeyboardUtils.showTip(LocaleResources.getString(""));
                }
            }
        }
    }

    private void requestActiveCode() {
        // The input is validated before anything is sent; an invalid number shows a toast and
        // leaves the button listener untouched.
        String locationCode = getLocationCode();
        String phoneNumber = getPhoneNumber();
        if (!PasswordCrypto.isValidPhoneNumber(locationCode, phoneNumber)) {
            ToastUtil.show(LocaleResources.getString(""));
            return;
        }

        if (NetworkUtil.isNetworkAvailable()) {
            loginController.sendActiveCode(new PhoneNumber(locationCode, phoneNumber));
        } else {
            ToastUtil.show(LocaleResources.getString(""));
        }

        // After a valid tap the click listener is removed, whether or not a request went out, and
        // restored 500 ms later only if the phone input is still valid; this blocks double taps.
        activeCodeRequestButton.setOnClickListener(null);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delayed task can run after the screen has started closing, so it stops
                    // there.
                    if (PassportLoginActivity.this.isFinishing() ||
                            loginButton == null) {
                        return;
                    }
                    if (isActiveCodeInputValid()) {
                        activeCodeRequestButton.setOnClickListener(PassportLoginActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void doAccountLogin() {
        // The account is stored in currentAccount for the callbacks, and the shared event info
        // gets login type 1 and the start time before the request.
        currentAccount = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        loginController.setTitle(LocaleResources.getString(""));
        logEvent("dl.login");
        loginController.showMessage("eastmoney");
        loginEventInfo.setLoginType(1);
        loginEventInfo.setSpendTime(System.currentTimeMillis());

        // Accounts that need a verification code go through the extra-code API with the code and
        // its contexts from verifyCodeView. Only the plain path starts the login event timing, so
        // endStep in showVerifyCodeInput refers to a step begun here.
        if (verifyCodeView.isNeedVCode(currentAccount)) {
            AccountLoginApi.getInstance()
                    .loginByEMAccountLoginExtraVerifyCode(currentAccount, PasswordCrypto.encryptPassword(password, false),
                            verifyCodeView.getVerifyCode(), verifyCodeView.getVerifyCodeContext(),
                            verifyCodeView.getLoginVerifyApiContext());
        } else {
            LogEventReporter.begin(BaseActionEvent.EVENT_LOGIN);
            LogEventReporter.beginStep(BaseActionEvent.EVENT_LOGIN, BaseActionEvent.STEP_LOGIN_REQUEST);

            loginEventInfo.setLoginAccount(currentAccount);
            AccountLoginApi.getInstance().loginByEMAccount(currentAccount, PasswordCrypto.encryptPassword(password, false));
        }

        // The button is disabled for 500 ms to absorb repeat taps, then re-enabled only if the
        // inputs are still valid.
        loginButton.setEnabled(false);
        // 延迟后按输入状态恢复登录按钮
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PassportLoginActivity.this.isFinishing()
                            || loginButton == null) {
                        return;
                    }
                    if (isLoginInputValid()) {
                        loginButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private boolean isLoginInputValid() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Example: account "a" and password "p" pass when no code is needed; if the account needs
        // a code and the code field is empty, the result is false.
        return account.length() > 0 && password.length() > 0 &&
                (!verifyCodeView.isNeedVCode(account) ||
                        verifyCodeView.isNeedVCode(account) && verifyCodeView.getVerifyCode().length() > 0);
    }

    private void updateLoginButtonState() {
        if (isLoginInputValid()) {
            loginButton.setAlpha(1.0f);
            loginButton.setEnabled(true);
        } else {
            // Invalid input dims the button to 0.6 alpha and disables it; valid input restores
            // full opacity.
            loginButton.setAlpha(0.6f);
            loginButton.setEnabled(false);
        }
    }

    private void updateActiveCodeButtonState() {
        if (isActiveCodeInputValid()) {
            activeCodeRequestButton.setAlpha(1.0f);
            activeCodeRequestButton.setEnabled(true);
        } else {
            activeCodeRequestButton.setAlpha(0.6f);
            activeCodeRequestButton.setEnabled(false);
        }
    }

    private boolean isActiveCodeInputValid() {
        // Uses the same check as requestActiveCode, so the button cannot be enabled for a number
        // that a tap would reject.
        return PasswordCrypto.isValidPhoneNumber(getLocationCode(), getPhoneNumber());
    }

    public void setLocationText(String locationCode) {
        locationText.setText(String.format("", locationCode));
    }

    /**
     * An empty label falls back to "86"; otherwise the first character of the label is dropped, so
     * a label "+1234" yields "1234".
     */
    private String getLocationCode() {
        String locationCode = locationText.getText().toString();
        if (StringUtils.isEmpty(locationCode)) {
            return "86";
        }
        return locationCode.substring(1);
    }

    private String getPhoneNumber() {
        String inputPhoneNo = photoNoEdit.getText().toString();
        // Applies the same stripPhoneNumber step that PhoneNumberWatcher uses before reformatting,
        // so validation and the request do not use the formatted display text.
        return PasswordCrypto.stripPhoneNumber(inputPhoneNo);
    }

    private void showLocationPopup() {
        // The arrow points up while the popup is open, and the dismiss listener turns it back
        // down. Each item's tag is an Integer index into AccountHistory; picking an item clears
        // the password and moves focus there.
        arrowImage.setImageResource(R.drawable.account_login_arrow_up);
        final AccountPopupWindow popup = new AccountPopupWindow(this);
        popup.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = ((Integer) v.getTag()).intValue();
                accountEdit.setText(AccountHistory.getInstance().getAccount(index));
                passwordEdit.setText("");
                passwordEdit.requestFocus();
                popup.dismiss();
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.account_login_arrow_down);
            }
        });
        popup.show(accountEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the social SDK according to which provider token the controller
        // holds, before the request-code branches below.
        if ("tencent".equals(loginController.getToken())) {
            com.vellebex.android.socialsdk.SocialEntry.onSsoResult(requestCode, resultCode, data);
        }
        if ("sina".equals(loginController.getToken())) {
            com.vellebex.android.socialsdk.SocialEntry.onActivityResult(PassportLoginActivity.this, requestCode, resultCode, data);
        }
        // Code 102 comes from openRegisterPage; a returned api_context is exchanged for
        // credentials through getUserCredential.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK && data != null) {
                String apiContext = data.getStringExtra("api_context");
                if (StringUtils.isNotEmpty(apiContext)) {
                    loginController.setTitle(LocaleResources.getString(""));
                    AccountLoginApi.getInstance().getUserCredential(apiContext);
                }
            }
        }
        // Example: if data is null and the real-name tip config is 2, the login state is cleared
        // instead of dismissing the controller. If BIND_PHONE_STATE is true, the controller is
        // dismissed whatever the config.
        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                loginController.refresh();
                boolean isBindPhoneState = data == null ? true : !data.getBooleanExtra("BIND_PHONE_STATE", false);
                if (isBindPhoneState && AccountConfig.newUserRealNameTipOpt.getCurrentConfig() == 2) {
                    AccountManager.setLoginState(false);
                } else {
                    loginController.dismiss();
                }
            }
        }
        // Code 132 comes from the location picker; after the label changes the login button state
        // is re-checked. The code-request button is re-checked only on the next phone-number edit.
        if (requestCode == 132) {
            if (resultCode == RESULT_OK && data != null) {
                setLocationText(data.getStringExtra("LOCATION_NO"));
                updateLoginButtonState();
            }
        }
    }

    private void initLoginController() {
        // The intent is handed to the controller before binding, and the event info returned here
        // is the object that doAccountLogin fills in.
        loginController = LoginManager.getInstance();
        loginController.handleIntent(getIntent());
        loginController.bindActivity(this);
        loginEventInfo = loginController.getEventInfo();
    }

    private void registerCallbacks() {
        registerKeyListener();
        registerLoginCallback();
        registerActiveCodeCallback();
        loginController.addCallback(loginCloseListener);
    }

    /**
     * The key listener goes on the controller's DialogInterface. If both the account manager and
     * the controller report a login, back finishes the login; otherwise a half-set login state is
     * cleared and the screen closes. Returning false lets the dialog also handle the key.
     */
    private void registerKeyListener() {
        loginController.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (AccountManager.isLoggedIn() && loginController.isLoggedIn()) {
                        finishLogin();
                    } else {
                        if (AccountManager.isLoggedIn()) {
                            Logger.log(logTag, "login: double click backKey setLoginState:false" + "uid=" + AccountManager.currentUser.getUID());
                            AccountManager.setLoginState(false);
                        }
                        PassportLoginActivity.this.finish();
                    }
                }
                return false;
            }
        });
    }

    private void registerLoginCallback() {
        loginController.addStatusCallback(new StatusCallback() {
            @Override
            public void onStatusCode(int i) {
                // A status code resets the verification view's login-verify data.
                if (PassportLoginActivity.this.verifyCodeView != null) {
                    PassportLoginActivity.this.verifyCodeView.setLoginVerifyPo(null, null, null);
                }
            }

            @Override
            public void onResult(int statusCode, String errorMsg, @Nullable String apiContext) {
                // A non-empty apiContext means the server wants a code: the verify input is shown.
                // Otherwise status 1006 deletes the saved SSO account, a fresh code is fetched
                // when one is required, and the error shows as the subtitle.
                loginController.refresh();
                if (StringUtils.isNotEmpty(apiContext)) {
                    showVerifyCodeInput("LoginMobileV2", apiContext);
                } else {
                    if (statusCode == 1006) {
                        com.vellebex.android.socialsdk.SocialEntry.deleteSsoAccount(AppContextHolder.getContext());
                    }
                    if (verifyCodeView.isNeedVCode(PassportLoginActivity.this.currentAccount)) {
                        // 验证码出错时，刷新验证码
                        verifyCodeView.sendGetVCodeRequest(currentAccount);
                    }
                    loginController.setSubtitle(errorMsg);
                    LogEventReporter.end(BaseActionEvent.EVENT_LOGIN, AccountManager.currentUser.getUID());
                }
            }

            @Override
            public void onMessage(String message) {
                // Message results follow the same path as error results: refresh, renew the code
                // if required, show the text and end the login event.
                loginController.refresh();
                if (verifyCodeView.isNeedVCode(PassportLoginActivity.this.currentAccount)) {
                    // 验证码出错时，刷新验证码
                    verifyCodeView.sendGetVCodeRequest(currentAccount);
                }
                loginController.setSubtitle(message);
                LogEventReporter.end(BaseActionEvent.EVENT_LOGIN, AccountManager.currentUser.getUID());
            }
        });

    }

    private void registerActiveCodeCallback() {
        loginController.addAccountCallback(new AccountCallback() {
            @Override
            public void onLogin(PhoneNumber phoneNumber) {
                ToastUtil.show(LocaleResources.getString(""));
                ActiveCodeInputActivity.start(PassportLoginActivity.this, phoneNumber);
            }

            @Override
            public void onLoginWithToken(final PhoneNumber phoneNumber, String from, String token) {
                // If a verification step is required, a dialog opens, and its success result is
                // passed to setAccountCredentials; cancelling drops the dialog reference.
                // Otherwise the token text is shown as a toast, and an open dialog is asked to
                // request a new code.
                if (AccountEventHandler.isVerifyCodeRequired(from)) {
                    String displayNumber = phoneNumber.getDisplayNumber();
                    activeCodeVerifyView = VerifyCodeView.showDialog(PassportLoginActivity.this,
                            "SendActiveCodeForLogin", displayNumber, displayNumber,
                            new VerifyCodeView.OnBackListener() {
                                @Override
                                public void onBack(boolean success, String validateCode, String vcTxt) {
                                    if (!success) {
                                        activeCodeVerifyView = null;
                                        return;
                                    }
                                    loginController.setAccountCredentials(phoneNumber, validateCode, vcTxt);
                                }
                            });
                } else {
                    ToastUtil.show(token);
                    if (activeCodeVerifyView != null) {
                        activeCodeVerifyView.sendGetVCodeRequest(activeCodeVerifyView.getCurrentAccountValue());
                    }
                }
            }

            @Override
            public void onLogout(PhoneNumber phoneNumber) {
                ToastUtil.show(LocaleResources.getString(""));
            }
        });
    }

    private void showVerifyCodeInput(final String vcode, final String txt) {
        // Posting to the UI thread makes the step logging and the verification view update run
        // there, whatever thread called in.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEventReporter.endStep(BaseActionEvent.EVENT_LOGIN, BaseActionEvent.STEP_LOGIN_REQUEST, true);
                LogEventReporter.beginStep(BaseActionEvent.EVENT_LOGIN, BaseActionEvent.STEP_VERIFY_CODE);
                if (verifyCodeView != null) {
                    verifyCodeView.setLoginVerifyPo(vcode, txt, currentAccount);
                }
            }
        });
    }

    private void openRegisterPage() {
        // Opened with request code 102 so that onActivityResult can pick up the api_context the
        // page returns.
        Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(this);
        Bundle bundle = new Bundle();
        bundle.putString("url", PassportDynConfigManager.getInstance().getUrl("Register"
                , null));
        intent.putExtras(bundle);
        startActivityForResult(intent, 102);
    }

    private void logEvent(String tag) {
        EMLogEvent.w(this, tag);
    }

    private void finishLogin() {
        // The controller is told first, then the screen closes.
        loginController.finishActivity(this);
        finish();
    }

    private class PhoneNumberWatcher implements TextWatcher {

        /**
         * Holds the last text this watcher produced, so the onTextChanged call triggered by its
         * own setText returns early instead of looping.
         */
        private String lastFormattedText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence != null) {
                String text = charSequence.toString();
                if (TextUtils.equals(text, lastFormattedText)) {
                    return;
                }

                String locationCode = getLocationCode();
                // Formatting applies only when PasswordCrypto.isEncrypted accepts the location
                // code; otherwise the raw text is just remembered.
                boolean isSupportFormat = PasswordCrypto.isEncrypted(locationCode);
                if (isSupportFormat) {
                    String raw = PasswordCrypto.stripPhoneNumber(text);
                    String formatted = PasswordCrypto.formatPhoneNumber(locationCode, raw);
                    if (!TextUtils.equals(formatted, text)) {
                        photoNoEdit.setText(formatted);
                        // Moves the cursor to the end after the text is replaced, so typing
                        // continues after the reformatted number.
                        photoNoEdit.setSelection(formatted.length());
                    }
                    lastFormattedText = formatted;
                } else {
                    lastFormattedText = text;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each phone edit re-evaluates the code-request button through
            // updateActiveCodeButtonState.
            updateActiveCodeButtonState();
        }
    }

}
