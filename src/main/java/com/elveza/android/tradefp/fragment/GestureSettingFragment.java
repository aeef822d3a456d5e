/*
 * Lets the user draw a new gesture pattern, or first prove the saved one and then draw a new one,
 * and reports the outcome to the hosting AuthHostActivity through finishWithResult with a numeric
 * code and a success flag. initViews checks for a saved gesture to pick the mode, and the pattern
 * listener drives everything after that. A creation needs two matching drawings of at least four
 * cells. A verification counts down maxAttempts and offers a reset dialog at zero. Delayed handler
 * messages 2 and 4, handled in handleMessage2, clear the drawing 800 ms after a result is shown,
 * and showFingerprintPrompt chooses the closing dialog once the new pattern is saved.
 */
package com.elveza.android.tradefp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.host.AuthHostActivity;
import com.elveza.android.tradefp.host.TitleHost;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.tradefp.fragment.base.TradeGestureBaseFragment;
import com.elveza.android.tradefp.view.LockPatternThumb;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.TipDialog;
import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.List;

/**
 * Reads its mode from fragment arguments and shared base-class fields such as activity, handler,
 * lockPatternView and maxAttempts, and ends every path by calling finishWithResult on the host
 * when the host is an AuthHostActivity.
 */
public class GestureSettingFragment extends TradeGestureBaseFragment {
    // Views
    private LockPatternThumb patternThumb;
    /**
     * Shows the instruction for the current step and shakes on errors.
     */
    private TextView tipsText;
    /**
     * Hidden until two drawings of a new pattern disagree; clicking it restarts the creation from
     * the first drawing.
     */
    private TextView bottomText;

    // Dialogs
    private AlertDialog fingerprintDialog;
    /**
     * Kept so onBackPressed can find and dismiss whichever dialog is open.
     */
    private AlertDialog verifyDialog;
    private AlertDialog retryDialog;

    private boolean fingerprintAvailable = false;
    /**
     * Encoded first drawing while creating; empty means the next drawing is treated as the first
     * one.
     */
    private String savedPattern = "";

    /**
     * Also set to true after a successful verification, so the next drawing goes through the
     * creation branch.
     */
    private boolean isCreatingPattern; // if no gesture pattern has been set yet
    /**
     * Read once in initViews and used only to choose the tip shown when the bottom text restarts
     * creation.
     */
    private boolean hasPatternSet;
    /**
     * Read from the arguments in onCreate; one of the conditions in isFingerprintPromptNeeded.
     */
    private boolean needGoFingerprintSet = false;
    /**
     * When set, the result codes change: 107 or 109 are used where 100, 99 or 101 would be used
     * otherwise.
     */
    private boolean jumpFromFingerprintSet = false;

    /**
     * Uses an empty flag; all other arguments pass through unchanged.
     */
    public static GestureSettingFragment newInstance(String account, boolean needVerifyAccount, boolean needGoFingerprintSet, boolean jumpFromFingerprintSet) {
        return newInstance("", account, needVerifyAccount, needGoFingerprintSet, jumpFromFingerprintSet);
    }

    /**
     * Only the two fingerprint-related keys are read back in this class (in onCreate); the flag,
     * account and verify keys go into the same arguments bundle.
     */
    public static GestureSettingFragment newInstance(String flag, String account, boolean needVerifyAccount, boolean needGoFingerprintSet, boolean jumpFromFingerprintSet) {
        GestureSettingFragment fragment = new GestureSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fg_key_flag", flag);
        bundle.putString("fg_key_account", account);
        bundle.putBoolean("fg_key_is_need_verify_account", needVerifyAccount);
        bundle.putBoolean("fg_is_jump_from_fingerprint_set", jumpFromFingerprintSet);
        bundle.putBoolean("fg_is_need_go_fingerprint_set", needGoFingerprintSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Checks the open dialogs in a fixed order (fingerprint, verify, retry) and treats back as
     * that dialog's cancel. It returns false only when no dialog is open and the host is not an
     * AuthHostActivity.
     */
    @Override
    public boolean onBackPressed() {
        // Same result as the dialog's own cancel listener: code 100, not successful.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
            if (activity instanceof AuthHostActivity) {
                ((AuthHostActivity) activity).finishWithResult(100, false);
            }
            return true;
        } else if (verifyDialog != null && verifyDialog.isShowing()) {
            // Mirrors the verify dialog's cancel listener, which picks 107 or 100.
            verifyDialog.dismiss();
            if (jumpFromFingerprintSet) {
                ((AuthHostActivity) activity).finishWithResult(107, false);
            } else {
                ((AuthHostActivity) activity).finishWithResult(100, false);
            }
            return true;
        } else if (retryDialog != null && retryDialog.isShowing()) {
            // Same path as the retry dialog's cancel and second button.
            retryDialog.dismiss();
            notifyCancel();
            return true;
        } else {
            // With no dialog open, back leaves the screen with 109 after a jump from fingerprint
            // settings, otherwise with 99.
            if (jumpFromFingerprintSet) {
                if (activity instanceof AuthHostActivity) {
                    ((AuthHostActivity) activity).finishWithResult(109, false);
                } else {
                    return false;
                }
            } else {
                if (activity instanceof AuthHostActivity) {
                    ((AuthHostActivity) activity).finishWithResult(99, false);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be absent, in which case both flags keep their false defaults.
        if (bundle != null) {
            needGoFingerprintSet = bundle.getBoolean("fg_is_need_go_fingerprint_set");
            jumpFromFingerprintSet = bundle.getBoolean("fg_is_jump_from_fingerprint_set");
        }

        // Runs in onCreate, so a bad argument set fails with IllegalArgumentException before any
        // view is built; verification mode needs a non-empty account key.
        if (needVerifyAccount && (TextUtils.isEmpty(accountKey) || (!"".equals(flag) && !"".equals(flag)))) {
            throw new IllegalArgumentException("if need verify account, mAccount can not be null and mFlag should be FGInterface.FG_FLAG_HS or FGInterface.FG_FLAG_GM");
        }
    }

    @Override
    protected void handleMessage2(int what) {
        // The base handling runs first, then this class adds its own view resets for messages 4
        // and 2.
        super.handleMessage2(what);
        // Message 4 is posted 800 ms after a correct verification: it clears the grid and shows an
        // empty thumb so the user can start drawing the new pattern.
        if (what == 4) {
            lockPatternView.clearPattern();
            tipsText.setText(LocaleResources.getString("", ""));
            patternThumb.setVisibility(View.VISIBLE);
            patternThumb.setPattern(null);
        } else if ((what == 2) & !isCreatingPattern) {
            // Message 2 follows a wrong drawing; the thumb is cleared only outside creation mode,
            // so while creating, the thumb keeps showing the first drawing.
            patternThumb.setPattern(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_gesture_setting;
    }

    @Override
    public void initViews() {
        // Remaining tries for verification, counted down in the listener; the reset dialog appears
        // when it reaches zero.
        this.maxAttempts = getFailCount();
        lockPatternView = (LockPatternView) contentView.findViewById(R.id.lpv_lock);
        patternThumb = (LockPatternThumb) contentView.findViewById(R.id.lpt_lock);
        tipsText = (TextView) contentView.findViewById(R.id.tips);
        bottomText = (TextView) contentView.findViewById(R.id.boottom_tv);
        // Restarts creation: clears the thumb, the stored first drawing and the grid, and hides
        // itself again.
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternThumb.setPattern(null);
                bottomText.setVisibility(View.INVISIBLE);
                savedPattern = "";
                // Picks one of two tips depending on whether a gesture was already saved when the
                // screen opened.
                if (hasPatternSet) {
                    // already has a gesture pattern saved
                    tipsText.setText(LocaleResources.getString(
                            "",
                            ""));
                } else {
                    tipsText.setText(LocaleResources.getString(
                            "",
                            ""));
                }
                lockPatternView.clearPattern();
            }
        });
        tipsText.setTextColor(getResources().getColor(R.color.geture_fail_text));

        // Decides the mode once per view creation: verify the saved gesture if there is one,
        // otherwise create.
        hasPatternSet = FingerprintGestureUtil.hasSavedGesture(activity);
        isCreatingPattern = !hasPatternSet; // Set if no gesture pattern has been set yet
        if (isCreatingPattern) {
            tipsText.setText(LocaleResources.getString(
                    "",
                    ""));
            // In both modes the bottom text starts hidden; only a mismatch between the two
            // creation drawings shows it.
            bottomText.setVisibility(View.INVISIBLE);
        } else {
            tipsText.setText(LocaleResources.getString("",
                    ""));
            bottomText.setVisibility(View.INVISIBLE);
        }

        // Turns off vibration on each cell the user touches.
        lockPatternView.setTactileFeedbackEnabled(false);

        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels a pending delayed reset so it cannot clear a pattern the user has just
                // started drawing.
                handler.removeMessages(2);
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

                if (isCreatingPattern) {
                    // Set the first gesture pattern
                    if (savedPattern.equals("")) {
                        bottomText.setVisibility(View.INVISIBLE);
                        // Drawings under four cells are rejected; for example, three cells show a
                        // tip and clear the grid, and savedPattern stays empty so the next drawing
                        // counts as the first again.
                        if (pattern.size() < 4) {
                            tipsText.setText(LocaleResources.getString(
                                    "",
                                    ""));
                            lockPatternView.clearPattern();
                            return;
                        }
                        // Stores the encoded first drawing; the second drawing is compared against
                        // this string.
                        savedPattern = FingerprintGestureUtil.encodePattern(pattern);
                        tipsText.setText(LocaleResources.getString("",
                                ""));
                        // show a pattern thumb
                        patternThumb.setPattern(pattern);
                        lockPatternView.clearPattern();
                    }
                    // Enter gesture pattern for the second time,compare the previous two
                    else if (savedPattern.equals(FingerprintGestureUtil.encodePattern(pattern))) {
                        // Both drawings match: the pattern is saved before the closing prompt is
                        // chosen.
                        setGesturePattern(pattern);
                        tipsText.setText(LocaleResources.getString("",
                                ""));
                        showFingerprintPrompt();
                    }
                    // Inconsistent with the last time, enter an error
                    else {
                        // Mismatch: savedPattern is kept, so the next drawing is again compared
                        // with the first. The bottom text offers a full restart, and the red state
                        // clears after 800 ms through message 2.
                        lockPatternView.setClickable(false);
                        bottomText.setVisibility(View.VISIBLE);
                        bottomText.setText(LocaleResources.getString("", ""));
                        tipsText.setText(LocaleResources.getString(
                                "",
                                ""));
                        createShakeAnimator(tipsText).start();
                        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 800);
                    }
                }
                // Judge gesture pattern if has been set before
                else {
                    // In verify mode the thumb mirrors the drawn pattern before it is checked.
                    patternThumb.setVisibility(View.VISIBLE);
                    patternThumb.setPattern(pattern);
                    if (verifyPattern(pattern)) {
                        // Correct
                        isCreatingPattern = true;
                        // isCreatingPattern was flipped just above, so after message 4 resets the
                        // view 800 ms later, the next drawings create a new pattern.
                        tipsText.setText(LocaleResources.getString(
                                "",
                                ""));
                        setGestureMode(5);
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 800);
                    } else {
                        // Example: if getFailCount gives 5, the first wrong drawing shows 4 in the
                        // formatted tip, and the fifth brings the count to 0 and opens the dialog.
                        // setGestureMode gets the remaining count each time.
                        maxAttempts--;
                        setGestureMode(maxAttempts);
                        if (maxAttempts > 0) {
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            tipsText.setText(String.format(LocaleResources.getString(
                                    "",
                                    ""), maxAttempts));
                            createShakeAnimator(tipsText).start();
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 800);
                        } else {
                            // The first button finishes with code 111 through notifyResetGesture.
                            // The second button and a cancel both go through notifyCancel.
                            final AlertDialog dialog = DialogUtil.createDialog(activity, "",
                                    LocaleResources.getString("", ""),
                                    LocaleResources.getString("", ""),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            notifyResetGesture();
                                        }
                                    }, LocaleResources.getString("", ""),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            notifyCancel();
                                        }
                                    });
                            // Touches outside the dialog do nothing, so the user must choose a
                            // button or cancel.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    notifyCancel();
                                }
                            });
                            dialog.show();
                            // Stored so onBackPressed dismisses it and routes to notifyCancel.
                            retryDialog = dialog;
                        }
                    }
                }
            }

            // Not needed here; clearing is driven by the handler messages.
            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }
        });
    }

    /**
     * if fingerprint feature is support and fingerprint has been set by user
     */
    private boolean isFingerprintPromptNeeded() {
        // True only when all five checks pass, the last being that fingerprint login is not
        // already enabled.
        if (fingerprintAvailable && needGoFingerprintSet && isFingerprintSupported() && isFingerprintSet() && !FingerprintGestureUtil.isFingerprintLoginEnabled(activity)) {
            return true;
        }
        return false;
    }

    /**
     * if need prompt user to go finger print page.
     */
    private void showFingerprintPrompt() {
        // Chooses one of three endings: a fingerprint offer, a plain confirmation for
        // verification, or a tip dialog when no account is being verified.
        if (isFingerprintPromptNeeded() && needVerifyAccount) {
            // One button reports success. The other swaps this fragment for
            // FingerprintSettingFragment in the same container, passing the same flag, account and
            // verify setting.
            final AlertDialog dialog = DialogUtil.createDialog(activity, "",
                    LocaleResources.getString("",
                            ""),
                    -1, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            notifyVerified();
                        }
                    }, "", null, LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getFragmentManager().beginTransaction().replace(R.id.content_layout,
                                    FingerprintSettingFragment.newInstance(flag, accountKey, needVerifyAccount, false, true)).commit();
                        }
                    });
            // An AlertDialog's buttons exist only once it is shown, so the neutral button is
            // recolored in the show callback and null-checked.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    if (btn != null) {
                        btn.setTextColor(getResources().getColor(R.color.dialog_ok_blue));
                    }
                }
            });
            // A cancel ends with code 100 and no success, unlike the buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (activity instanceof AuthHostActivity) {
                        ((AuthHostActivity) activity).finishWithResult(100, false);
                    }
                }
            });
            dialog.show();
            fingerprintDialog = dialog;

        } else if (needVerifyAccount) {
            // The button reports success through notifyVerified (107 or 100). A cancel reports the
            // same code without success.
            final AlertDialog dialog = DialogUtil.createDialog(activity, "",
                    LocaleResources.getString("",
                            ""),
                    LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            notifyVerified();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (jumpFromFingerprintSet) {
                        ((AuthHostActivity) activity).finishWithResult(107, false);
                    } else {
                        ((AuthHostActivity) activity).finishWithResult(100, false);
                    }
                }
            });
            dialog.show();
            verifyDialog = dialog;
        } else {
            // This dialog is not stored in a field, so onBackPressed does not see it; both its
            // button and a cancel finish with 100 and no success.
            final TipDialog dialog = new TipDialog(activity);
            dialog.setTipTitle(LocaleResources.getString(
                    "",
                    "")).setContent(
                    LocaleResources.getString("",
                            ""))
                    .setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (activity instanceof AuthHostActivity) {
                                ((AuthHostActivity) activity).finishWithResult(100, false);
                            }
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (activity instanceof AuthHostActivity) {
                        ((AuthHostActivity) activity).finishWithResult(100, false);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Finishes with 109 after a jump from fingerprint settings, otherwise with 101. Does nothing
     * when the host is not an AuthHostActivity.
     */
    private void notifyCancel() {
        if (activity instanceof AuthHostActivity) {
            if (jumpFromFingerprintSet) {
                ((AuthHostActivity) activity).finishWithResult(109, false);
            } else {
                ((AuthHostActivity) activity).finishWithResult(101, false);
            }
        }
    }

    /**
     * Code 111 is the result of the retry dialog's first button after all attempts are used up.
     */
    private void notifyResetGesture() {
        if (activity instanceof AuthHostActivity) {
            ((AuthHostActivity) activity).finishWithResult(111, false);
        }
    }

    /**
     * The only path in this class that finishes with the success flag true.
     */
    private void notifyVerified() {
        if (activity instanceof AuthHostActivity) {
            if (jumpFromFingerprintSet) {
                ((AuthHostActivity) activity).finishWithResult(107, true);
            } else {
                ((AuthHostActivity) activity).finishWithResult(100, true);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof TitleHost) {
            // The title depends on whether getGesturePassword returns an empty value, giving one
            // of two titles.
            String text = TextUtils.isEmpty(getGesturePassword()) ? LocaleResources.getString("", "") : LocaleResources.getString("", "");
            ((TitleHost) activity).setTitle2(text);
        }
    }
}
