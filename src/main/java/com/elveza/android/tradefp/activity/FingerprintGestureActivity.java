/*
 * Hosts the fingerprint and gesture setup and verification flows in one screen. onCreate reads the
 * process type and options from the launching Intent and places one matching fragment into
 * content_layout, or finishes with RESULT_CANCELED when there is no intent or the type is not
 * recognised. For the two auth types, the fragment is placed only after a phone-state permission
 * request is granted. Fragments then call back into the activity through the interfaces it
 * implements: to set the title, record whether the fingerprint key became invalid, register the
 * fragment that gets first chance at back presses, and finish with a result intent that carries
 * the account and these flags.
 */
package com.elveza.android.tradefp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.PageCallback;
import com.elveza.android.tradefp.callback.ProcessCallback;
import com.elveza.android.tradefp.fingerprint.FingerprintStateListener;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragment;
import com.elveza.android.tradefp.fragment.FingerprintAuthFragmentBeforeGestureSetting;
import com.elveza.android.tradefp.fragment.FingerprintSettingFragment;
import com.elveza.android.tradefp.fragment.GestureAuthFragment;
import com.elveza.android.tradefp.fragment.GestureSettingFragment;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;

/**
 * 指纹手势设置与验证页面
 */

public class FingerprintGestureActivity extends BaseActivity implements ProcessCallback, PageCallback, FingerprintStateListener {

    //当前处理的事件
    private String processType;
    //账号
    private String account;
    /**
     * Assigned in onCreate and written only by setTitle2, so fragments can change the title once
     * the layout exists.
     */
    private TextView titleView;
    //指纹是否失效
    private boolean fingerprintKeyInvalidated;
    //当前fragment
    private BackHandledFragment backHandledFragment;
    private String flagKey = "fg_flag_hs";
    private boolean fingerprintFlagEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        // The title's left view goes through onBackPressed, so the registered fragment can
        // intercept it just like the system back key.
        View titleLeftView  = this.findViewById(R.id.title_left_view);
        titleView = findViewById(R.id.title_content_tv);
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();

        if (intent != null) {
            // These locals shadow the fields of the same name; they are final so the permission
            // callback below can capture them.
            final String processType = intent.getStringExtra("process");
            final String account = intent.getStringExtra("fg_key_account");
            // Boolean extras that are absent default to false, so callers only set the options
            // they need.
            final boolean needVerifyAccount = intent.getBooleanExtra("fg_key_is_need_verify_account", false);
            final String flag = intent.getStringExtra("fg_key_flag");
            final boolean needBothSet = intent.getBooleanExtra("fg_key_is_need_both_set", false);
            final boolean isCanSwitchAccount = intent.getBooleanExtra("fg_is_can_switch_account", false);
            final boolean isNeedFingerprintAuthBeforeGestureSetting = intent.getBooleanExtra("fg_is_need_auth_fingerprint_before_gesture_setting", false);

            this.processType = processType;
            this.account = account;

            // A single transaction is created here and committed at most once on any path; for the
            // auth types the commit waits until the permission result arrives.
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if ("process_gesture_setting".equals(processType)) {
                // Fingerprint verification comes before gesture setup only when fingerprint login
                // is already on, no gesture is saved yet, and the caller asked for it; e.g.
                // fingerprint login on but a gesture already saved goes straight to
                // GestureSettingFragment.
                if (FingerprintGestureUtil.isFingerprintLoginEnabled(this)
                        && !FingerprintGestureUtil.hasSavedGesture(this)
                        && isNeedFingerprintAuthBeforeGestureSetting) {

                    transaction.replace(R.id.content_layout, new FingerprintAuthFragmentBeforeGestureSetting()).commit();
                } else {
                    transaction.replace(R.id.content_layout, GestureSettingFragment.newInstance(account, needVerifyAccount, needBothSet, false)).commit();
                }

            } else if ("process_fingerprint_setting".equals(processType)) {

                transaction.replace(R.id.content_layout, FingerprintSettingFragment.newInstance(flag, account, needVerifyAccount, needBothSet, false)).commit();

            } else if ("process_gesture_auth".equals(processType) || "process_fingerprint_auth".equals(processType)) {
                //验证前先申请读取手机状态权限
                PermissionRequester.request(this, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PermissionRequester.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        // On denial, the screen closes as cancelled without adding any fragment.
                        if (!granted) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        } else {
                            // This uses the captured local processType, which equals the field set
                            // above.
                            if ("process_gesture_auth".equals(processType)) {
                                transaction.replace(R.id.content_layout, GestureAuthFragment.newInstance(flag, account, isCanSwitchAccount)).commit();
                            } else if ("process_fingerprint_auth".equals(processType)) {
                                transaction.replace(R.id.content_layout, FingerprintAuthFragment.newInstance(flag, account, isCanSwitchAccount)).commit();
                            }
                        }
                    }
                });
            } else {
                // An unrecognised or missing process type ends the screen at once.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void setTitle2(String title) {
        titleView.setText(title);
    }

    @Override
    public void finishWithResult(int resultCode, boolean needVerify) {
        // The result code is both the activity result and an extra. The account is the one read
        // from the launching intent (null if that extra was absent). The invalidation flag stays
        // false unless a fragment called setFingerprintKeyInvalidated first.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("fg_key_result_code", resultCode);
        resultIntent.putExtra("fg_key_result_code_is_need_verify_account", needVerify);
        resultIntent.putExtra("fg_key_account", account);
        resultIntent.putExtra("fg_key_result_code_is_fingerprint_key_invalidated", fingerprintKeyInvalidated);

        setResult(resultCode, resultIntent);
        finish();
    }

    /**
     * 指纹是否失效
     */
    @Override
    public void setFingerprintKeyInvalidated(boolean invalidated) {
        this.fingerprintKeyInvalidated = invalidated;
    }

    /**
     * 记录当前fragment
     */
    @Override
    public void setBackHandledFragment(BackHandledFragment fragment) {
        this.backHandledFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The registered fragment gets the event first, and returning true consumes it; otherwise
        // the fragment back stack is popped, and the default handling closes the screen only when
        // that stack is empty.
        if (backHandledFragment == null || !backHandledFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void finish() {
        // Every finish in this class, including those from finishWithResult and the cancel paths,
        // goes through BaseActivity.superFinish.
        superFinish();
    }

}
