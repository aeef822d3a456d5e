/*
 * Fragment for trade login by fingerprint. It shows the account, an optional switch-account
 * control and a cancel control, and opens a FingerprintAuthDialog at once when fingerprint login
 * is usable and enabled. A successful scan dismisses the dialog and calls tryRelogin or tryLogin
 * on the TradeHelper service, chosen by flag; when that call returns false, the host activity
 * finishes with code 104. Other outcomes finish the host with 112 on cancel, 113 on back, 114 on
 * switch account, 115 on failure type 199 after key invalidation, and 116 when an invalidated key
 * is acknowledged. The service's login or relogin runs on every resume, and logout runs on
 * destroy.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.ActionCallback;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthCallback;
import com.elveza.android.tradefp.callback.AuthHostActivity;
import com.elveza.android.tradefp.callback.TitleHost;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.view.FingerprintAuthDialog;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

public class FingerprintAuthFragment extends BackHandledFragment {

    private Activity activity;
    private FingerprintAuthDialog dialog; // 指纹认证对话框
    //view
    private View rootView;
    //数据
    private Bundle arguments;
    /**
     * Starts as the empty string and decides between the relogin and login paths in onResume,
     * onAuthPassed and setupViews.
     */
    private String flag = "";
    private String accountName;
    private boolean canSwitchAccount;

    /**
     * Looked up from ModuleRouter when the fragment object is constructed, so it is ready before
     * onResume.
     */
    private TradeHelper authService = ModuleRouter.getService(TradeHelper.class);

    /**
     * When the service confirms, any fingerprint dialog still showing is closed; onDismiss does
     * nothing.
     */
    private ActionCallback authCallback = new ActionCallback() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onConfirm() {
            dismissDialog();
        }
    };

    /**
     * Set when the dialog reports an invalidated key. It turns a back press into result 116, and
     * lets failure type 199 finish with 115.
     */
    private boolean keyInvalidated = false;

    /**
     * The bundle keys written here are the ones onCreate reads back.
     */
    public static FingerprintAuthFragment newInstance(String flag, String account, boolean canSwitchAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_is_can_switch_account", canSwitchAccount);
        FingerprintAuthFragment fragment = new FingerprintAuthFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes a showing dialog; with no dialog it finishes the host instead.
        // Returning true tells the caller the event was handled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            notifyHost(keyInvalidated ? 116 : 113);
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.arguments = getArguments();
        if (arguments != null) {
            //接收数据
            this.accountName = arguments.getString("fg_key_account");
            this.canSwitchAccount = arguments.getBoolean("fg_is_can_switch_account");
            String flagValue = arguments.getString("fg_key_flag");
            if ("".equals(flagValue)) {
                this.flag = flagValue;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_fingerprint_auth, container, false);
        rootView.findViewById(R.id.fingerprint_click_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Usability is checked again on each tap, since enrollment or the login switch may
                // have changed since the fragment opened; otherwise a toast is shown.
                if (canUseFingerprint()) {
                    showFingerprintDialog();
                } else {
                    Toast.makeText(activity, LocaleResources.getString("", ""),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, not only when the fragment
        // first appears.
        if ("".equals(flag)) {
            authService.relogin(activity, authCallback);
        } else {
            authService.login(activity, authCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logout runs on destroy whatever the outcome of the authentication was.
        authService.logout(activity);
    }

    /**
     * 取消指纹对话框
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onAuthPassed() {
        if ("".equals(flag)) {
            // A true result means the service has taken over and nothing more is done; the host is
            // finished with 104 only when it returns false.
            if (authService.tryRelogin(activity, authCallback)) {
                return;
            }
        } else {
            if (authService.tryLogin(activity, authCallback)) {
                return;
            }
        }
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).finishWithResult(104, false);
        }
    }

    private void notifyHost(int type) {
        // Does nothing when the hosting activity is not an AuthHostActivity.
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).finishWithResult(type, false);
        }
    }

    private void onCancelAuth() {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).finishWithResult(112, false);
        }
    }

    private void onSwitchAccount() {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).finishWithResult(114, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置标题
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).setTitleText(LocaleResources.getString("", ""));
        }
        // Runs here rather than in onCreateView because it uses both rootView and the activity
        // captured in onCreate.
        setupViews();
        Logger.info("FingerprintAuthFragment", "onActivityCreated");
    }

    private void setupViews() {
        TextView tvTitleName = (TextView) rootView.findViewById(R.id.top_title_name_tv);
        TextView tvTitleAccount = (TextView) rootView.findViewById(R.id.top_title_account_tv);
        View tvSwitchAccount = rootView.findViewById(R.id.swich_account_tv);
        final String localFlag = this.flag;
        final String localAccount = this.accountName;
        final boolean canSwitch = this.canSwitchAccount;
        if ("".equals(localFlag)) {
            tvTitleName.setText(LocaleResources.getString(""));
        } else {
            tvTitleName.setText(LocaleResources.getString(""));
        }
        tvTitleAccount.setText(localAccount);
        if (canSwitch) {
            tvSwitchAccount.setVisibility(View.VISIBLE);
            tvSwitchAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchAccount();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the control's space in the layout when switching is
            // not allowed.
            tvSwitchAccount.setVisibility(View.INVISIBLE);
        }
        // click to cancel fingerprint auth
        rootView.findViewById(R.id.bottom_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelAuth();
            }
        });
        // 可用时自动弹出指纹认证
        if (canUseFingerprint()) {
            // Opens the dialog automatically on first setup when fingerprint login can be used.
            showFingerprintDialog();
        }
    }

    /**
     * 显示指纹认证对话框
     */
    private void showFingerprintDialog() {
        // A new dialog is built on each call and stored in the field, which onBackPressed and
        // dismissDialog then act on.
        final FingerprintAuthDialog dialog = new FingerprintAuthDialog(activity, false);
        this.dialog = dialog;
        dialog.setCancelVisible(false);
        dialog.setTitleText(LocaleResources.getString("", ""));

        dialog.setAuthCallback(new AuthCallback() {
            @Override
            public void onAuthSucceeded() {
                // Ignores a success that arrives after the fragment is detached, since it would
                // otherwise finish an activity it no longer belongs to.
                if (isAdded()) {
                    // 关闭dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // 登录操作
                    onAuthPassed();
                }
            }

            @Override
            public void onAuthFailed(int type) {
                // Failure type 199 has an effect only after the key was reported invalid; other
                // failures leave the dialog to handle them.
                if (type == 199 && keyInvalidated) {
                    notifyHost(115);
                }
            }

            @Override
            public void onKeyInvalidated() {
                Logger.info("FingerprintAuthFragment", "onKeyInvalidated");
                keyInvalidated = true;
                // The same dialog shows the invalidation message, and a click on it finishes the
                // host with 116 and then clears the flag.
                dialog.setMessage(LocaleResources.getString("", ""))
                        .setOnDialogClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notifyHost(116);
                                keyInvalidated = false;
                            }
                        });
            }

        });

        // With outside touches ignored, the dialog closes only through back, its left button, or
        // the callbacks above.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelAuth();
            }
        });

        dialog.show();
    }

    protected boolean canUseFingerprint() {
        // isFingerprintLoginEnabled checks hardware and enrollment again through
        // isFingerprintUsable, so all three checks must pass.
        return hasFingerprintHardware() && hasEnrolledFingerprint() && FingerprintGestureUtil.isFingerprintLoginEnabled(activity);
    }

    private boolean hasFingerprintHardware() {
        return FingerprintGestureUtil.isHardwareDetected(activity);
    }

    private boolean hasEnrolledFingerprint() {
        return FingerprintGestureUtil.hasEnrolledFingerprints(activity);
    }

}
