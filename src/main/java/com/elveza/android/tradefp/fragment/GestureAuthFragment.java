/*
 * Runs the trade-login check by drawn gesture pattern or by fingerprint. initViews loads the
 * stored attempt count, builds the title and buttons, and attaches a pattern listener. Each wrong
 * pattern lowers maxAttempts until a failure dialog ends the gesture route. A correct pattern or a
 * fingerprint match calls fingerprintService.tryLogin, or tryRelogin for the "fg_flag_gm" flag. If
 * that returns true, the screen resets in place. Otherwise an action code goes to the host.
 * onResume registers login or relogin with authCallback, whose onDismiss closes the fingerprint
 * dialog, and onDestroy calls logout on the same service.
 */
package com.elveza.android.tradefp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.ActionCallback;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.contract.AuthCallback;
import com.elveza.android.tradefp.contract.AuthHostActivity;
import com.elveza.android.tradefp.contract.TitleHost;
import com.elveza.android.tradefp.fragment.base.TradeGestureBaseFragment;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.view.FingerprintAuthDialog;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.TipDialog;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

public class GestureAuthFragment extends TradeGestureBaseFragment implements View.OnClickListener {

    private TextView tipsView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * The fingerprint dialog from the latest showFingerprintDialog call. dismissLoadingDialog
     * closes it after a successful login attempt or when the service reports a dismiss.
     */
    private FingerprintAuthDialog loadingDialog;
    private TipDialog failDialog;
    /**
     * Set by the fingerprint dialog's onKeyInvalidated. Error 199 is routed to the host only after
     * this has been set.
     */
    private boolean keyInvalidated;
    /**
     * Fetched from ModuleRouter when the fragment is constructed. The same instance receives
     * login, relogin, tryLogin, tryRelogin and logout.
     */
    private TradeHelper fingerprintService = ModuleRouter.getService(TradeHelper.class);

    /**
     * Argument keys are read by the base fragment. canSwitchAccount decides whether the
     * switch-account link is visible.
     */
    public static GestureAuthFragment newInstance(String flag, String account, boolean canSwitchAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_is_can_switch_account", canSwitchAccount);

        GestureAuthFragment fragment = new GestureAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With the failure dialog open, back closes it and leaves the gesture route through
     * onExitGesture. Otherwise the host gets action 99.
     */
    @Override
    public boolean onBackPressed() {
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
            onExitGesture();
            return true;
        } else if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(99, false);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The argument check below reads accountKey and flag only after super.onCreate has run.
        super.onCreate(savedInstanceState);
        // Fails fast: an empty account or any flag other than the two known ones is rejected
        // before views are built; the HK trade entry's flag is a hidden (blank) value, let through.
        if (TextUtils.isEmpty(accountKey) || (!TextUtils.isEmpty(flag) && !"fg_flag_hs".equals(flag) && !"fg_flag_gm".equals(flag))) {
            throw new IllegalArgumentException(" mAccount can not be null and mFlag should be FGInterface.FG_FLAG_HS or FGInterface.FG_FLAG_GM");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_gesture_auth;
    }

    @Override
    public void initViews() {
        getGesturePassword().equals("");
        // The attempt budget starts from the stored failure count, not a fixed number.
        // resetPattern later sets it to 5.
        maxAttempts = getFailCount();
        lockPatternView = rootView.findViewById(R.id.lpv_lock);

        tipsView = rootView.findViewById(R.id.tips);
        tipsView.setTextColor(getResources().getColor(R.color.geture_fail_text));
        tipsView.setText(LocaleResources.getString("kgjalu", "请输入手势密码"));

        leftButton = rootView.findViewById(R.id.bottom_left_tv);
        rightButton = rootView.findViewById(R.id.bottom_right_tv);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Hidden here and again after resets, because whether the fingerprint button is offered
        // depends on canUseGesture at that moment.
        hideFingerprintButton();


        TextView topTitleName = rootView.findViewById(R.id.top_title_name_tv);
        TextView topTitleAccount = rootView.findViewById(R.id.top_title_account_tv);
        View switchAccountView = rootView.findViewById(R.id.swich_account_tv);

        String flag = this.flag;
        String account = this.accountKey;

        // Only "fg_flag_gm" selects the alternate title text. "fg_flag_hs" and the blank flag
        // share the other one.
        if ("fg_flag_gm".equals(flag)) {
            topTitleName.setText(LocaleResources.getString("uhxihm"));
        } else {
            topTitleName.setText(LocaleResources.getString("eeurso"));
        }

        topTitleAccount.setText(account);

        //切换账户
        if (canSwitchAccount) {
            switchAccountView.setVisibility(View.VISIBLE);
            switchAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchAccount();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the link's space in the layout, so the title row
            // does not shift.
            switchAccountView.setVisibility(View.INVISIBLE);
        }

        lockPatternView.setTactileFeedbackEnabled(false);
        //设置手势密码绘制监听
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Starting a new pattern cancels message 2, which is queued 800 ms after a wrong
                // attempt.
                handler.removeMessages(2);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // A correct pattern skips the counter entirely, and onVerifySuccess takes over.
                boolean isSuccess = verifyPattern(pattern);
                if (isSuccess) {
                    onVerifySuccess();
                    return;
                }
                // 输入错误，剩余次数减一
                if (--maxAttempts <= 0) {
                    // Pre-decrement: with 2 attempts left, one wrong pattern leaves 1 and shows
                    // the retry text. The next wrong pattern reaches 0 and opens the failure
                    // dialog. The count passed to setGestureMode is the number after the
                    // decrement.
                    setGestureMode(maxAttempts);
                    failDialog = new TipDialog(activity);
                    failDialog.setContent(LocaleResources.getString("dyzlsu", "您的失败次数过多，手势登录已失效，需在登录后前往登录设置重新开启。"));
                    // The label depends on canUseGesture. Either way, the button, cancel and back
                    // all end in onExitGesture.
                    failDialog.setButtonText(canUseGesture()? LocaleResources.getString("mxfnwj", "确定") : LocaleResources.getString("kqbsts", "密码登录"));
                    failDialog.setCanceledOnTouchOutside(false);
                    failDialog.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            failDialog.dismiss();
                            onExitGesture();
                        }
                    });
                    failDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onExitGesture();
                        }
                    });
                    failDialog.show();
                } else {
                    setGestureMode(maxAttempts);
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                    tipsView.setTextColor(getResources().getColor(R.color.geture_fail_text));
                    tipsView.setText(String.format(LocaleResources.getString("fxtbpn", "密码输入错误，您还可以输入%d次"), maxAttempts));
                    createShakeAnimator(tipsView).start();

                    handler.removeMessages(2);
                    // Any earlier message 2 is removed before a new one is sent, so quick repeated
                    // failures leave a single delayed message.
                    handler.sendEmptyMessageDelayed(2, 800);
                }
            }
        });

        // When canUseGesture is true, the fingerprint prompt opens at once over the pattern
        // screen.
        if (canUseGesture()){
            showFingerprintDialog();
        }
    }

    /**
     * Only hides the left button and its divider. Nothing here makes them visible again.
     */
    private void hideFingerprintButton() {
        if (!canUseGesture()) {
            leftButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.bootom_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("GestureAuthFragment", "onActivityCreated");
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).setTitleText(LocaleResources.getString("rzwgmj", "交易登录"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration runs on every resume. The "fg_flag_gm" flag uses relogin and other flags
        // use login, matching the split in onVerifySuccess.
        if ("fg_flag_gm".equals(flag)) fingerprintService.relogin(activity, authCallback);
        else fingerprintService.login(activity, authCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fingerprintService.logout(activity);
    }

    /**
     * 重置手势状态.
     */
    private void resetPattern() {
        // Used after tryLogin or tryRelogin returns true. It restores the prompt, clears the drawn
        // pattern, resets the budget to 5 and closes any fingerprint dialog.
        tipsView.setTextColor(getResources().getColor(R.color.geture_fail_text));
        tipsView.setText(LocaleResources.getString("kgjalu", "请输入手势密码"));
        hideFingerprintButton();
        lockPatternView.clearPattern();
        maxAttempts = 5;
        dismissLoadingDialog();
    }

    // 手势验证成功后处理.
    private void onVerifySuccess() {
        tipsView.setText(LocaleResources.getString("iuqxoj", "验证成功"));
        // A successful pattern stores 5 through setGestureMode, the same value resetPattern gives
        // maxAttempts.
        setGestureMode(5);
        if ("fg_flag_gm".equals(flag)) {
            // True keeps this screen, reset, while the service continues through authCallback.
            // False falls through to action 102.
            if (fingerprintService.tryRelogin(activity, authCallback)) {
                resetPattern();
                return;
            }
        } else {
            if (fingerprintService.tryLogin(activity, authCallback)) {
                resetPattern();
                return;
            }
        }
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(102, false);
        }
    }

    /**
     * Clears the saved gesture before telling the host 103, so this route ends for later logins as
     * well.
     */
    private void onExitGesture() {
        clearGesture();
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(103, false);
        }
    }

    private void onSwitchAccount() {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(114, false);
        }
    }

    /**
     * Left is the fingerprint button and right is password login. If fingerprint use is no longer
     * allowed, the left button hides itself and shows a toast.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            // 指纹解锁
            if (canUseGesture()) {
                showFingerprintDialog();
            } else {
                hideFingerprintButton();
                Toast.makeText(activity, LocaleResources.getString("qwepsn", "指纹登录已经关闭！"), Toast.LENGTH_LONG).show();
            }
        } else if (v == rightButton) {
            // 密码登陆
            onPasswordLogin();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call makes a new dialog and replaces loadingDialog, so dismissLoadingDialog acts only
     * on the latest one.
     */
    private void showFingerprintDialog() {
        final FingerprintAuthDialog dialog = new FingerprintAuthDialog(activity, true);
        // Passes false to setUseStrongAuth before the dialog is shown.
        dialog.setUseStrongAuth(false);
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onAuthSucceeded() {
                if ("fg_flag_gm".equals(flag)) {
                    // The local authCallback shadows the field, so the service gets
                    // GestureAuthFragment.this.authCallback. On false, the host receives 104
                    // rather than the 102 used for a pattern match.
                    if (fingerprintService.tryRelogin(activity, GestureAuthFragment.this.authCallback)) {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        resetPattern();
                        return;
                    }
                } else {
                    if (fingerprintService.tryLogin(activity, GestureAuthFragment.this.authCallback)) {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        resetPattern();
                        return;
                    }
                }
                if (activity instanceof AuthHostActivity) {
                    ((AuthHostActivity) activity).onAction(104, false);
                }
            }

            @Override
            public void onAuthFailed(int errorCode) {
                // Error 199 reaches the host as 115 only after onKeyInvalidated has run for this
                // fragment. Other codes are not routed to the host.
                if (errorCode == 199 && keyInvalidated && activity instanceof AuthHostActivity)
                    ((AuthHostActivity) activity).onAction(115, false);
            }

            @Override
            public void onKeyInvalidated() {
                Logger.info("GestureAuthFragment", "onKeyInvalidated");
                keyInvalidated = true;
                // Turns fingerprint login off and rewires the dialog's left button to close it and
                // hide the fingerprint button on this screen.
                FingerprintGestureUtil.setFingerprintLoginEnabled(activity, false);
                dialog.setLeftText(LocaleResources.getString("mxfnwj", "确定")).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        hideFingerprintButton();
                    }
                });
            }
        };
        dialog.setAuthCallback(authCallback);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    /**
     * Action 110 hands password login to the host.
     */
    private void onPasswordLogin() {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(110, false);
        }
    }

    /**
     * Passed to the service from onResume and both login attempts. Its only effect is closing the
     * fingerprint dialog when the service reports a dismiss.
     */
    private ActionCallback authCallback = new ActionCallback() {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onDismiss() {
            dismissLoadingDialog();
        }
    };
}
