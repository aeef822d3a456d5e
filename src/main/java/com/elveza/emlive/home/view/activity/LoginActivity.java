/*
 * Signs a user in with an account and password and handles a captcha round when the server asks
 * for one. A login click calls the account service, and results come back as AccountEvent objects
 * posted on the EventBus: type 2 carries a LoginResponse, type 20 carries captcha image bytes and
 * a token. A response code of 34 opens the captcha dialog and fetches an image, and the dialog's
 * confirm button logs in again with the code, token and apiContext. Successful logins store the
 * account through handleLoginSuccess and close the screen. Registration in onCreate and
 * unregistration in onDestroy bound the event subscription to this activity's life.
 */
package com.elveza.emlive.home.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.animation.ViewAnimator;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.ui.AccountCache;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.DeviceUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 理财帐号登录方式
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private ProgressWheel progressWheel;

    /**
     * Trimmed inputs from the last login click, kept so that loginWithVerifyCode can resend the
     * same credentials from the dialog.
     */
    private String account;
    private String password;
    private String verifyCode;
    /**
     * Set from the token of a successful type-20 event and sent back along with the typed code.
     */
    private String captchaToken;

    private MaterialDialog verifyDialog;
    private ImageView verifyCodeImage;
    private EditText verifyCodeInput;
    private LoadingButton verifyCodeLoading;
    /**
     * Taken from the code-34 response and passed to every captcha request and to
     * loginWithVerifyCode.
     */
    private String apiContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the logged-in check means that even the early-finish path is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login_emaccount);


        // An account that is already logged in is stored again and the screen closes at once,
        // without showing the form.
        if (AccountManager.isLoggedIn()) {
            handleLoginSuccess(AccountManager.getAccount());
            finish();
        }

    }

    @Override
    public void initData() {
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.login);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initListeners() {
        // applyStatusBarColor, run after each edit of either field, keeps the login button enabled
        // only while both fields hold text.
        KeyboardUtil.showKeyboard(accountInput);
        accountInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                applyStatusBarColor();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                applyStatusBarColor();
            }
        });
        loginButton.setOnClickListener(this);
        progressWheel.setOnClickListener(this);
        sessionData.setSessionOrder("page.dcdl");
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.login_dongcai);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the idle state of button shown and wheel hidden each time the screen comes back
        // to the foreground.
        loginButton.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                account = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // The check is made after trimming, so an input of three spaces can enable the
                // button yet still ends here with a toast.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.show(R.string.login_tip_account_password_null);
                    return;
                }

                /** 点击【登录】触发 */
                showLoading();
                SdkServices.getAccountService().login(account, password);
                StatisticsManager.getInstance().putButtonData("dcdl.qr");
                break;
        }
    }

    /**
     * POSTING runs this on the thread that posted the event, so the view updates below need the
     * service to post from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountEvent event) {
        switch (event.type) {
            case 2:
                if (event.success) {
                    LoginResponse data = (LoginResponse) event.data;
                    int code = data.getCode();
                    switch (code) {
                        case 0:
                            dismissVerifyDialog();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                            // This local Account hides the String field named account inside this
                            // case.
                            final Account account = data.getData();
                            // When the account needs initialisation it is not stored; the reveal
                            // animation ends with a hint to try another account and the screen
                            // stays open.
                            if (account.isNeedInit()) {
                                ViewAnimator.reveal(this, progressWheel).color(R.color.base_top_bar_bg)
                                        .setListener(new ViewAnimator.ActionListener() {
                                            @Override
                                            public void onFinish() {
                                                ToastUtil.show("换个账号试试吧");
                                            }
                                        });
                            } else {
                                ToastUtil.show(R.string.login_success);
                                AccountManager.setAccount(account);
                                ViewAnimator.reveal(this, progressWheel).color(R.color.base_top_bar_bg)
                                        .setListener(new ViewAnimator.ActionListener() {
                                            @Override
                                            public void onFinish() {
                                                LoginActivity.this.finish();
                                            }
                                        });
                                // The dialog is closed and the account stored before
                                // handleLoginSuccess, which stores it again, requests user info
                                // and finishes.
                                handleLoginSuccess(account);
                                SdkServices.getUserService().requestUserInfo(account.getUid());
                            }
                            break;
                        case 21://获取验证码
                            ToastUtil.show(data.getMsg());
                            // Shows the image view again and clears the typed code, then fetches a
                            // fresh image with the same apiContext while the dialog stays open.
                            verifyCodeLoading.setVisibility(View.GONE);
                            verifyCodeImage.setVisibility(View.VISIBLE);
                            verifyCodeInput.setText("");
                            SdkServices.getAccountService().requestVerifyCode(apiContext);
                            break;
                        case 34://需要验证码
                            // The apiContext is saved before the dialog and the image request,
                            // because the request and the later confirm both read this field.
                            apiContext = data.getData().getApiContext();
                            dismissDialog();
                            SdkServices.getAccountService().requestVerifyCode(apiContext);
                            break;
                        default:
                            ToastUtil.show(data.getMsg());
                            dismissVerifyDialog();
                            hideLoadingDelayed();
                            break;
                    }
                } else {
                    hideLoadingDelayed();
                    // These null checks are needed because the dialog views exist only after a
                    // code-34 response has built the dialog.
                    if (verifyCodeLoading != null) {
                        verifyCodeLoading.setVisibility(View.GONE);
                    }

                    if (verifyCodeImage != null) {
                        verifyCodeImage.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showError();
                }
                break;
            case 20:
                if (event.success) {
                    byte[] bytes = (byte[]) event.data;
                    // The decoded bitmap replaces the loading indicator, and the event's token is
                    // kept so that the confirm button can send it with the typed code.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    verifyCodeLoading.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                    verifyCodeImage.setImageBitmap(bitmap);
                    captchaToken = event.token;
                } else {
                    ToastUtil.showError();
                    verifyCodeLoading.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    private void applyStatusBarColor() {
        // Checks the raw text without trimming, so whitespace alone counts as input here.
        if (!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void dismissDialog() {
        // The dialog and its views are built once and reused on later calls; cancelable(false)
        // stops back and outside taps from closing it, and autoDismiss(false) keeps it open after
        // confirm until a login result closes it.
        if (verifyDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);
            verifyDialog = new MaterialDialog.Builder(this)
                    .title(R.string.tip_type_verify_code)
                    .positiveText(R.string.sure)
                    .negativeText(R.string.cancel)
                    .customView(view, false)
                    .cancelable(false)
                    .autoDismiss(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            verifyCode = verifyCodeInput.getText().toString();
                            // The typed code is sent untrimmed together with the stored
                            // credentials, token and apiContext.
                            SdkServices.getAccountService().loginWithVerifyCode(account, password, verifyCode, captchaToken, apiContext);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // 用户点击取消的时候,取消验证码,同时隐藏loading
                            verifyDialog.dismiss();
                            hideLoadingDelayed();
                        }
                    })
                    .build();
            verifyCodeImage = (ImageView) view.findViewById(R.id.verifyCodeImage);
            verifyCodeLoading = (LoadingButton) view.findViewById(R.id.verifyCodeWaiting);
            verifyCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyCodeImage.setVisibility(View.GONE);
                    verifyCodeLoading.setVisibility(View.VISIBLE);
                    verifyCodeLoading.showLoading();
                    // 点击验证码,执行重新请求
                    SdkServices.getAccountService().requestVerifyCode(apiContext);
                }
            });
            verifyCodeInput = (EditText) view.findViewById(R.id.verifyCode);
        }
        // Each call resets the dialog to its waiting state: empty input, no image and a spinning
        // loader until the type-20 event arrives.
        verifyCodeInput.setText("");
        verifyCodeImage.setImageBitmap(null);
        verifyCodeImage.setVisibility(View.GONE);
        verifyCodeLoading.setVisibility(View.VISIBLE);
        verifyCodeLoading.showLoading();
        // show and the keyboard request happen only when the dialog is not already open, so a
        // repeat code-34 just resets its contents.
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
            KeyboardUtil.showKeyboard(verifyCodeInput);
        }
    }

    private void dismissVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    private void showLoading() {
        progressWheel.setVisibility(View.VISIBLE);
        // While animations are enabled the wheel is held still until the button has shrunk, and
        // then it starts spinning.
        if (DeviceUtil.isAnimationEnabled()) {
            progressWheel.stopSpinning();
        }

        ViewAnimator.shrink(loginButton).setListener(new ViewAnimator.ActionListener() {
            @Override
            public void onFinish() {
                if (DeviceUtil.isAnimationEnabled()) {
                    progressWheel.spin();
                }
            }
        }).start();
    }

    private void hideLoadingDelayed() {
        // The Handler is bound to the looper of the calling thread; after 1000 ms the wheel is
        // hidden and the login button expands back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressWheel.setVisibility(View.GONE);
                ViewAnimator.expand(loginButton).start();
            }
        }, 1000);
    }


    /**
     * 登录成功后统一做的逻辑
     */
    private void handleLoginSuccess(Account account) {
        AccountCache cache = new AccountCache();
        // A null account clears the cache and leaves the screen open; otherwise the account is
        // cached, stored and the screen finishes.
        if (account != null) {
            cache.save(account);
            AccountManager.setAccount(account);
            SdkServices.getUserService().requestUserInfo(account.getUid());

            hideProgress();
            ToastUtil.show("登录成功");
            finish();
        } else {
            cache.clear();
        }
    }

}
