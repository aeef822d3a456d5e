/*
 * Handles turning on fingerprint login. The button first checks fingerprint hardware and enrolled
 * fingerprints, then opens a FingerprintAuthDialog. When the scan succeeds, onFingerprintSet marks
 * fingerprint login as enabled and chooses one of three endings from the launch arguments: offer
 * gesture setup or account verification, ask for account verification only, or close on its own
 * after 800 ms. Results go back to the host through AuthHostActivity.onAction codes. The click
 * handler stores fingerprintDialog and onFingerprintSet reuses it, so onFingerprintSet has to run
 * after a dialog has been shown.
 */
package com.elveza.android.tradefp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.contract.AuthCallback;
import com.elveza.android.tradefp.contract.AuthHostActivity;
import com.elveza.android.tradefp.contract.TitleHost;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.view.FingerprintAuthDialog;
import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;

public class FingerprintSettingFragment extends BackHandledFragment {

    /**
     * arguments, account and activity are filled in onCreate, and every later callback reads them
     * from here.
     */
    protected Bundle arguments;
    protected View contentView;
    protected String account;
    protected Activity activity;
    /**
     * 是否需要验证账户密码
     */
    private boolean needVerifyAccount = true;
    /**
     * Holds the dialog from the most recent button click. onFingerprintSet either dismisses it or
     * relabels it for the no-verification ending.
     */
    private FingerprintAuthDialog fingerprintDialog;
    /**
     * Created on the main looper the first time onFingerprintSet needs it. onStop and the dialog's
     * confirm and cancel paths clear its queue, so the delayed finish is dropped once the flow
     * ends another way.
     */
    private Handler handler;
    /**
     * 账户类型标记
     */
    protected String flag = "fg_flag_hs";
    /**
     * 是否是从手势设置跳转过来的
     */
    private boolean jumpFromGestureSet = false;
    /**
     * 是否需要跳转到手势设置页
     */
    private boolean needGoGestureSet = false;
    /**
     * Set to true only after both the hardware check and the enrolled-fingerprint check pass;
     * needsGestureSetup returns false until then.
     */
    private boolean fingerprintAvailable = false;

    /**
     * onBackPressed checks successDialog before tipDialog, so the gesture-or-verify prompt is
     * handled first on a back press.
     */
    private AlertDialog successDialog;

    private AlertDialog tipDialog;

    /**
     * Note the argument order: needSetGesture is stored under the go-to-gesture key and
     * isFromGestureFp under the came-from-gesture key. onCreate reads these same keys back.
     */
    public static FingerprintSettingFragment newInstance(String flag, String account, boolean needVerifyAccount, boolean needSetGesture, boolean isFromGestureFp) {
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_key_is_need_verify_account", needVerifyAccount);
        bundle.putBoolean("fg_is_jump_from_gesture_set", isFromGestureFp);
        bundle.putBoolean("fg_is_need_go_gesture_set", needSetGesture);

        FingerprintSettingFragment fragment = new FingerprintSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Checks in a fixed order: an open success dialog, then an open tip dialog, then the
     * came-from-gesture case, then the general host case. Each one that matches consumes the
     * press. It returns false when no dialog is showing and the activity is not an
     * AuthHostActivity.
     */
    @Override
    public boolean onBackPressed() {
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
            if (activity instanceof AuthHostActivity)
                ((AuthHostActivity) activity).onAction(105, false);
            return true;
        } else if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            if (jumpFromGestureSet) ((AuthHostActivity) activity).onAction(107, false);
            else ((AuthHostActivity) activity).onAction(105, false);
            return true;
        }
        else if (jumpFromGestureSet && activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(108, false);
            return true;
        } else if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(99, false);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        arguments = getArguments();
        if (arguments != null) {
            account = arguments.getString("fg_key_account");
            // getBoolean returns false for a missing key. So once any arguments bundle exists,
            // needVerifyAccount loses its default of true unless the caller set it.
            needVerifyAccount = arguments.getBoolean("fg_key_is_need_verify_account");
            jumpFromGestureSet = arguments.getBoolean("fg_is_jump_from_gesture_set");
            needGoGestureSet = arguments.getBoolean("fg_is_need_go_gesture_set");
            String flagArg = arguments.getString("fg_key_flag");
            // flag keeps the default "fg_flag_hs" unless the argument is exactly "fg_flag_gm". A
            // null or any other value is ignored.
            if ("fg_flag_gm".equals(flagArg)) {
                flag = flagArg;
            }
        }
    }

    /**
     * The layout has a single action button, and the whole setup flow starts from its click.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.f_fingerprint_login, container, false);
        contentView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hardware check runs before the enrolment check, so a device without a sensor
                // gets the "not supported" toast, not the "add a fingerprint" one.
                if (!isFingerprintSupported()) {
                    Toast.makeText(activity, LocaleResources.getString("ihjgbb", "不支持开通指纹！"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!hasEnrolledFingerprint()) {
                    Toast.makeText(activity, LocaleResources.getString("iposap", "请先到手机设置里面添加指纹！"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Must be set before the dialog can report success, because needsGestureSetup
                // reads it inside onFingerprintSet.
                fingerprintAvailable = true;
                final FingerprintAuthDialog dialog = new FingerprintAuthDialog(activity, true);
                dialog.setAuthCallback(new AuthCallback() {

                    @Override
                    public void onAuthSucceeded() {
                        // The scan result can arrive after the fragment is detached. Stopping here
                        // keeps onFingerprintSet away from getFragmentManager and the resources of
                        // a detached fragment.
                        if (!isAdded()) return;
                        onFingerprintSet();

                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        isAdded();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                fingerprintDialog = dialog;
            }
        });
        return contentView;
    }

    /**
     * Enables fingerprint login first, then picks an ending. Example: with needGoGestureSet true,
     * no saved gesture and needVerifyAccount true, it shows the two-choice dialog. With
     * needVerifyAccount true but a gesture already saved, it shows the verify-only dialog. With
     * needVerifyAccount false, it keeps the scan dialog open and finishes after 800 ms.
     */
    private void onFingerprintSet() {
        FingerprintGestureUtil.setFingerprintLoginEnabled(activity, true);
        // 走指纹->手势->账户密码
        if (needsGestureSetup() && needVerifyAccount) {
            if (fingerprintDialog.isShowing()) fingerprintDialog.dismiss();
            // The positive button reports success through notifySuccess. The neutral button
            // replaces this fragment in content_layout with GestureSettingFragment for the same
            // flag and account.
            successDialog = DialogUtil.createDialog(activity,
                    "",
                    LocaleResources.getString("hhzdtx", "您的指纹登录设置成功！\n您可继续开通手势登录设置，或者进入验证账户密码流程"),
                    -1,
                    LocaleResources.getString("ifzger", "验证账户密码"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            successDialog.dismiss();
                            notifySuccess();
                        }
                    },
                    "", null,
                    LocaleResources.getString("uxvncp", "继续开通手势"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            successDialog.dismiss();
                            getFragmentManager().beginTransaction().replace(R.id.content_layout, GestureSettingFragment.newInstance(flag, account, needVerifyAccount, false, true))
                                    .commit();
                        }
                    }
            );
            // AlertDialog buttons exist only once the dialog is shown, so the neutral button is
            // recoloured in the show listener and null is still checked.
            successDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button mid = successDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    if (mid != null) {
                        mid.setTextColor(getResources().getColor(R.color.dialog_ok_blue));
                    }
                }
            });

            successDialog.setCanceledOnTouchOutside(false);
            // Dismissing the dialog by other means reports action 105 with false, the same result
            // as a back press while it is open.
            successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (activity instanceof AuthHostActivity) {
                        ((AuthHostActivity) activity).onAction(105, false);
                    }
                }
            });
            successDialog.show();
            return;
        }
        if (needVerifyAccount) {
            if (fingerprintDialog.isShowing()) fingerprintDialog.dismiss();
            tipDialog = DialogUtil.createDialog(activity,
                    "",
                    LocaleResources.getString("ovldgp", "您的指纹登录设置成功！\n验证账户密码后即可开启快捷登录"),
                    LocaleResources.getString("ifzger", "验证账户密码"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tipDialog.dismiss();
                            notifySuccess();
                        }
                    }
            );
            // Mirrors the tip-dialog branch of onBackPressed: 107 when opened from gesture
            // setting, 105 otherwise, both with false.
            tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (jumpFromGestureSet) ((AuthHostActivity) activity).onAction(107, false);
                    else ((AuthHostActivity) activity).onAction(105, false);
                }
            });
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
            return;
        }
        // In the no-verification ending, the scan dialog stays on screen with a confirm button.
        // Confirm and cancel both clear the pending timer before cancelFlow, so cancelFlow is not
        // reached a second time from the delayed runnable.
        fingerprintDialog.setLeftText(LocaleResources.getString("mxfnwj", "确定"))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) handler.removeCallbacksAndMessages(null);
                        cancelFlow();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (handler != null) handler.removeCallbacksAndMessages(null);
                        cancelFlow();
                    }
                });
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // The automatic finish: after 800 ms the scan dialog closes, if still showing, and
        // cancelFlow reports to the host.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fingerprintDialog.isShowing()) fingerprintDialog.dismiss();
                cancelFlow();
            }
        }, 800);
    }

    /**
     * Reports action 105 with false. Used by the no-verification ending.
     */
    private void cancelFlow() {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).onAction(105, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the pending 800 ms finish, so it does not fire while the fragment is stopped.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * The one place that reports true. It sends 107 when the screen was opened from gesture
     * setting and 105 otherwise.
     */
    private void notifySuccess() {
        if (activity instanceof AuthHostActivity) {
            if (jumpFromGestureSet) ((AuthHostActivity) activity).onAction(107, true);
            else ((AuthHostActivity) activity).onAction(105, true);
        }
    }

    /**
     * All three conditions must hold. Example: needGoGestureSet true and fingerprintAvailable
     * true, but a gesture already saved, gives false, and the flow falls through to the
     * verify-only dialog.
     */
    private boolean needsGestureSetup() {
        return fingerprintAvailable && needGoGestureSet && !FingerprintGestureUtil.hasSavedGesture(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).setTitleText(LocaleResources.getString("hmpken", "开通指纹登录"));
        }
    }

    /**
     * 是否当前系统支持
     */
    private boolean isFingerprintSupported() {
        return FingerprintGestureUtil.isHardwareDetected(activity);
    }

    /**
     * 是否已录入指纹
     */
    private boolean hasEnrolledFingerprint() {
        return FingerprintGestureUtil.hasEnrolledFingerprints(activity);
    }
}
