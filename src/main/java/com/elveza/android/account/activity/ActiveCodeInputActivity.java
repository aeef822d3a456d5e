/*
 * Runs the screen where a user types a six-digit code sent to a phone number in order to log in.
 * The activity binds itself to the shared LoginManager presenter, registers key, account and
 * status callbacks on it, then inflates the views and starts a 60-second resend countdown. A
 * completed, valid code goes to presenter.setAccountName. Presenter callbacks feed results back: a
 * successful send restarts the countdown, a token step may open a VerifyCodeView dialog, and
 * results or messages clear the input and update the subtitle. The countdown timer and the resend
 * label share state through countdownBase and setResendEnabled.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.account.util.PasswordCrypto;
import com.elveza.android.account.R;
import com.elveza.android.account.callback.AccountCallback;
import com.elveza.android.account.callback.LoginView;
import com.elveza.android.account.callback.StatusCallback;
import com.elveza.android.account.login.LoginManager;
import com.elveza.android.account.login.validate.VerifyCodeValidator;
import com.elveza.android.account.model.PhoneNumber;
import com.elveza.android.account.util.AccountStatusBarUtil;
import com.elveza.android.account.view.VerifyCodeEditText;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 激活码登录页面
 *
 */
public class ActiveCodeInputActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ActiveCodeInputActivity";

    private VerifyCodeEditText verifyCodeEditText;
    private TextView retrySendText;

    /**
     * Rebuilt in onCreate from the two intent extras that start() writes, and passed unchanged to
     * every presenter call that sends or checks a code.
     */
    private PhoneNumber accountInfo;
    /**
     * Holds the LoginManager singleton, so callbacks added here sit on an object shared with other
     * login screens.
     */
    private LoginView.LoginViewHandler presenter;

    private VerifyCodeView verifyCodeView;

    /**
     * Offset added to the timer's remaining time in onTick; startCountdown sets it to 60000, which
     * makes the shown seconds equal the real remaining time.
     */
    private long countdownBase;
    /**
     * Counts down 60 s in 1 s ticks; it is cancelled in onDestroy so no tick touches the views
     * after the activity is gone.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // With countdownBase at 60000 and 45000 ms left, diffMillis is 60000 + 45000 - 60000 =
            // 45000, so the label shows 45.
            long diffMillis = countdownBase + millisUntilFinished - 60000;
            // A non-positive remainder stops the timer early and re-enables resend by calling
            // onFinish directly.
            if (diffMillis <= 0) {
                cancel();
                onFinish();
                return;
            }

            long sec = diffMillis / 1000;
            retrySendText.setText(String.format(LocaleResources.getString(""), sec));
        }

        @Override
        public void onFinish() {
            // Re-enables the resend label, which also sets its idle text.
            setResendEnabled(true);
        }
    };

    /**
     * Needs a non-null phone, whose two parts become the extras read back by onCreate;
     * FLAG_ACTIVITY_NEW_TASK is added to the intent.
     */
    public static void start(Activity activity, PhoneNumber phone) {
        Intent intent = new Intent(activity, ActiveCodeInputActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("location_number", phone.getLocationNumber());
        intent.putExtra("phone_number", phone.getPhoneNumber());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String locationNumber = getIntent().getStringExtra("location_number");
        String phoneNumber = getIntent().getStringExtra("phone_number");
        accountInfo = new PhoneNumber(locationNumber, phoneNumber);

        // The presenter must exist before initViews, whose code listener uses it; startCountdown
        // must come after initViews because it writes to retrySendText.
        initPresenter();
        initViews();
        startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the keyboard again on every resume, not only on first creation.
        showKeyboard(verifyCodeEditText);
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        AccountStatusBarUtil.applyStatusBarColor(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();

        } else if (id == R.id.tv_retry_send) {
            // The label is disabled before the request so repeated taps cannot send again; without
            // a network it is re-enabled at once after a toast.
            setResendEnabled(false);

            boolean hasActiveNetwork = NetworkUtil.isNetworkAvailable();
            if (hasActiveNetwork) {
                EMLogEvent.logEvent(this, "dl.quicklogin");
                presenter.sendActiveCode(accountInfo);

            } else {
                ToastUtil.show(LocaleResources.getString(""));
                setResendEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result OK for request code 122 triggers this; the presenter is set to loading and
        // dismissed.
        if (resultCode == Activity.RESULT_OK && requestCode == 122) {
            presenter.setLoading(true);
            presenter.dismiss();
        }
    }

    /**
     * 初始化界面布局
     */
    private void initViews() {
        setContentView(R.layout.account_activity_active_code_input);

        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvPhoneNoHint = (TextView) findViewById(R.id.tv_phone_no_hint);
        tvPhoneNoHint.setText(buildPhoneHint());

        verifyCodeEditText = (VerifyCodeEditText) findViewById(R.id.et_verify);
        // Sets the editor to six cells, drawn with the four skin colors passed in.
        verifyCodeEditText.initDrawParams(6,
                ResourceUtil.getColor(R.color.em_skin_color_6_3),
                ResourceUtil.getColor(R.color.em_skin_color_17),
                ResourceUtil.getColor(R.color.em_skin_color_3_1),
                ResourceUtil.getColor(R.color.em_skin_color_13));
        verifyCodeEditText.setOnTextEndListener(new VerifyCodeEditText.OnTextEndListener() {
            @Override
            public void onTextEnd(CharSequence text) {
                String code = text.toString();
                // A completed input that fails VerifyCodeValidator is ignored, so nothing is sent
                // and the text stays.
                if (VerifyCodeValidator.isValidVerifyCode(code)) {
                    presenter.setTitle(LocaleResources.getString(""));
                    presenter.showMessage("phone");

                    presenter.setAccountName(accountInfo, code);
                }
            }
        });

        retrySendText = (TextView) findViewById(R.id.tv_retry_send);
        retrySendText.setOnClickListener(this);
    }

    private String buildPhoneHint() {
        String location = accountInfo.getFormattedLocation();
        String phone = accountInfo.getPhoneNumber();
        // For an encrypted location, the location is blanked and characters 3 to 6 of the number
        // are replaced by four asterisks; an 11-character number keeps characters 0–2 and 7–10.
        // The number needs at least 7 characters, or substring throws.
        if (PasswordCrypto.isEncrypted(location)) {
            location = "";
            phone = PasswordCrypto.formatPhoneNumber("86", phone.substring(0, 3) + "****" + phone.substring(7));
        }

        phone = String.format("", location, phone);
        return String.format(LocaleResources.getString(""), phone);
    }

    /**
     * 开始计时
     */
    private void startCountdown() {
        // Disables resend first, so the label stays disabled until the timer finishes or a tick
        // finds no time left.
        setResendEnabled(false);
        countdownBase = 60000;
        countDownTimer.start();
        showKeyboard(verifyCodeEditText);
    }

    /**
     * 设置是否可重新发送验证码
     */
    private void setResendEnabled(boolean enabled) {
        retrySendText.setEnabled(enabled);
        retrySendText.setTextColor(ResourceUtil.getColor(enabled ? R.color.em_skin_color_3_1 : R.color.em_skin_color_18_1));
        // Only the enabled state sets text here; while disabled, the label text comes from onTick.
        if (enabled) {
            retrySendText.setText(LocaleResources.getString(""));
        }
    }

    /**
     * 拉起键盘
     */
    private void showKeyboard(@Nullable final EditText editText) {
        if (editText != null) {
            // A null editor does nothing; otherwise focus and soft input are requested 100 ms
            // later on the main thread.
            AppInfo.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.viewClicked(editText);
                        imm.showSoftInput(editText, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }

    private void initPresenter() {
        // Binds this activity to the singleton before any callback is added, so the callbacks
        // below report to this screen.
        presenter = LoginManager.getInstance();
        presenter.bindActivity(this);
        initKeyListener();
        initLoginCallback();
        initVerifyCallback();
    }

    private void initKeyListener() {
        presenter.setKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press counts, because repeats have a non-zero repeat count.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // When both AccountManager and the presenter report logged in, the presenter
                    // finishes the activity; otherwise a set global login flag is cleared and the
                    // activity finishes itself.
                    if (AccountManager.isLoggedIn() && presenter.isLoggedIn()) {
                        presenter.finishActivity(ActiveCodeInputActivity.this);
                    } else {
                        if (AccountManager.isLoggedIn()) {
                            Logger.d(TAG, "login: double click backKey setLoginState:falseuid=" + AccountManager.currentUser.getUID());
                            AccountManager.setLoggedIn(false);
                        }
                        ActiveCodeInputActivity.this.finish();
                    }
                }
                // Returns false, so the key event is never consumed here.
                return false;
            }
        });
    }

    private void initLoginCallback() {
        presenter.addAccountCallback(new AccountCallback() {
            @Override
            public void onLogin(PhoneNumber phoneNumber) {
                // A completed send restarts the 60-second countdown and shows a toast.
                startCountdown();
                ToastUtil.show(LocaleResources.getString(""));
            }

            @Override
            public void onLoginWithToken(final PhoneNumber phoneNumber, String imgCodeResult, String imgCodeDesc) {
                // A success code opens the verification dialog for the display number; a passing
                // check forwards its vCode and randStr to setAccountCredentials, while a failing
                // check drops the dialog reference.
                if (AccountEventHandler.isSuccessCode(imgCodeResult)) {
                    String loginCode = phoneNumber.getDisplayNumber();
                    verifyCodeView = VerifyCodeView.showDialog(ActiveCodeInputActivity.this, "SendActiveCodeForLogin",
                            loginCode, loginCode, new VerifyCodeView.OnBackListener() {
                                @Override
                                public void onBack(boolean isPass, String vCode, String randStr) {
                                    if (!isPass) {
                                        verifyCodeView = null;
                                        return;
                                    }

                                    presenter.setAccountCredentials(phoneNumber, vCode, randStr);
                                }
                            });

                } else {
                    // On failure the description is toasted, and an open dialog requests a new
                    // code for its current account value.
                    ToastUtil.show(imgCodeDesc);
                    if (verifyCodeView != null) {
                        verifyCodeView.sendGetVCodeRequest(verifyCodeView.getCurrentAccountValue());
                    }
                }
            }

            @Override
            public void onLogout(PhoneNumber phoneNumber) {
                ToastUtil.show(LocaleResources.getString(""));
            }
        });
    }

    private void initVerifyCallback() {
        presenter.addStatusCallback(new StatusCallback() {
            @Override
            public void onStatusCode(int code) {}

            @Override
            public void onResult(int code, String message, @Nullable String xfly) {
                // A result clears the entered code so the user can type a fresh one, then
                // refreshes the presenter and shows the message as subtitle.
                verifyCodeEditText.setText("");
                presenter.refresh();
                presenter.setSubtitle(message);

                // Reads currentUser's UID at report time, so AccountManager.currentUser must not
                // be null here.
                LogEventReporter.report(BaseActionEvent.LOGIN_RESULT, AccountManager.currentUser.getUID());
            }

            @Override
            public void onMessage(String message) {
                presenter.refresh();
                presenter.setSubtitle(message);

                LogEventReporter.report(BaseActionEvent.LOGIN_RESULT, AccountManager.currentUser.getUID());
            }
        });
    }

}
