/*
 * A fingerprint prompt dialog that starts authentication each time it is shown and reports the
 * outcome once through a FingerprintAuthCallback. The base onCreate calls setupViews, which swaps
 * in the fingerprint layout, wires both buttons and starts with one button. onStart builds a
 * handler and a show listener. When the dialog appears, the listener resets the failure count and
 * starts a FingerprintAuthenticatorImpl. Its results update the tip text and post codes to the
 * handler, which calls the callback on a later loop turn. onStop and detaching from the window
 * cancel authentication and drop pending messages.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.callback.FingerprintAuthCallback;
import com.elveza.android.tradefp.fingerprint.FingerprintAuthenticator;
import com.elveza.android.tradefp.fingerprint.FingerprintAuthenticatorImpl;
import com.elveza.android.tradefp.fingerprint2.FingerprintGestureUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

import java.lang.ref.WeakReference;

public class FingerprintAuthDialog extends BaseDialog {

    private View.OnClickListener okClickListener;
    private View.OnClickListener leftClickListener;
    private FingerprintAuthenticatorImpl fingerprintHelper;
    private View fingerprintIcon;
    private TextView tipText;

    //指纹识别失败次数
    private int failCount = 0;
    private FingerprintAuthCallback authCallback;

    /**
     * When false, the first failure other than an invalidated key switches to two buttons; when
     * true the dialog keeps one button.
     */
    private boolean allowRetry = false;
    /**
     * Last code from onFailure, passed to onAuthFailed; it stays -1 until a failure arrives.
     */
    private int errorCode = -1;

    /**
     * Read only when the show listener builds the authenticator, so it must be set before show to
     * take effect.
     */
    private boolean useStrongAuth = true;
    private String subMessage;

    public void setUseStrongAuth(boolean useStrongAuth) {
        this.useStrongAuth = useStrongAuth;
    }

    public FingerprintAuthDialog(Activity activity, boolean allowRetry) {
        super(activity);
        this.allowRetry = allowRetry;
    }

    public FingerprintAuthDialog setAuthCallback(FingerprintAuthCallback callback) {
        authCallback = callback;
        return this;
    }

    public FingerprintAuthDialog setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
        return this;
    }

    public FingerprintAuthDialog setOkClickListener(View.OnClickListener listener) {
        okClickListener = listener;
        return this;
    }

    public FingerprintAuthDialog setLeftText(String text) {
        // setupViews writes the left button text when the dialog is first created, so a text set
        // before the first show is replaced. Call this after showing to keep it.
        leftButton.setText(text);
        return this;
    }

    public FingerprintAuthDialog setOkText(String text) {
        okButton.setText(text);
        return this;
    }

    /** Shows or hides the left (cancel) button. */
    public FingerprintAuthDialog setCancelVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** The action of the left button once it is the dialog's only action; shows that button. */
    public FingerprintAuthDialog setOnDialogClickListener(View.OnClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        return setLeftClickListener(listener);
    }

    public FingerprintAuthDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    /** A second line shown under the next message. */
    public FingerprintAuthDialog setSubMessage(String text) {
        subMessage = text;
        return this;
    }

    public FingerprintAuthDialog setMessage(String text) {
        // tipText is found in setupViews, so this needs the dialog to be created. setSubMessage
        // must come first for its line to appear: message A with sub message B gives A, a newline,
        // then B.
        tipText.setText(TextUtils.isEmpty(subMessage) ? text : text + "\n" + subMessage);
        return this;
    }

    @Override
    protected void setupViews() {
        // Set before BaseDialog.onCreate computes the window width, so this dialog uses 25 dp side
        // margins.
        horizontalMarginDp = 25;
        View contentView = View.inflate(activity, R.layout.ui_fingerprint_auth_dialog_view, null);
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
        // The inner layout is now a child of the frame, so its views are found through the frame
        // root held in this.contentView rather than through the local variable.
        fingerprintIcon = this.contentView.findViewById(R.id.fingerprint_icon);
        tipText = (TextView) this.contentView.findViewById(R.id.tip_tv);
        leftButton.setText(LocaleResources.getString("", ""));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons cancel the sensor and dismiss first, so their listeners run after
                // authentication has stopped.
                stopFingerprint();
                dismiss();
                if (leftClickListener != null) {
                    leftClickListener.onClick(leftButton);
                }
            }
        });
        // Unlike the left text, an OK text set before creation is kept; the default is used only
        // when none was given.
        if(TextUtils.isEmpty(okButton.getText())){
            okButton.setText(LocaleResources.getString("", ""));
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFingerprint();
                dismiss();
                if (okClickListener != null) {
                    okClickListener.onClick(okButton);
                }
            }
        });
        // Starts with only the left button; a failure may call showTwoButtons later.
        showOneButton();
    }


    private void showOneButton() {
        okButton.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_dialog_one_button));
    }

    public void showTwoButtons() {
        okButton.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_dialog_button_left));
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }

    private void notifySucceeded() {
        if (authCallback != null) {
            // The callback is cleared after one call, so only the first of success or failure
            // reaches it.
            authCallback.onAuthSucceeded();
            authCallback = null;
        }
    }

    private void notifyFailed() {
        if (authCallback != null) {
            authCallback.onAuthFailed(errorCode);
            authCallback = null;
        }
    }

    private void showHintText() {
        if (isShowing()) {
            tipText.setTextColor(activity.getResources().getColor(R.color.important_black));
            tipText.setText(LocaleResources.getString("",
                    ""));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("FingerprintAuthDialg", "onStart");
        // A new handler is built on each start because releaseAuth in onStop sets the field to
        // null.
        handler = new FingerprintHandler(this);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each show begins with a fresh count and a new authenticator, so reopening the
                // dialog starts again from the first failure.
                failCount = 0;
                fingerprintHelper = new FingerprintAuthenticatorImpl(activity.getApplicationContext(), useStrongAuth);
                fingerprintHelper.startAuthentication(activity.getApplicationContext(),new FingerprintAuthenticator.AuthResultListener() {

                    @Override
                    public void onSuccess() {
                        // Cancels before reporting so no further results arrive. Pending messages,
                        // such as a delayed hint restore, are removed and success is posted as
                        // what 1.
                        stopFingerprint();
                        if (isShowing()) {
                            tipText.setTextColor(Color.GREEN);
                            tipText.setText(LocaleResources.getString("",
                                    ""));
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // Stored before the isShowing check, so a later notifyFailed reports the
                        // latest code even when this result is otherwise ignored.
                        FingerprintAuthDialog.this.errorCode = errorCode;
                        if (!isShowing()) return;
                        boolean authFailed = false;
                        boolean authFailPermanently = false;
                        boolean keyInvalidated = false;
                        // Counted for every failure, including those that leave authentication
                        // running.
                        failCount++;
                        tipText.setTextColor(activity.getResources().getColor(R.color.warning_color));
                        // Only the listed codes end authentication. Any other code leaves the
                        // sensor running and shows a message that the delayed hint restore later
                        // replaces.
                        switch (errorCode) {
                            case 206:
                            case 210:
                                authFailed = true;
                                tipText.setText(LocaleResources.getString("",
                                        ""));
                                leftButton.setText(LocaleResources.getString("",
                                        ""));
                                break;
                            case 205:
                            case 207:
                            case 209:
                                authFailed = true;
                                tipText.setText(LocaleResources.getString("",
                                        ""));
                                leftButton.setText(LocaleResources.getString("",
                                        ""));
                                // Of these codes only 209 leads to message 4, which also dismisses
                                // the dialog; 205 and 207 post 2 and leave it open.
                                if (errorCode == 209) {
                                    authFailPermanently = true;
                                }
                                break;
                            // 208: the fingerprint key has been permanently invalidated
                            case 208:
                                Logger.log("FingerprintAuthDialg", "AUTH_FAILED_KEY_PERMANENTLY_INVALIDATED");
                                fingerprintIcon.setVisibility(View.GONE);
                                tipText.setTextColor(activity.getResources().getColor(R.color.important_black));
                                authFailed = true;
                                keyInvalidated = true;
                                tipText.setText(LocaleResources.getString("",
                                        ""));
                                leftButton.setText(LocaleResources.getString("",
                                        ""));
                                // Turns off fingerprint login in storage and tells the callback at
                                // once without clearing it, so onAuthFailed still follows through
                                // message 2.
                                FingerprintGestureUtil.setFingerprintLoginEnabled(activity, false);
                                if (authCallback != null) {
                                    authCallback.onKeyInvalidated();
                                }
                                break;
                            default:
                                tipText.setText(LocaleResources.getString("",""));
                                break;
                        }

                        //首次识别失败后显示两个按钮
                        if (!allowRetry && failCount == 1 && !keyInvalidated) {
                            showTwoButtons();
                        }

                        if (authFailed) {
                            stopFingerprint();
                            if (handler != null) {
                                // Earlier messages are cleared so a delayed hint restore cannot
                                // overwrite the failure text before the result is posted.
                                handler.removeCallbacksAndMessages(null);
                                handler.sendEmptyMessage(authFailPermanently ? 4 : 2);
                            }

                        } else if (handler != null) {
                            // After 850 ms the tip returns to the hint while the sensor keeps
                            // listening. Several quick failures queue several restores.
                            handler.sendEmptyMessageDelayed(3, 850);
                        }
                    }
                });
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The null checks make a second call, from onStop and then onDetachedFromWindow, do nothing.
     */
    private void releaseAuth() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopFingerprint();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAuth();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseAuth();
    }

    private void stopFingerprint() {
        // Nulling the field turns repeat calls into no-ops; the next show creates a new
        // authenticator.
        if (fingerprintHelper != null) {
            fingerprintHelper.cancel();
            fingerprintHelper = null;
        }
    }

    /**
     * Created in onStart and set to null in releaseAuth, so every use checks it for null.
     */
    private FingerprintHandler handler;

    static final class FingerprintHandler extends Handler {

        private WeakReference<FingerprintAuthDialog> ownerRef;
        public FingerprintHandler(FingerprintAuthDialog dialog) {
            this.ownerRef = new WeakReference<>(dialog);
        }

        // 1: succeeded, 2: failed, 3: restore the hint text, 4: dismiss and report the failure
        @Override
        public void handleMessage(Message msg) {
            FingerprintAuthDialog dialog = ownerRef.get();
            // Messages are dropped once the dialog is collected or hidden, so nothing is reported
            // after it is dismissed by other means.
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    dialog.notifySucceeded();
                    break;
                case 2:
                    dialog.notifyFailed();
                    break;
                case 3:
                    dialog.showHintText();
                    break;
                case 4:
                    // Dismisses first, so the callback runs with the dialog already closed.
                    dialog.dismiss();
                    dialog.notifyFailed();
                    break;
                default:
                    break;
            }
        }
    }
}
