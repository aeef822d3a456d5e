/*
 * Builds and shows AppCompat alert dialogs with a shared custom title layout (title text plus a
 * close icon) and two buttons. It offers three variants: a custom content view with the close
 * icon, a custom content view with the close icon hidden, and plain message text. Each variant
 * creates the dialog with null button listeners, shows it, then fetches the shown buttons and sets
 * View click listeners on them. A listener from the caller replaces the default dismiss-on-click;
 * a null listener falls back to one that only dismisses. The returned dialog is already showing.
 */
package com.elveza.stock.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.DialogUtil;

/**
 * 对于股票Dialog的简单封装
 */
public class StockDialogs {

    /**
     * 简单的两个按钮dialog，中间为一个布局
     */
    public static AlertDialog showTitledDialog(Context context, boolean cancelable, String title,
                                               View view, String positiveLabel, String negtiveLabel, final View.OnClickListener listener1,
                                               final View.OnClickListener listener2) {
        // The title layout is inflated without a parent and passed to setCustomTitle, which
        // replaces the standard dialog title.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogTitle = inflater.inflate(R.layout.toast_title_self_stock, null);
        ImageView toast_title_self_stock_close = (ImageView) dialogTitle.findViewById(R.id.toast_title_self_stock_close);
        TextView titleView = (TextView) dialogTitle.findViewById(R.id.toast_title_self_stock_tv);
        titleView.setText(title);

        // A null content view makes the method return null without building or showing a dialog,
        // so callers must null-check the result.
        if (view == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(dialogTitle);
        builder.setView(view);
        builder.setCancelable(cancelable);
        // Buttons are registered with null listeners, because the real handlers are attached after
        // show(), when getButton can return the button views.
        builder.setPositiveButton(positiveLabel, null);
        builder.setNegativeButton(negtiveLabel, null);

        // builder.show() creates and shows the dialog in one call; the local is captured by the
        // anonymous listeners below.
        AlertDialog dialog = builder.show();
        // The close icon dismisses on every click, whatever the cancelable flag says; that flag
        // only governs the back key and outside touches.
        toast_title_self_stock_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A View.OnClickListener set straight on the button bypasses the dialog's own button
        // handling, which would otherwise dismiss after the click. So with listener1 given, the
        // dialog stays open until that listener dismisses it.
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            // With no caller listener, the button just dismisses; the isShowing check avoids
            // dismissing a dialog that is already gone.
            if (listener1 == null) {
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                buttonPositive.setOnClickListener(listener1);
            }
        }

        // The negative button follows the same rule with listener2: the caller's listener replaces
        // dismissal, and null falls back to a plain dismiss.
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            if (listener2 == null) {
                buttonNegative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                buttonNegative.setOnClickListener(listener2);
            }
        }

        // Returned already showing, so callers can dismiss it later, for example from inside
        // listener1.
        return dialog;
    }

    /**
     * 简单的两个按钮dialog，中间为一个布局，不显示关闭按钮
     */
    public static AlertDialog showTitledDialogNoClose(Context context, boolean cancelable, String title,
                                                      View view, String positiveLabel, String negtiveLabel, final View.OnClickListener listener1,
                                                      final View.OnClickListener listener2) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogTitle = inflater.inflate(R.layout.toast_title_self_stock, null);
        ImageView toast_title_self_stock_close = (ImageView) dialogTitle.findViewById(R.id.toast_title_self_stock_close);
        // INVISIBLE hides the icon but keeps its space in the title layout; no click listener is
        // attached to it in this variant.
        toast_title_self_stock_close.setVisibility(View.INVISIBLE);
        TextView titleView = (TextView) dialogTitle.findViewById(R.id.toast_title_self_stock_tv);
        titleView.setText(title);

        // As in showTitledDialog, a null content view yields null and nothing is shown.
        if (view == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(dialogTitle);
        builder.setView(view);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveLabel, null);
        builder.setNegativeButton(negtiveLabel, null);
        // Each label also goes through DialogUtil.iconForBlankLabel on the builder before show(),
        // so its effect applies when the buttons are created.
        DialogUtil.iconForBlankLabel(builder, DialogInterface.BUTTON_POSITIVE, positiveLabel);
        DialogUtil.iconForBlankLabel(builder, DialogInterface.BUTTON_NEGATIVE, negtiveLabel);

        AlertDialog dialog = builder.show();

        // Button wiring matches showTitledDialog: a caller listener keeps the dialog open, and
        // null makes the button a plain dismiss.
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            if (listener1 == null) {
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                buttonPositive.setOnClickListener(listener1);
            }
        }

        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            if (listener2 == null) {
                buttonNegative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                buttonNegative.setOnClickListener(listener2);
            }
        }

        return dialog;
    }

    /**
     * 简单的两个按钮dialog，中间为一段文字
     */
    public static AlertDialog showMessageDialog(Context context, boolean cancelable, String title,
                                                String message, String positiveLabel, String negtiveLabel, final View.OnClickListener listener1,
                                                final View.OnClickListener listener2) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogTitle = inflater.inflate(R.layout.toast_title_self_stock, null);
        ImageView toast_title_self_stock_close = (ImageView) dialogTitle.findViewById(R.id.toast_title_self_stock_close);
        TextView titleView = (TextView) dialogTitle.findViewById(R.id.toast_title_self_stock_tv);
        titleView.setText(title);

        // There is no early return here: the message goes into the standard message area, and a
        // shown dialog is always returned.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(dialogTitle);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveLabel, null);
        builder.setNegativeButton(negtiveLabel, null);

        AlertDialog dialog = builder.show();
        // The close icon dismisses unconditionally, as in showTitledDialog.
        toast_title_self_stock_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A caller listener replaces dismissal; a null listener dismisses only while the dialog is
        // still showing.
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            if (listener1 == null) {
                buttonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                buttonPositive.setOnClickListener(listener1);
            }
        }

        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            if (listener2 == null) {
                buttonNegative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                buttonNegative.setOnClickListener(listener2);
            }
        }

        return dialog;
    }
}
