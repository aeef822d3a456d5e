/*
 * Every alert variant funnels into one private build method, so the title, message, button and
 * gravity rules live in one place. The show variants pass the built dialog to showDialog, which
 * skips a null or finishing activity and logs instead of throwing when showing fails. Layout
 * dialogs run in DialogActivity: openDialogActivity parks a callback in a static field on
 * DialogActivity before starting it. Calls without a context use ActivityStack for the top
 * activity and AppContextHolder, which init sets, as the fallback context.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.elveza.android.activity.DialogActivity;
import com.elveza.android.util.log.Logger;

/**
 * Builds and shows the app's alert dialogs, list dialogs, toasts, popups and the layouts shown in
 * {@link DialogActivity}. The create and build methods return a dialog that is not shown yet; the
 * show methods show it. In button lists the first button is the positive one. A message gravity
 * of -1 keeps the default.
 */
public class DialogUtil {

    /**
     * Log tag for the failures caught in showDialog, dismissDialog and BrowserUtil-style callers
     * of this class.
     */
    private static final String TAG = "DialogUtil";

    /** Called by {@link DialogActivity} with its inflated layout once it is resumed. */
    public interface Callback<T> {
        void onReady(View view, T host);
    }

    /**
     * DialogCallback, ViewInitializer and ViewBinder differ only in their method name. show,
     * showLayoutDialog and showDialogActivity each adapt one of them to Callback.
     */
    public interface DialogCallback<T> {
        void onDialogShow(View view, T host);
    }

    public interface ViewInitializer<T> {
        void onBind(View view, T host);
    }

    public interface ViewBinder<T> {
        void bind(View view, T host);
    }

    /** Sets the application context and starts tracking activities for context-free dialogs. */
    public static void init(Application application) {
        // openDialogActivity falls back to this application context when no activity is on top.
        AppContextHolder.init(application);
    }

    // ---- building ----

    private static AlertDialog build(Context context, boolean cancelable, CharSequence title, CharSequence message,
                                     final int gravity, CharSequence positive, OnClickListener onPositive,
                                     CharSequence neutral, OnClickListener onNeutral,
                                     CharSequence negative, OnClickListener onNegative) {
        // setCancelable(false) stops the back key from cancelling. Every public variant passes
        // true, except the content dialog, which takes the value from its caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        // An empty or null title or message is left out, so the dialog has no blank title bar or
        // message area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // A positive button is added when it has a label or a listener. A listener with an empty
        // label still gets a button, which iconForBlankLabel draws as a check mark. For example, a
        // null positive with onPositive set yields a check-mark button.
        if (!TextUtils.isEmpty(positive) || onPositive != null) {
            builder.setPositiveButton(positive, onPositive);
            iconForBlankLabel(builder, DialogInterface.BUTTON_POSITIVE, positive);
        }
        // The neutral button needs a label; a listener alone adds nothing.
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, onNeutral);
        }
        if (!TextUtils.isEmpty(negative) || onNegative != null) {
            builder.setNegativeButton(negative, onNegative);
            iconForBlankLabel(builder, DialogInterface.BUTTON_NEGATIVE, negative);
        }
        // The message TextView exists only once the dialog's content is created. Gravity is
        // therefore applied in an OnShowListener, not here.
        final AlertDialog dialog = builder.create();
        // -1 keeps the theme's gravity and sets no listener. Any other value, such as
        // Gravity.CENTER, is applied each time the dialog shows.
        if (gravity != -1) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    TextView messageView = dialog.findViewById(android.R.id.message);
                    if (messageView != null) {
                        messageView.setGravity(gravity);
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * A button whose label is blank (a hidden string) would be left out of the dialog: it shows an
     * icon and no text, a check mark on the positive button and a cross on the negative one.
     */
    public static void iconForBlankLabel(AlertDialog.Builder builder, int which, CharSequence label) {
        // Only a null or empty label gets an icon; any text is kept as text.
        if (!TextUtils.isEmpty(label)) {
            return;
        }
        // Any which other than BUTTON_POSITIVE, BUTTON_NEUTRAL included, gets the cross.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            builder.setPositiveButtonIcon(ContextCompat.getDrawable(builder.getContext(), android.R.drawable.checkbox_on_background));
        } else {
            builder.setNegativeButtonIcon(ContextCompat.getDrawable(builder.getContext(), android.R.drawable.ic_menu_close_clear_cancel));
        }
    }

    /**
     * Two-button shorthand: cancelable, with no neutral button.
     */
    private static AlertDialog build(Context context, CharSequence title, CharSequence message, int gravity,
                                     CharSequence positive, OnClickListener onPositive,
                                     CharSequence negative, OnClickListener onNegative) {
        return build(context, true, title, message, gravity, positive, onPositive, null, null, negative, onNegative);
    }

    /**
     * Returns the dialog even when showDialog skipped it, so the show methods can return a dialog
     * that is not showing.
     */
    private static AlertDialog shown(Activity activity, AlertDialog dialog) {
        showDialog(activity, dialog);
        return dialog;
    }

    /**
     * Resolves platform strings such as android.R.string.ok through the given context's resources.
     */
    private static String text(Context context, int resId) {
        return context.getString(resId);
    }

    // ---- one button ----

    public static AlertDialog createDialog(Activity activity, CharSequence title, CharSequence message,
                                          CharSequence button, OnClickListener listener) {
        // Both negative arguments are null, so build adds no negative button and this stays a
        // one-button alert.
        return build(activity, title, message, -1, button, listener, null, null);
    }

    public static AlertDialog createDialog(Activity activity, CharSequence title, CharSequence message, int gravity,
                                          CharSequence button, OnClickListener listener) {
        return build(activity, title, message, gravity, button, listener, null, null);
    }

    /** One-button alert whose arguments come button first: button, title, gravity, message. */
    public static AlertDialog createStyledAlert(Activity activity, CharSequence button, CharSequence title, int gravity,
                                                CharSequence message, OnClickListener listener) {
        // Reorders into build's order: button becomes the positive button, and title and message
        // go back into their places.
        return build(activity, title, message, gravity, button, listener, null, null);
    }

    // ---- two and three buttons ----

    public static AlertDialog createDialog(Activity activity, CharSequence title, CharSequence message,
                                          CharSequence positive, OnClickListener onPositive,
                                          CharSequence negative, OnClickListener onNegative) {
        return build(activity, title, message, -1, positive, onPositive, negative, onNegative);
    }

    public static AlertDialog createDialog(Activity activity, CharSequence title, CharSequence message, int gravity,
                                           CharSequence positive, OnClickListener onPositive,
                                           CharSequence negative, OnClickListener onNegative) {
        return build(activity, title, message, gravity, positive, onPositive, negative, onNegative);
    }

    /** Three buttons: the first positive, the second neutral, the third negative. */
    public static AlertDialog createDialog(Activity activity, CharSequence title, CharSequence message, int gravity,
                                           CharSequence first, OnClickListener onFirst,
                                           CharSequence second, OnClickListener onSecond,
                                           CharSequence third, OnClickListener onThird) {
        // All three buttons pass through with cancelable true. second appears only with a label,
        // unlike first and third.
        return build(activity, true, title, message, gravity, first, onFirst, second, onSecond, third, onThird);
    }

    /** A dialog that shows only {@code content}. */
    public static AlertDialog createContentDialog(Activity activity, View content) {
        // Built with no title, message or buttons, so content fills the whole dialog. setView has
        // to come before show to take effect.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(content);
        return dialog;
    }

    /**
     * A dialog around {@code content} with a left (negative) and a right (positive) button whose
     * view listeners run without closing the dialog, so the caller decides when it closes.
     */
    public static AlertDialog createDialog(Context context, boolean cancelable, CharSequence title, View content,
                                           CharSequence left, CharSequence right,
                                           final View.OnClickListener onLeft, final View.OnClickListener onRight) {
        // right becomes the positive button and left the negative one. No DialogInterface listener
        // is passed, so a button appears only when its label is non-empty. With an empty label
        // there is no button, and the matching view listener is dropped by bindButton's null
        // check.
        final AlertDialog dialog = build(context, cancelable, title, null, -1, right, null, null, null, left, null);
        dialog.setView(content);
        // This replaces any show listener that build set; build sets none here because gravity is
        // -1.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns the button views only once the dialog is shown, hence the
                // lookup inside onShow. Setting a View.OnClickListener replaces the click handling
                // AlertDialog installs, so a tap no longer dismisses.
                bindButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), onLeft);
                bindButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), onRight);
            }
        });
        return dialog;
    }

    private static void bindButton(Button button, View.OnClickListener listener) {
        // A missing button or a null listener keeps the default click, which closes the dialog.
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }

    // ---- showing ----

    /** Shows {@code dialog} unless its activity is closing. */
    public static void showDialog(Activity activity, Dialog dialog) {
        // Showing a dialog for a finishing activity can fail because its window is going away, so
        // such calls are dropped silently.
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Any runtime failure from show, such as an invalid window token, is logged instead of
        // reaching the caller.
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Logger.error(TAG, "show dialog", e);
        }
    }

    public static void dismissDialog(Activity activity, DialogInterface dialog) {
        // Unlike showDialog, a finishing activity still gets its dialog dismissed; only null
        // arguments stop it.
        if (dialog == null || activity == null) {
            return;
        }
        // Logged rather than thrown, so dismissing a dialog whose window has already gone does not
        // crash the caller.
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Logger.error(TAG, "dismiss dialog", e);
        }
    }

    /**
     * Shows directly, without the finishing-activity check, because only a Context is known here.
     */
    public static AlertDialog showDialog(Context context, boolean cancelable, CharSequence title, View content,
                                         CharSequence left, CharSequence right,
                                         View.OnClickListener onLeft, View.OnClickListener onRight) {
        AlertDialog dialog = createDialog(context, cancelable, title, content, left, right, onLeft, onRight);
        dialog.show();
        return dialog;
    }

    /** A message with an OK button. */
    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message) {
        // The OK label comes from the platform strings. The null listener still lets a tap close
        // the dialog.
        return shown(activity, build(activity, title, message, -1, text(activity, android.R.string.ok), null, null, null));
    }

    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message,
                                         CharSequence button, OnClickListener listener) {
        return shown(activity, createDialog(activity, title, message, button, listener));
    }

    /** OK and Cancel buttons. */
    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message,
                                         OnClickListener onOk, OnClickListener onCancel) {
        // Both labels come from the platform strings, so the OK (positive) and Cancel (negative)
        // buttons always appear.
        return shown(activity, build(activity, title, message, -1, text(activity, android.R.string.ok), onOk,
                text(activity, android.R.string.cancel), onCancel));
    }

    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message,
                                         CharSequence positive, CharSequence negative,
                                         OnClickListener onPositive, OnClickListener onNegative) {
        return shown(activity, build(activity, title, message, -1, positive, onPositive, negative, onNegative));
    }

    public static AlertDialog showConfirmDialog(Activity activity, CharSequence title, CharSequence message, int gravity,
                                                CharSequence positive, OnClickListener onPositive,
                                                CharSequence negative, OnClickListener onNegative) {
        return shown(activity, createDialog(activity, title, message, gravity, positive, onPositive, negative, onNegative));
    }

    /** A dialog around {@code content}, with the given buttons where they have text. */
    public static AlertDialog showDialog(Activity activity, CharSequence title, CharSequence message,
                                         CharSequence positive, CharSequence negative, View content,
                                         OnClickListener listener) {
        // One listener serves both buttons. It tells them apart by its which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        AlertDialog dialog = build(activity, title, message, -1, positive, listener, negative, listener);
        // A null content leaves a plain message dialog.
        if (content != null) {
            dialog.setView(content);
        }
        return shown(activity, dialog);
    }

    /** Shows a dialog over the top activity; with no activity the message becomes a toast. */
    public static void showDialog(CharSequence title, CharSequence message, CharSequence positive,
                                  CharSequence negative, OnClickListener onPositive, OnClickListener onNegative) {
        // ActivityStack supplies the top activity, so callers with no activity of their own can
        // still show a dialog.
        Activity top = ActivityStack.getTopActivity();
        if (top == null) {
            // With no activity only the message survives, as a toast. The title, the buttons and
            // their listeners are dropped.
            ToastUtil.show(message == null ? null : message.toString());
            return;
        }
        // Goes through the checked path, so a finishing top activity shows nothing.
        showDialog(top, title, message, positive, negative, onPositive, onNegative);
    }

    // ---- lists ----

    public static AlertDialog showListDialog(Activity activity, CharSequence title, CharSequence[] items,
                                             OnClickListener onItem) {
        // setItems closes the dialog on an item tap and passes the item's index as which.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(items, onItem);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return shown(activity, builder.create());
    }

    public static AlertDialog showListDialog(Activity activity, CharSequence title, CharSequence[] items,
                                             OnClickListener onItem, CharSequence button, OnClickListener onButton) {
        // The one extra button always takes the negative slot, whatever it means to the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(items, onItem)
                .setNegativeButton(button, onButton);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return shown(activity, builder.create());
    }

    /** A list under a title and an explanatory text, with one button below. */
    public static AlertDialog showItemsDialog(Activity activity, CharSequence title, CharSequence content,
                                              CharSequence[] items, OnClickListener onItem,
                                              CharSequence button, OnClickListener onButton) {
        // A custom title replaces the normal title area, so both the title and the content line
        // sit above the list.
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, for example 48 at density 3.0. The bottom gets half of that, 24, to
        // keep the list close to the header.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding / 2);
        // Empty lines are skipped, so with both empty the header is only padding.
        for (CharSequence line : new CharSequence[]{title, content}) {
            if (!TextUtils.isEmpty(line)) {
                TextView view = new TextView(activity);
                view.setText(line);
                header.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(header).setItems(items, onItem);
        // Unlike showListDialog's button variant, an empty label here adds no button.
        if (!TextUtils.isEmpty(button)) {
            builder.setNegativeButton(button, onButton);
        }
        return shown(activity, builder.create());
    }

    // ---- toasts ----

    public static void showToast(String message) {
        // Thin pass-through to ToastUtil, kept so dialog callers have one entry point.
        ToastUtil.show(message);
    }

    public static void showToast(String message, int gravity, int duration) {
        ToastUtil.show(message, gravity, duration);
    }

    // ---- layouts in DialogActivity and popups ----

    /** Opens {@link DialogActivity} with {@code layoutId}; {@code callback} gets the inflated layout. */
    private static void openDialogActivity(int layoutId, Callback<Activity> callback) {
        // Prefers the top activity, so DialogActivity opens in the current task.
        Activity top = ActivityStack.getTopActivity();
        Context context = top != null ? top : AppContextHolder.getContext();
        // With neither an activity nor an application context nothing can start the activity, and
        // the callback is never called.
        if (context == null) {
            return;
        }
        // The callback goes into a static field before startActivity because it cannot travel in
        // an Intent. A second call made before the first layout is ready replaces it.
        DialogActivity.pendingCallback = callback;
        Intent intent = new Intent(context, DialogActivity.class);
        // The layout id travels as an extra under this key, which has to match the key
        // DialogActivity reads.
        intent.putExtra("KEY_CONTENT_LAYOUT_ID", layoutId);
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; an activity context
        // does not.
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void show(int layoutId, final DialogCallback<Activity> callback) {
        // callback must be non-null, or onReady throws when the layout is ready.
        openDialogActivity(layoutId, new Callback<Activity>() {
            @Override
            public void onReady(View view, Activity host) {
                callback.onDialogShow(view, host);
            }
        });
    }

    public static void showLayoutDialog(int layoutId, final ViewInitializer<Activity> initializer) {
        // Same adaptation as show, for a ViewInitializer; initializer must be non-null.
        openDialogActivity(layoutId, new Callback<Activity>() {
            @Override
            public void onReady(View view, Activity host) {
                initializer.onBind(view, host);
            }
        });
    }

    public static void showDialogActivity(int layoutId, final ViewBinder<Activity> binder) {
        // Same adaptation again, for a ViewBinder; binder must be non-null.
        openDialogActivity(layoutId, new Callback<Activity>() {
            @Override
            public void onReady(View view, Activity host) {
                binder.bind(view, host);
            }
        });
    }

    /** Shows {@code content} in a focusable popup over the middle of {@code activity}. */
    public static PopupWindow showPopup(Activity activity, View content, ViewBinder<PopupWindow> binder) {
        // Passing true makes the popup focusable, so it takes key focus and the back key closes
        // it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The binder runs before the popup is shown, so it can wire listeners that dismiss the
        // popup it receives.
        if (binder != null) {
            binder.bind(content, popup);
        }
        // A null or finishing activity leaves the popup built but not shown, and it is still
        // returned.
        if (activity != null && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        return popup;
    }
}
