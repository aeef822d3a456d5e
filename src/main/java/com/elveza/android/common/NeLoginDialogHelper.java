/*
 * Asks a user that HkTradeAccountManager reports as isCurrentOnlyNeLoginUser to re-enter the
 * trading password, and reports each stage to a StateListener. show checks that flag. If it is
 * false, show reports success at once; otherwise it builds the password dialog. Completed input
 * goes to the attached presenter, whose callbacks (onStart, onResult, onSuccess, onNetworkError)
 * forward to the listener. On failure a follow-up dialog can retry, open the find-password page or
 * cancel. The paths that end the flow call release, which detaches and nulls the presenter and
 * drops the activity, listener and error dialog.
 */
package com.elveza.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.common.hktrade.HkTradeLoginPresenter;
import com.elveza.android.common.hktrade.ViewPresenter;
import com.elveza.android.common.view.VerCodeLoginPresenter;
import com.elveza.android.common.widget.PasswordInputView;
import com.elveza.android.h5.module.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeStateCallbacks;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.TradeRule;

import skin.lib.SkinManager;

/** 重登陆对话框 */
public class NeLoginDialogHelper implements VerCodeLoginPresenter, TradeStateCallbacks {
    private final String tag = getClass().getSimpleName();
    /**
     * Hosts every dialog and launches the find-password page; only show sets it, and release nulls
     * it.
     */
    private Activity activity;
    private String account;
    private StateListener listener;
    private AlertDialog errorDialog;

    /**
     * Most recently built password dialog; showTwiceLoginView dismisses a still-showing one before
     * building another, so a retry does not stack two dialogs.
     */
    private Dialog twiceLoginDialog;
    /**
     * Receives the password for submission; it is created with the helper and set to null by
     * release.
     */
    private ViewPresenter<VerCodeLoginPresenter> presenter = new HkTradeLoginPresenter();

    /**
     * Attaching hands this helper to the presenter as its VerCodeLoginPresenter view, so the
     * presenter has an object to report to.
     */
    public NeLoginDialogHelper() {
        presenter.attach(this);
    }

    private void release() {
        presenter.detach();
        presenter = null;
        activity = null;
        listener = null;
        errorDialog = null;
    }

    /** 判断展示重登陆对话框 */
    public void show(String _account, Activity _activity, StateListener l) {
        // The listener is stored before the check, so even the no-dialog branch reports through
        // it.
        Logger.log(tag, "show " + _account + "" + _activity + "" + l);
        listener = l;
        // If the flag is false, no dialog is shown: the listener gets success with an empty
        // message and the helper releases at once.
        if (isOnlyNeLoginUser()) {
            account = _account;
            activity = _activity;
            // A null activity stores the account but shows nothing and sends no callback.
            if (activity != null) {
                showTwiceLoginView(false);
            }
        } else {
            if (listener != null) {
                listener.onResult(true, "");
            }
            release();
        }
    }

    private boolean isOnlyNeLoginUser() {
        return HkTradeAccountManager.getInstance().isCurrentOnlyNeLoginUser();
    }


    /**
     * Chooses the follow-up after a failed login by errType. Under the first check, confirm opens
     * find-password and reports onTimeout, while cancel reruns show for the same account and
     * listener without releasing. An errType that matches neither check falls back to
     * showErrorDialog.
     */
    private void showLoginFailDialog(String errMsg, final Object errType) {
        String title = LocaleResources.getString("", "");
        AlertDialog dialog;
        if ("".equals(errType)) {
            String ok = LocaleResources.getString("", "");
            String cancel = LocaleResources.getString("", "");
            dialog =
                    DialogUtil.createDialog(activity, title, errMsg, ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The page is opened before release, because release nulls the
                                    // activity that openFindPassword needs.
                                    openFindPassword(TradeHkUsaGlobalConfigManager.getInstance().TR_HK_WJMM);
                                    if (listener != null) {
                                        Logger.log(tag, "operationLoginFailDoFindPwd");
                                        listener.onTimeout();
                                    }
                                    release();
                                }
                            }, cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Retry keeps the helper alive, so show rechecks the flag and
                                    // either rebuilds the password dialog or reports success if
                                    // the flag has since turned false.
                                    show(account, activity, listener);
                                }
                            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if ("".equals(errType)) {
            String ok = LocaleResources.getString("", "");
            String cancel = LocaleResources.getString("", "");

            dialog =
                    DialogUtil.createDialog(activity, title, errMsg, ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (listener != null) {
                                        Logger.log(tag, "operationLoginFailDoCancel");
                                        listener.onCancel();
                                    }
                                    release();
                                }
                            }, cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    openFindPassword(TradeHkUsaGlobalConfigManager.getInstance().TR_HK_WJMM);
                                    if (listener != null) {
                                        Logger.log(tag, "operationLoginFailDoFindPwd");
                                        listener.onTimeout();
                                    }
                                    release();
                                }
                            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            showErrorDialog(errMsg);
        }
    }

    /**
     * Keeps at most one error dialog: an earlier one is dismissed before the new one replaces the
     * field.
     */
    public void showErrorDialog(String errMsg) {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        String title = LocaleResources.getString("", "");
        // Confirm only dismisses; the listener notice and release live in the dismiss listener
        // below, so every way this dialog closes ends with onCancel and release.
        errorDialog = DialogUtil.createDialog(activity, title, errMsg, LocaleResources.getString("", ""),
                (dialog, which) -> errorDialog.dismiss());
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOnDismissListener(dialog -> {
            if (listener != null) {
                Logger.log(tag, "operationLoginFailDoCancel");
                listener.onCancel();
            }
            release();
        });
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    @Override
    public void showLoginError(String account) {
    }

    /**
     * Relays the presenter's start notice to the listener without touching any dialog.
     */
    @Override
    public void onStart() {
        if (listener != null) {
            Logger.log(tag, "notifyLoginStart");
            listener.onStart();
        }
    }

    /**
     * Failure is reported to the listener first and then the follow-up dialog is shown. Release is
     * left to that dialog's buttons, because one of them may retry.
     */
    @Override
    public void onResult(String errMsg, Object errType) {
        if (listener != null) {
            Logger.log(tag, "notifyLoginEnd loginFail");
            listener.onResult(false, errMsg);
        }
        showLoginFailDialog(errMsg, errType);
    }

    @Override
    public void onFail() {

    }

    /**
     * Of the presenter callbacks here, success is the only one that calls release directly.
     */
    @Override
    public void onSuccess() {
        if (listener != null) {
            Logger.log(tag, "notifyLoginEnd loginSuccess");
            listener.onResult(true, "");
        }
        release();
    }

    /**
     * Reports failure with a localized message, then reuses the failure dialog with a fixed
     * errType argument.
     */
    @Override
    public void onNetworkError() {
        if (listener != null) {
            Logger.log(tag, "notifyLoginEnd networkException");
            listener.onResult(false, LocaleResources.getString("", ""));
        }
        showLoginFailDialog(LocaleResources.getString("", ""), "");
    }

    /** 打开找回密码指定的url */
    private void openFindPassword(String url) {
        // Builds the H5Activity2 intent through ModuleRouter and passes the url, formatted by
        // TradeUtils, under the "url" extra; this needs a non-null activity.
        Intent resetintent = ModuleRouter.getService(H5Activity2.class).createIntent(activity);
        resetintent.putExtra("url", TradeUtils.formatUrl(url));
        activity.startActivity(resetintent);
    }

    /**
     * bCustom picks a full-screen variant sized to the display with its own keyboard container;
     * otherwise it uses a content dialog with the soft keyboard forced visible. show always passes
     * false.
     */
    private void showTwiceLoginView(boolean bCustom) {
        Logger.log(tag, "showTwiceLoginView bCustom=" + bCustom);
        // Dismiss rather than cancel, so the old dialog's cancel listener (onFinish and release)
        // does not fire.
        if (twiceLoginDialog != null && twiceLoginDialog.isShowing()) {
            twiceLoginDialog.dismiss();
        }
        Dialog twiceLoginDialog = null;
        View convertView = null;
        WindowManager windowManager = null;
        if (bCustom) {
            convertView = LayoutInflater.from(activity).inflate(R.layout
                    .dialog_trade_login_only_ne_session_new, null);
            twiceLoginDialog = new Dialog(activity, R.style.Dialog_FS);
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout
                    .dialog_trade_login_only_ne_session, null);
            twiceLoginDialog = DialogUtil.createContentDialog(activity, convertView);
        }

        // Copied to the field because the close and submit handlers below dismiss through
        // this.twiceLoginDialog.
        this.twiceLoginDialog = twiceLoginDialog;
        twiceLoginDialog.setContentView(convertView);
        // Cancelling, for example with back, ends the flow with onFinish and release; the dismiss
        // calls elsewhere do not reach this listener.
        twiceLoginDialog.setOnCancelListener(dialog -> {
            if (listener != null) {
                Logger.log(tag, "operationCancelLogin");
                listener.onFinish();
            }
            release();
        });
        twiceLoginDialog.setCancelable(true);
        twiceLoginDialog.setCanceledOnTouchOutside(false);
        twiceLoginDialog.show();
        View imgCancle = convertView.findViewById(R.id.close);
        TextView tvAccountNo = convertView.findViewById(R.id.account);
        Drawable drawable = SkinManager.getInstance().getDrawable(LocaleResources.getResourceId(R.drawable
                .icon_touxiang));
        tvAccountNo.setCompoundDrawables(drawable, null, null, null);
        PasswordInputView passwordInput = convertView
                .findViewById(R.id.passwordInputView);
        setRoundedCorner(imgCancle);
        // Close uses dismiss, which skips the cancel listener, so it repeats onFinish and release
        // itself.
        imgCancle.setOnClickListener(v -> {
            this.twiceLoginDialog.dismiss();
            if (listener != null) {
                Logger.log(tag, "operationCancelLogin");
                listener.onFinish();
            }
            release();
        });
        // Shows the customer name followed by the user id masked by TradeRule.getHiddenAccount.
        tvAccountNo.setText(HkTradeAccountManager.getInstance().getUser().getKhmc() + " "
                + (TradeRule.getHiddenAccount(HkTradeAccountManager.getInstance().getUser()
                .getUserId())));
        // On completed input the dialog is dismissed, not cancelled, so no onFinish fires. The
        // current fund id and the password go to the presenter, and its callbacks carry the
        // outcome.
        passwordInput.setmListener(() -> {
            this.twiceLoginDialog.dismiss();
            passwordInput.dismissKeyboardView();
            presenter.showError(HkTradeAccountManager.getInstance().getCurrentFundId(),
                    passwordInput.getPwdText());
        });
        if (bCustom) {
            windowManager = (WindowManager) activity.getSystemService(Context
                    .WINDOW_SERVICE);
            Window mWindow = twiceLoginDialog.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // The full-screen variant sizes the window to the whole default display in pixels.
            int nWidth = windowManager.getDefaultDisplay().getWidth();
            int nHeight = windowManager.getDefaultDisplay().getHeight();
            lp.width = nWidth;
            lp.height = nHeight;
            mWindow.setAttributes(lp);
            passwordInput.setUp(13, convertView.findViewById(R.id
                    .trade_login_dialog_keyboard_container));
        } else {
            windowManager = (WindowManager) activity.getSystemService(Context
                    .WINDOW_SERVICE);
            Window mWindow = twiceLoginDialog.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // Keeps the system soft keyboard up while the compact dialog is showing.
            lp.softInputMode = WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            mWindow.setAttributes(lp);
        }
    }

    /**
     * Rounds the close button's background with a 10dp radius converted to pixels.
     */
    private void setRoundedCorner(View view) {
        ClickFeedback.setRoundedBackground(view, DensityUtil.dpToPx(AppContextHolder.getContext(), 10.0F));
    }
}
