/*
 * Quick-login screen built in code around a HkQuickLoginUnlockPresenter held through
 * QuickLoginUnlockContract. onCreateView binds the presenter to this page, looks up the single
 * quick-login account, and shows its name and masked id with a login button and an other-account
 * link. The presenter reports back through the OrderResultListener methods: onRefreshStart shows a
 * blocking progress dialog; onRefreshEnd, onQuoteUpdated and onStockSelected finish the activity
 * with RESULT_OK; onEntrustResult shows the error and then switches to normal login; onDataCleared
 * shows a network message. The presenter is unregistered in onDestroy.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.hktrade.HkQuickLoginUnlockPresenter;
import com.elveza.android.common.hktrade.QuickLoginUnlockContract;
import com.elveza.android.common.view.OrderResultListener;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.TradeRule;

/**
 * 快速登录页：显示已开通快速登录的账户，一键解锁登录；也可改用其他账户普通登录。
 */
public class TradeQuickLoginFragment extends BaseFragment implements OrderResultListener {

    /**
     * One presenter per page instance, created with the fragment.
     */
    private final QuickLoginUnlockContract presenter = new HkQuickLoginUnlockPresenter();
    private HkUser user;
    private Dialog progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is bound before any click can start a login, so every callback reaches this
        // page.
        presenter.setView(this);
        // May be null; the account text is then empty and the login button does nothing.
        user = HkTradeAccountManager.getInstance().getUniqueQuickLoginAccount();
        int padding = DensityUtil.dpToPx(getContext(), 20.0f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top padding is three times the side padding, 60dp against 20dp.
        root.setPadding(padding, padding * 3, padding, padding);

        TextView accountView = new TextView(getContext());
        accountView.setTextSize(18);
        // Name and masked user id, separated by two spaces.
        accountView.setText(user == null ? "" : user.getKhmc() + "  " + TradeRule.getHiddenAccount(user.getUserId()));
        root.addView(accountView);

        Button loginButton = new Button(getContext());
        loginButton.setText(LocaleResources.getString("quick_login_button", "快速登录"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent when no quick-login account was found.
                if (user != null) {
                    presenter.login(user.getUserId());
                }
            }
        });
        root.addView(loginButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView otherLogin = new TextView(getContext());
        otherLogin.setPadding(0, padding, 0, 0);
        otherLogin.setText(LocaleResources.getString("quick_login_other", "使用其他账户登录"));
        otherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNormalLogin();
            }
        });
        root.addView(otherLogin);
        return root;
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps late callbacks from reaching a page that is going away; an
        // open progress dialog is closed as well.
        presenter.unregister();
        hideProgress();
        super.onDestroy();
    }

    private void toNormalLogin() {
        // Only a TradeLoginBaseActivity can switch to normal login; with any other host the click
        // does nothing.
        if (getActivity() instanceof TradeLoginBaseActivity) {
            ((TradeLoginBaseActivity) getActivity()).reloadFragment();
        }
    }

    @Override
    public void onRefreshStart() {
        // Built once around a bare ProgressBar and not cancelable; requireContext throws if the
        // page is already detached.
        if (progress == null) {
            progress = new Dialog(requireContext());
            progress.setContentView(new ProgressBar(requireContext()));
            progress.setCancelable(false);
        }
        progress.show();
    }

    /** 解锁成功：登录完成 */
    @Override
    public void onRefreshEnd() {
        // The dialog and activity work is handed to runOnUiThread, as in every other result
        // callback here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                Activity activity = getActivity();
                // A detached page only closes the dialog.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    /** 解锁失败（快速登录已关闭）：提示后改用普通登录 */
    @Override
    public void onEntrustResult(String accountId, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // The error dialog is shown before the page is swapped for normal login.
                showMessage(errorMsg);
                toNormalLogin();
            }
        });
    }

    @Override
    public void onDataCleared() {
        // Reuses the shared network-failure message; the progress dialog is closed and the page
        // stays.
        showError(LocaleResources.getString("zuvpkn", "您的网络好像不太流畅，请检查您的网络设置后重试。"));
    }

    @Override
    public void onQuoteUpdated(String message) {
        // Treated the same as a successful unlock.
        onRefreshEnd();
    }

    @Override
    public void onStockSelected(String message) {
        // Also treated as a successful unlock.
        onRefreshEnd();
    }

    private void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showMessage(message);
            }
        });
    }

    private void showMessage(String message) {
        // No dialog is shown when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Empty title and a single confirm button with no listener, so tapping it only closes
            // the dialog.
            DialogUtil.createDialog(getActivity(), "", message, LocaleResources.getString("hk_ok", "确定"), null).show();
        }
    }

    private void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
