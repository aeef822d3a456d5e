/*
 * Base activity for trade login screens. On create it picks either the quick-login fragment or the
 * subclass's normal login fragment and places it in trade_container, and reloadFragment later
 * swaps in the normal one. Subclasses answer shouldUseQuickLogin, must assign fragment in
 * setNormalLoginFragment, and supply the sourceType passed to the quick-login fragment. A
 * loginHelper set by a subclass is unregistered on destroy.
 */
package com.elveza.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeQuickLoginFragment;
import com.elveza.android.common.hktrade.QuickLoginUnlockContract;
import com.elveza.android.trade.R;
import com.elveza.home.config.TradeGlobalConfigManager;

public abstract class TradeLoginBaseActivity extends BaseActivity {

    protected final String classTag = getClass().getSimpleName();
    protected LinearLayout keyboardLayout;
    protected Fragment fragment;
    protected QuickLoginUnlockContract loginHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);

        keyboardLayout = (LinearLayout) findViewById(R.id.linear_keyboard);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Fragment selection and commit share one try, so a failure is only printed and nothing is
        // committed to the container.
        try {
            loadInitialFragment();
            transaction.replace(R.id.trade_container, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginHelper != null) {
            loginHelper.unregister();
        }
    }

    /**
     * 处理切换到登录
     */
    public void reloadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        try {
            setNormalLoginFragment();
            transaction.replace(R.id.trade_container, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是显示快速登录，还是普通登录
     */
    private void loadInitialFragment() {
        // Explicit requests come first: FORCE_NORMAL_LOGIN or a non-empty login_funcid always
        // gives the normal login. Quick login needs both the subclass's consent and the global
        // quick-login switch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("FORCE_NORMAL_LOGIN")) {
                setNormalLoginFragment();
                return;
            }
            if (!TextUtils.isEmpty(bundle.getString("login_funcid"))) {
                setNormalLoginFragment();
                return;
            }
        }

        if (shouldUseQuickLogin()&&TradeGlobalConfigManager.getInstance().isQuickLoginStatusOpen()) {
            createQuickLoginFragment();
        } else {
            setNormalLoginFragment();
        }
    }

    protected void createQuickLoginFragment(){
        Intent intent = getIntent();
        // sourceType goes onto the intent first so it is included in the extras handed to the
        // fragment as arguments.
        intent.putExtra("sourceType", getSourceType());
        fragment = Fragment.instantiate(this, TradeQuickLoginFragment.class.getCanonicalName());
        fragment.setArguments(intent.getExtras());
    }
    protected abstract  boolean shouldUseQuickLogin();
    protected  abstract  void setNormalLoginFragment();
    protected  abstract  String getSourceType();



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is swallowed while the activity is finishing. Otherwise D-pad left and right,
        // menu and search are swallowed, and all other keys go to the base handler.
        if (isFinishing()) {
            return true;
        }
        boolean stopKey = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);

        if (stopKey) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) { // 屏蔽 menu键
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) { // 屏蔽 search键
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
