/*
 * Shows a one-time notice dialog when the app locale is traditional Chinese, through a lazily
 * created singleton. showTip checks the activity, the locale and a stored flag, then builds a
 * non-cancelable dialog. Pressing its button stores the flag so later calls return early, and
 * dismissal clears the held dialog reference.
 */
package com.elveza.android.news.language;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;

/**
 * 首次进入繁体模式提醒dialog
 *
 */
public class LocalLanguageTips {
    private AlertDialog dialog;
    private String titleText = "聲明";
    private String messageText = "本頁的繁體中文版由軟件翻譯。我司將竭力但不能保證翻譯內容之準確和可靠，亦不會承擔因任何不準確或遺漏而引起的損失或損害。";
    private String buttonText = "已了解";

    private LocalLanguageTips() {
        
    }
    
    public static LocalLanguageTips getInstance(){
        return SingletonHolder.INSTANCE;
    }
    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static LocalLanguageTips INSTANCE = new LocalLanguageTips();
    }
    
    public void showTip(Activity mActivity){
        if(mActivity == null){
            return;
        }
        
        if(!SupportedLocale.isSameLocale(SupportedLocale.TRADITIONAL_CHINESE, LocaleManager.getInstance().getCurrentLocale())){
            return;
        }

        boolean isTipsShown = isTipShown();
        if(isTipsShown){
            return;
        }
        // Skips building while a held dialog is still showing, so repeated calls don't stack
        // dialogs.
        if(dialog == null || !dialog.isShowing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(titleText);
            builder.setMessage(messageText);
            DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    markTipShown();
                    dialog.dismiss();
                }

            };
            builder.setPositiveButton(buttonText, cl);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Clears the field only if it still points at this dialog, so dismissing an
                    // older dialog can't drop a newer reference.
                    if (LocalLanguageTips.this.dialog == d) {
                        LocalLanguageTips.this.dialog = null;
                    }
                }
            });
            // Back presses and outside taps don't dismiss it, so closing it normally goes through
            // the button that records the flag.
            builder.setCancelable(false);
            dialog = builder.create();
            DialogUtil.showDialog(mActivity, dialog);
        }
    }
    private void markTipShown(){
        PreferenceUtil.putBoolean("newsLocalLanguageTips", true);
    }
    private boolean isTipShown() {
        return PreferenceUtil.getBoolean("newsLocalLanguageTips", false);
    }
    
}
