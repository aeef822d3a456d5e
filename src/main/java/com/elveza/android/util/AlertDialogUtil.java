/*
 * Builds and shows AndroidX alert dialogs from a title, a message, up to three buttons and an
 * optional view or detail text. Every overload funnels into build, which adds each part only when
 * it has content. The showing overloads pass the built dialog to DialogUtil.showDialog and return
 * it so the caller can dismiss it later.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialogs with up to three buttons (positive, neutral, negative, each left out where its
 * text is empty) and an optional view or second text under the message.
 */
public class AlertDialogUtil {

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing title, message or button
     * text leaves that part out. A button with text but a null listener is still added and closes
     * the dialog when tapped; with all three button texts empty the dialog has no buttons.
     */
    public static AlertDialog build(Activity activity, CharSequence title, CharSequence message, View content,
                                     CharSequence positive, OnClickListener onPositive,
                                     CharSequence neutral, OnClickListener onNeutral,
                                     CharSequence negative, OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (content != null) {
            builder.setView(content);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, onPositive);
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, onNeutral);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, onNegative);
        }
        return builder.create();
    }

    /**
     * Example: message "Upload failed" with detail "Code 3" gives "Upload failed", a line break,
     * then "Code 3". An empty detail returns the message untouched, and an empty message returns
     * the detail alone, so no leading line break appears.
     */
    private static CharSequence join(CharSequence message, CharSequence detail) {
        if (TextUtils.isEmpty(detail)) {
            return message;
        }
        return TextUtils.isEmpty(message) ? detail : TextUtils.concat(message, "\n", detail);
    }

    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message, View content,
                                         CharSequence positive, OnClickListener onPositive,
                                         CharSequence neutral, OnClickListener onNeutral,
                                         CharSequence negative, OnClickListener onNegative) {
        AlertDialog dialog = build(activity, title, message, content, positive, onPositive, neutral, onNeutral,
                negative, onNegative);
        DialogUtil.showDialog(activity, dialog);
        return dialog;
    }

    /** As above, with a second text under the message instead of a view. */
    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message, CharSequence detail,
                                         CharSequence positive, OnClickListener onPositive,
                                         CharSequence neutral, OnClickListener onNeutral,
                                         CharSequence negative, OnClickListener onNegative) {
        // The (View) cast is required because a bare null would match both ten-argument overloads,
        // View and CharSequence, and fail to compile. Callers passing null as the fourth argument
        // must cast it the same way.
        return showDialog(activity, title, join(message, detail), (View) null, positive, onPositive, neutral, onNeutral,
                negative, onNegative);
    }

    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message,
                                         CharSequence positive, OnClickListener onPositive,
                                         CharSequence neutral, OnClickListener onNeutral,
                                         CharSequence negative, OnClickListener onNegative) {
        return showDialog(activity, title, message, (View) null, positive, onPositive, neutral, onNeutral,
                negative, onNegative);
    }
}
