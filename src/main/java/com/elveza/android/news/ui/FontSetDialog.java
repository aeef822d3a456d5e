package com.elveza.android.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The article font-size picker, shown at the bottom of the screen; the chosen size is saved and
 * handed to the listener when the user taps finish.
 */
public final class FontSetDialog {

    private FontSetDialog() {
    }

    public static Dialog show(Activity activity, FontSetLayout.OnFontChangeListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FontSetLayout layout = new FontSetLayout(activity);
        layout.setFontChangeListener(listener);
        layout.setOnFinishedListener(new FontSetLayout.OnFinishedListener() {
            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
