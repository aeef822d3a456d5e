/*
 * Builds and shows AndroidX alert dialogs through one shared, lazily created instance. The short
 * showDialog overloads pass empty strings for missing button labels and a null listener for a
 * missing listener. They all hand over to the eight-argument showDialog, which adds only the
 * buttons whose labels are non-empty. A click calls the matching DialogClikListener method when a
 * listener is given, and otherwise just dismisses. showCustomDialog does the same around a custom
 * view, and the two bottom-list methods show item lists that close on a tap outside the panel.
 */
package com.elveza.android.gubainfo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.lib_dialog.R;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

public class GubaDialogUtil {

    /**
     * The instance holds no other state; each method builds a new dialog on every call.
     */
    private static GubaDialogUtil gubaDialogUtil;

    /**
     * Creates the instance on the first call and returns that same object after that.
     */
    public static GubaDialogUtil getInstance() {
        if (gubaDialogUtil == null) {
            gubaDialogUtil = new GubaDialogUtil();
        }
        return gubaDialogUtil;
    }

    /**
     * Positive and negative buttons only; each one dismisses the dialog, and the back key can
     * cancel it.
     */
    public void showDialog(Context context, String title, String message, String pb, String nb) {
        showDialog(context, title, message, pb, nb, "", null, true);
    }

    /**
     * Same two buttons, with clicks sent to clickListener.
     */
    public void showDialog(Context context, String title, String message, String pb, String nb,
                           DialogClikListener clickListener) {
        showDialog(context, title, message, pb, nb, "", clickListener, true);
    }

    /**
     * Same as above, with the back key's effect set by isCancelable.
     */
    public void showDialog(Context context, String title, String message, String pb, String nb,
                           DialogClikListener clickListener,boolean isCancelable) {
        showDialog(context, title, message, pb, nb, "", clickListener, isCancelable);
    }

    /**
     * A single positive button that dismisses the dialog.
     */
    public void showDialog(Context context, String title, String message, String pb) {
        showDialog(context, title, message, pb, "", "", null, true);
    }

    /**
     * A single positive button whose click goes to clickListener.onPositiveClick.
     */
    public void showDialog(Context context, String title, String message, String pb,
                           DialogClikListener clickListener) {
        showDialog(context, title, message, pb, "", "", clickListener, true);
    }

    /**
     * Each button is added only when its label is non-empty. Passing "" for nb and neutral
     * therefore gives a one-button dialog.
     */
    public void showDialog(Context context, String title, String message, String pb, String nb, String neutral,
                           final DialogClikListener clikListener, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        if (!TextUtils.isEmpty(pb)) {
            builder.setPositiveButton(pb, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.e("TAG", "setPositiveButton");
                    // With no listener the click only dismisses. With a listener, dismissing is
                    // not done here, but the standard AlertDialog buttons still dismiss after the
                    // click handler returns.
                    if (clikListener == null) {
                        dialog.dismiss();
                    } else {
                        clikListener.onPositiveClick(dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(nb)) {
            builder.setNegativeButton(nb, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.e("TAG", "setNegativeButton");
                    if (clikListener == null) {
                        dialog.dismiss();
                    } else {
                        clikListener.onNegativeClick(dialog, which);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.e("TAG", "setNeutralButton");
                    if (clikListener == null){
                        dialog.dismiss();
                    } else {
                        clikListener.onNeutralClick(dialog, which);
                    }
                }
            });
        }

        final AlertDialog dialog=builder.create();
        dialog.setCanceledOnTouchOutside(false);//点击dialog以外的地方不关闭dialog
        // Outside touches were already turned off, so isCancelable here decides only whether the
        // back key can cancel.
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    /**自定义dialog
     */
    public void showCustomDialog(Context context, String title, View customView, String positiveTxt, String neutralTxt, String negativeTxt,
                           boolean isCancelable, final DialogClikListener clikListener) {
        // Like the main showDialog, each button is added only for a non-empty label and calls its
        // matching listener method, or dismisses when clikListener is null.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(customView);
        if (StringUtils.isNotEmpty(positiveTxt)){
            builder.setPositiveButton(positiveTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clikListener != null){
                        clikListener.onPositiveClick(dialog, which);
                    } else{
                        dialog.dismiss();
                    }
                }
            });
        }
        if (StringUtils.isNotEmpty(neutralTxt)){
            builder.setNeutralButton(neutralTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clikListener != null){
                        clikListener.onNeutralClick(dialog, which);
                    } else{
                        dialog.dismiss();
                    }
                }
            });
        }
        if (StringUtils.isNotEmpty(negativeTxt)){
            builder.setNegativeButton(negativeTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clikListener != null){
                        clikListener.onNegativeClick(dialog, which);
                    }
                    else {
                        dialog.dismiss();
                    }
                }
            });
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(isCancelable);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Shows strings as a list. listener gets the index of the tapped item, and a single positive
     * button cancels the dialog.
     */
    public void showBottomDialog(Context context, String[] strings, DialogInterface.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.EMDialogListTheme)
                .setItems(strings, listener)
                .setCancelable(true)
                .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel rather than dismiss, so any cancel listener on the dialog also
                        // runs.
                        dialog.cancel();
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // This runs after show because the window's views exist only from then on. A click on the
        // content area around the panel cancels the dialog.
        dialog.getWindow().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Child views such as the list rows get touches first, so they keep working. Touches on
        // the panel's own empty parts are consumed here and never reach the content area's cancel
        // listener.
        dialog.findViewById(com.elveza.android.gubalib.R.id.parentPanel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Same as showBottomDialog, with titleView placed as a custom title above the list.
     */
    public void showBottomDialogWithTitle(Context context, String[] strings,View titleView, DialogInterface.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.EMDialogListTheme)
                .setCustomTitle(titleView)
                .setItems(strings, listener)
                .setCancelable(true)
                .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(com.elveza.android.gubalib.R.id.parentPanel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * A concrete class with empty callbacks, so callers override only the buttons they care about.
     * A button left unhandled does nothing beyond the dismissal that AlertDialog does itself.
     */
    public static class DialogClikListener {
        public void onPositiveClick(DialogInterface dialog, int which) {
        }

        public void onNegativeClick(DialogInterface dialog, int which) {
        }

        public void onNeutralClick(DialogInterface dialog, int which) {
        }
    }
}
