/*
 * Offers one-tap login with a phone number that the operator SDK supplies, shown masked from the
 * "security_phone" extra, and falls back to another login flow on failure. Tapping login calls
 * AuthnHelper.loginAuth. A token comes only from resultCode 103000, and it is passed to
 * AccountLoginApi.loginWithCMAssistance; any other result launches the pending intent from
 * LoginManager and finishes. Status callbacks on the shared LoginManager handle the server
 * outcome: a result toasts, falls back and finishes, and a message updates the subtitle.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.android.account.R;
import com.elveza.android.account.assistancelogin.AssistanceLoginHelper;
import com.elveza.android.account.callback.StatusCallback;
import com.elveza.android.account.login.LoginManager;
import com.elveza.android.account.util.AccountStatusBarUtil;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.vellebex.android.socialsdk.SocialConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国移动一键登录页面
 *
 */
public class ChinaMobileAssistanceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChinaMobileAssistanceActivity";

    private String securityPhone;

    /**
     * Set to null by onBackPressed after unbinding, which the token callback checks so that a late
     * SDK reply after leaving is ignored.
     */
    private LoginManager loginManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        securityPhone = getIntent().getStringExtra("security_phone");
        initLoginManager();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the manager's listeners on every resume.
        loginManager.notifyListeners();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        AccountStatusBarUtil.applyStatusBarColor(activity);
    }

    @Override
    public void onBackPressed() {
        if (loginManager != null) {
            loginManager.unbindActivity(this);
            loginManager = null;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            onBackPressed();

        } else if (id == R.id.tv_other_login_way) {
            // Hands control to the manager's pending intent, without finishing this screen.
            loginManager.launchPendingIntent();

        } else if (id == R.id.ll_login) {
            startCmccAuth();
        }
    }

    private void initLoginManager() {
        loginManager = LoginManager.getInstance();
        loginManager.bindActivity(this);
        // The callbacks are added to the singleton after binding, so they report against this
        // activity.
        loginManager.addStatusCallback(new StatusCallback() {
            @Override
            public void onStatusCode(int code) {
                loginManager.setTitle(LocaleResources.getString(""));
            }

            @Override
            public void onResult(int code, String message, @Nullable String xfly) {
                // onResult is handled as a failed login: toast, refresh, fall back to the pending
                // intent and finish.
                Logger.d(TAG, "login failed, msg: " + message);

                ToastUtil.show(LocaleResources.getString(""));
                loginManager.refresh();
                loginManager.launchPendingIntent();
                finish();
            }

            @Override
            public void onMessage(String message) {
                loginManager.refresh();
                loginManager.setSubtitle(message);

                // Reads currentUser's UID when reporting, so a user object must exist at that
                // point.
                LogEventReporter.report(BaseActionEvent.LOGIN_RESULT, AccountManager.currentUser.getUID());
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.account_activity_assistance);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.ll_login).setOnClickListener(this);
        findViewById(R.id.tv_other_login_way).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_security_phone)).setText(securityPhone);
        ((TextView) findViewById(R.id.tv_brand)).setText(String.format(LocaleResources.getString(""),
                LocaleResources.getString("")));

        TextView privacyText = findViewById(R.id.tv_privacy);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps tapped links in the privacy text from showing a colored
        // background; LinkMovementMethod makes the links clickable.
        privacyText.setHighlightColor(ResourceUtil.getColor(android.R.color.transparent));
        // Builds the privacy text with a link to cmPrivacyUrl taken from the assistance config.
        privacyText.setText(AssistanceLoginHelper.buildPrivacyText(
                String.format(LocaleResources.getString(""),
                        LocaleResources.getString("")),
                AccountConfig.assistanceConfig.get().cmPrivacyUrl));
    }

    private void startCmccAuth() {
        // Uses the application context with the app id and secret from SocialConfig; the answer
        // arrives later in onGetTokenComplete.
        AuthnHelper.getInstance(AppContextHolder.getContext())
                .loginAuth(SocialConfig.fourthAppId, SocialConfig.fourthAppSecret,
                        new TokenListener() {
                            @Override
                            public void onGetTokenComplete(JSONObject retData) {
                                // only the result code is logged, the response carries the token
                                Logger.d(TAG, "login: CMAuth loginAuth resultCode:" + retData.optString("resultCode"));
                                String token = null;
                                try {
                                    // A missing or non-integer resultCode throws JSONException,
                                    // which is printed, so the token stays null and the fallback
                                    // branch runs.
                                    int resultCode = retData.getInt("resultCode");
                                    if (resultCode == 103000) {
                                        token = retData.getString("token");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (loginManager == null) {
                                    return;
                                }
                                // With a token, a message is shown and the token is sent to the
                                // server; the outcome returns through the status callbacks above.
                                if (StringUtils.isNotEmpty(token)) {
                                    loginManager.showMessage("assistance");
                                    AccountLoginApi.getInstance().loginWithCMAssistance(SocialConfig.fourthAppId, token);

                                } else {
                                    // An empty or absent token toasts, launches the pending login
                                    // flow and finishes this screen.
                                    ToastUtil.show(LocaleResources.getString(""));
                                    loginManager.launchPendingIntent();
                                    finish();
                                }
                            }
                        });
    }

}
