/*
 * Base for trade login screens. onCreate attaches loginCallback to the HkTradeLoginPresenter and
 * registers with EventBus, and onDestroy undoes both. doLogin saves the chosen online-time
 * position for the account and then hands account and password to the presenter. Each presenter
 * callback goes to the UI thread, hides the progress dialog, and only then calls showErrorDialog,
 * loginSuccess or loginSuccessAndNeedPhoneAuth, if the fragment is still added.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.hktrade.HkTradeLoginPresenter;
import com.elveza.android.common.view.VerCodeLoginPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.ProgressDialogFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.model.TradeRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港美股交易登录页基类：输入资金账号、密码（及验证码）后通过 {@link HkTradeLoginPresenter} 登录，
 * 登录结果回到 loginSuccess / loginSuccessAndNeedPhoneAuth / showErrorDialog。
 */
public abstract class HkTradeLoginBaseFragment extends BaseFragment {

    protected static final String TAG = "HkTradeLogin";

    protected Activity activity;
    protected View rootView;
    protected String account;
    protected String password;
    /** 在线时长选项的位置 */
    protected int timeoutPosition;
    protected EditTextWithDel validateCodeEdit;
    protected View validateCodeLayout;
    protected final HkTradeLoginPresenter loginHelper = new HkTradeLoginPresenter();
    private ProgressDialogFragment progressDialog;

    /** 登录结果（可能在后台线程回调）转到主线程处理 */
    private final VerCodeLoginPresenter loginCallback = new VerCodeLoginPresenter() {
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

        @Override
        public void onResult(final String errMsg, Object errType) {
            finish(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(errMsg);
                }
            });
        }

        @Override
        public void onSuccess() {
            finish(new Runnable() {
                @Override
                public void run() {
                    loginSuccess();
                }
            });
        }

        @Override
        public void onFail() {
            // A failure without a message only hides the progress dialog; no subclass method runs.
            finish(null);
        }

        @Override
        public void onNetworkError() {
            // Reuses onResult, so a network error shows the same error dialog with a localized
            // message.
            onResult(LocaleResources.getString("zuvpkn", "您的网络好像不太流畅，请检查您的网络设置后重试。"), "");
        }

        @Override
        public void showLoginError(final String phoneNumber) {
            finish(new Runnable() {
                @Override
                public void run() {
                    loginSuccessAndNeedPhoneAuth(phoneNumber);
                }
            });
        }

        private void finish(final Runnable then) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    // The dialog is hidden even after the fragment is removed, but the follow-up
                    // runs only while the fragment is still added.
                    if (then != null && isAdded()) {
                        then.run();
                    }
                }
            });
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for initKeyboard and doLogin, which both run after attach.
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHelper.attach(loginCallback);
        // EventBus rejects registering a class that has no @Subscribe method; onTradeEvent
        // supplies one even though it is empty.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before keyboard setup so subclasses can attach the trade keyboard to
        // inputs that already exist.
        initFragmentView();
        initKeyboard();
    }

    @Override
    public void onDestroy() {
        // These undo the two registrations made in onCreate, so neither the bus nor the presenter
        // keeps calling a destroyed fragment.
        EventBus.getDefault().unregister(this);
        loginHelper.detach();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /** 绑定页面控件 */
    protected abstract void initFragmentView();

    /** 页面标题（加载提示中显示） */
    protected abstract String getPageTitle();

    /** 输入改用交易键盘：不弹出系统软键盘（子类为各输入框接上交易键盘） */
    protected void initKeyboard() {
        // Keeps the system soft keyboard hidden for this window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** 验证码输入行：服务端要求验证码时才显示 */
    protected void initValidateCodeView(View root) {
        validateCodeEdit = root.findViewById(R.id.validate_code_tv);
        validateCodeLayout = validateCodeEdit;
        // The row is shown only when the trade config says a code is needed; otherwise it is GONE
        // and takes no space.
        validateCodeLayout.setVisibility(HkTradeConfigManager.isNeedShowVerCodeView() ? View.VISIBLE : View.GONE);
    }

    /** 以 account / password 登录，并记住所选在线时长（登录请求按它设置超时） */
    protected void doLogin() {
        Logger.info(TAG, "doLogin " + account + ", timeoutPosition=" + timeoutPosition);
        // Saved before the request, so the chosen online duration is stored for this account even
        // if login then fails.
        HkTradeLocalManager.saveTradeOnlineTimePosition(activity, account, timeoutPosition);
        loginHelper.showError(account, password);
    }

    /** 交易服务的应答（子类可处理自己的请求） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeEvent(TradeRequest request) {
    }

    public abstract void showErrorDialog(String message);

    /** 登录成功但需先验证手机号 */
    public abstract void loginSuccessAndNeedPhoneAuth(String phoneNumber);

    public void loginSuccess() {
        Logger.info(TAG, "loginSuccess " + account);
    }

    /** 返回键：返回 true 表示已处理 */
    public boolean handleBackPressed() {
        return false;
    }

    private void showProgress() {
        // DialogFragment.show can throw once the fragment's state is saved. The exception is only
        // printed, and login continues without a dialog.
        try {
            progressDialog = ProgressDialogFragment.newInstance("default", getPageTitle());
            progressDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            // Dismissing with state loss allowed still works after the state is saved, and
            // clearing the field makes a repeated call do nothing.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }
}
