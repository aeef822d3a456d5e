/*
 * Fragment that asks for a fingerprint before gesture settings. It opens a FingerprintAuthDialog
 * at once when fingerprint login is usable and enabled, and again on each tap of the fingerprint
 * area. On success the dialog shows a message, and the host finishes with 104 when the user clicks
 * or cancels the dialog, or else after an 800 ms delay. Key invalidation is passed to the host
 * through setFingerprintKeyInvalidated. It then ends with 116 on acknowledgement or back, and with
 * 115 on a later failure of type 199.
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
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.AuthCallback;
import com.elveza.android.tradefp.callback.AuthHostActivity;
import com.elveza.android.tradefp.callback.TitleHost;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.fragment.base.BackHandledFragment;
import com.elveza.android.tradefp.view.FingerprintAuthDialog;
import com.elveza.core.intl.text.LocaleResources;

public class FingerprintAuthFragmentBeforeGestureSetting extends BackHandledFragment {
    private final boolean cancelable = true;
    private Activity activity;
    //data
    private FingerprintAuthDialog dialog;
    /**
     * Created on the main looper at the first success and reused after that; onStop and both
     * dialog listeners clear its pending callbacks.
     */
    private Handler timeoutHandler;
    //view
    private View rootView;
    //flag
    private boolean keyInvalidated = false;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public FingerprintAuthFragmentBeforeGestureSetting() {
    }

    @Override
    public boolean onBackPressed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            // With no dialog showing, back finishes the host with 116 if the key was invalidated,
            // otherwise 113.
            notifyHost(keyInvalidated ? 116 : 113);
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_fingerprint_auth_before_setting_gesture, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置标题
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).setTitleText(LocaleResources.getString("", ""));
        }
        setupViews();
    }

    private void setupViews() {
        // click to show fingerprint view
        rootView.findViewById(R.id.fingerprint_click_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canUseFingerprint()) {
                    showFingerprintDialog();
                } else {
                    Toast.makeText(activity, LocaleResources.getString("", ""),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // 设置手势进入此Fragment会自动调用一次指纹
        if (canUseFingerprint()) {
            showFingerprintDialog();
        }
    }

    /**
     * 显示指纹认证对话框
     */
    private void showFingerprintDialog() {
        // Each call builds a new dialog and stores it in the field that onBackPressed and
        // showSuccessDialog use.
        final FingerprintAuthDialog dialog = new FingerprintAuthDialog(activity, true);
        this.dialog = dialog;
        dialog.setCancelVisible(false);
        dialog.setTitleText(LocaleResources.getString("", ""));

        dialog.setAuthCallback(new AuthCallback() {
            @Override
            public void onAuthSucceeded() {
                if (isAdded()) {
                    // The success message is shown in the same dialog instead of finishing right
                    // away, and only while the fragment is still attached.
                    showSuccessDialog();
                }
            }

            @Override
            public void onAuthFailed(int type) {
                if (type == 199 && keyInvalidated) {
                    notifyHost(115);
                }
            }

            @Override
            public void onKeyInvalidated() {
                keyInvalidated = true;
                // The host is told at once, so it knows about the invalid key even if the user
                // leaves by back.
                if (activity instanceof AuthHostActivity) {
                    ((AuthHostActivity) activity).setFingerprintKeyInvalidated(true);
                }
                dialog.setSubMessage(LocaleResources.getString("", ""));
                dialog.setMessage(LocaleResources.getString("", ""))
                        .setOnDialogClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // notifyHost passes the still-true flag to the host before
                                // finishing, and the local flag is cleared only after that.
                                notifyHost(116);
                                keyInvalidated = false;
                            }
                        });
            }

        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSuccessDialog() {
        // Cleared so that a back press after success reports 113 rather than 116.
        keyInvalidated = false;
        dialog.setMessage(LocaleResources.getString("", ""));
        dialog.setOnDialogClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending timer stops it from calling onAuthPassed a second time.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                onAuthPassed();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                onAuthPassed();
            }
        });
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper());
        }
        // Fallback when the user does nothing for 800 ms. dismiss does not fire the
        // OnCancelListener set above, so this path calls onAuthPassed itself.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 未点击时延时后自动继续
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                onAuthPassed();
            }
        }, 800);
    }

    private void onAuthPassed() {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).finishWithResult(104, false);
        }
    }

    private void notifyHost(int type) {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).setFingerprintKeyInvalidated(keyInvalidated);
            ((AuthHostActivity) activity).finishWithResult(type, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (timeoutHandler != null) {
            // Clears the pending timer, so the host is not finished after the fragment has
            // stopped.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    // 检测指纹
    protected boolean canUseFingerprint() {
        // isFingerprintLoginEnabled repeats the hardware and enrollment checks, so all three must
        // pass before a dialog opens.
        return hasFingerprintHardware() && hasEnrolledFingerprint() && FingerprintGestureUtil.isFingerprintLoginEnabled(activity);
    }

    private boolean hasFingerprintHardware() {
        return FingerprintGestureUtil.isHardwareDetected(activity);
    }

    private boolean hasEnrolledFingerprint() {
        return FingerprintGestureUtil.hasEnrolledFingerprints(activity);
    }
}
