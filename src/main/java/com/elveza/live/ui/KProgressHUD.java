/*
 * Builds a dialog lazily on the first show() call: a dark panel with a platform spinner and, when
 * a label is set, white text under it. The setters only store values, so label and cancellable
 * must be set before the first show; later calls reuse the dialog as it was built. show() and
 * dismiss() may be called repeatedly and only act when the dialog's showing state differs.
 */
package com.elveza.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal progress display: a spinning wheel with an optional label in a dialog.
 */
public class KProgressHUD {

    /** The look of the progress indicator. */
    public enum Style {
        PROGRESS_WHEEL
    }

    private final Context context;
    private Style style = Style.PROGRESS_WHEEL;
    private boolean cancellable;
    private String label;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD show() {
        // Built once; label and cancellable changes made after this point are not applied.
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            // Alpha 0xCC is 204 of 255, so the panel is about 80 percent opaque black.
            content.setBackgroundColor(0xCC000000);
            content.addView(new ProgressBar(context));
            if (!TextUtils.isEmpty(label)) {
                TextView text = new TextView(context);
                text.setTextColor(Color.WHITE);
                text.setText(label);
                content.addView(text);
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            if (window != null) {
                // Clears the window's default background so that only the dark panel is visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancellable);
        }
        // Prevents a second show() while the dialog is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        // The dialog is kept after dismissing, so a later show() displays it again without
        // rebuilding.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
