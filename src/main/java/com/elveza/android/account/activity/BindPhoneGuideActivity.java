/*
 * Lets a user who has no bound phone number bind one through a web page, and reports the bind
 * state back to the caller. Each exit, whether back icon, skip, back key or web page return,
 * finishes the activity with RESULT_OK and a boolean extra "BIND_PHONE_STATE". The state is true
 * only when AccountManager.currentUser reports a bound phone, either at launch or after the web
 * page returns.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

import skin.lib.SkinManager;

/**
 * 绑定手机号引导页
 *
 */
public class BindPhoneGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取绑定状态
        if (AccountManager.currentUser.bindPhoneState()) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", true));
            finish();
        }

        setContentView(R.layout.account_activity_bind_phone_guide);
        // The "displaySkipFlag" extra, false when absent, decides whether the skip view is shown
        // or gone.
        initViews(getIntent().getBooleanExtra("displaySkipFlag", false));
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // A black-mode skin with translucent support gets an explicit status bar color; every
        // other case uses the base behavior.
        if (isTranslucentSupport() && SkinManager.getInstance().getThemeSuffix().endsWith("_blackmode")) {
            StatusBarUtil.setStatusBarColor(activity, ResourceUtil.getColor(R.color.em_skin_color_6));
        } else {
            super.onSetStatusBar(activity);
        }
    }

    private void initViews(boolean displaySkip) {
        findViewById(R.id.back_img).setOnClickListener(this);

        findViewById(R.id.bind_tv).setOnClickListener(this);

        findViewById(R.id.skip_tv).setOnClickListener(this);
        findViewById(R.id.skip_tv).setVisibility(displaySkip ? View.VISIBLE : View.GONE);

        String bindTxt = AppConfigManager.getInstance().getReportBindphoneTipText();
        // The tip text from AppConfigManager is shown with a leading asterisk.
        bindTxt = '*' + bindTxt;
        TextView bindReasonTv = (TextView)findViewById(R.id.bind_reason_tv);
        bindReasonTv.setText(bindTxt);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_img) {
            // 把状态带回去
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", false));
            finish();
        } else if (id == R.id.skip_tv) {
            // 把状态带回去
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", false));
            finish();
        } else if (id == R.id.bind_tv) {
            // Opens the web activity from ModuleRouter with the "BindMobile" URL from
            // PassportDynConfigManager. The result returns under request code 116, and the view is
            // disabled for 500 ms to block a second launch.
            Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(this);
            Bundle data = new Bundle();
            data.putString("url", PassportDynConfigManager.getInstance().getUrl("BindMobile", null));
            data.putBoolean("bind_phone_no_activity", true);
            intent.putExtras(data);
            startActivityForResult(intent, 116);
            ClickFeedback.disableTemporarily(v, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows every key once the activity is finishing.
        if (isFinishing()) {
            return true;
        }

        // KEYCODE_BACK
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 把状态带回去
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", false));

            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 116 with result code 4096 re-reads the bind state; other results leave this
        // screen open.
        if (requestCode == 116 && resultCode == 4096) {
            boolean isBind = AccountManager.currentUser.bindPhoneState();
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", isBind));
            finish();
        }
    }
}
