/*
 * Shows trade-tip dialogs for a fragment: showTradeTipByType picks which of four dialogs to open
 * from the market code, login state and permission. Three of them build the same body, a TextView
 * whose first occurrence of the trade_focus_phone string becomes a tappable, recoloured link to
 * BrowserUtil. That body goes into a DialogUtil dialog with a single dismiss button.
 * showNoticeDialog instead offers two buttons, one of which routes to the account module for a
 * result. Each method shows its dialog and returns it, so callers can dismiss it later.
 */
package com.elveza.android.common.trade;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.symbol.UsRealtimeSymbols;
import com.elveza.android.trade.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import skin.lib.SkinManager;

public class TradeDialogs {

    /**
     * 根据市场代码,显示不同的交易提示
     *
     * @param fragment
     * @param type     成交提示
     */
    public static void showTradeTipByType(Fragment fragment, String scdm_des, int type) {
        // In the hkCode branch, type 2 opens showPhoneFocusDialogAlt. Otherwise a logged-in user
        // without HK permission gets showPhoneFocusDialog, a logged-out user gets
        // showNoticeDialog, and a logged-in user with permission sees nothing. For example, hkCode
        // with type 1 while logged out opens the notice dialog.
        if (TradeConstants.hkCode.equals(scdm_des)) {
            if (type == 2) {
                showPhoneFocusDialogAlt(fragment);
            } else {
                if (AccountManager.isLoggedIn() && !PermissionManager2.hasHkPermission()) {
                    showPhoneFocusDialog(fragment);
                } else if (!AccountManager.isLoggedIn()) {
                    showNoticeDialog(fragment);
                }
            }
        } else if (TradeConstants.usaCode.equals(scdm_des)) {
            // For usaCode a dialog appears only when UsRealtimeSymbols reports no permission; any
            // other market code shows nothing.
            if (!UsRealtimeSymbols.hasPermission()) {
                showPhoneFocusDialogDefault(fragment);
            }
        }

    }

    /**
     * 弹出重点提醒对话框
     */
    public static AlertDialog showPhoneFocusDialog(final Fragment fragment) {
        final Context context = fragment.getContext();
        // The message argument is left empty here because the body is supplied as a custom view
        // through setView further down.
        AlertDialog dialog = DialogUtil.createDialog(fragment.getActivity(), LocaleResources.getString("", ""),
                "", 3,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        TextView message = new TextView(context);
        // The text color comes straight from resources, while the link color below comes from
        // SkinManager, so only the link follows the active skin.
        message.setTextColor(context.getResources().getColor(R.color.dialog_title_dark2));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int messDimen = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        // Left and right padding use the 24dp dimension resource, the bottom gets 10dp converted
        // by dpToPx, and the top stays zero.
        message.setPadding(messDimen, 0, messDimen, DensityUtil.dpToPx(10.0F));
        message.setLineSpacing(0, 1.1f);
        final String blueText = context.getString(R.string.trade_focus_phone);
        String mess =
                LocaleResources.getString("", "");
        int bLength = blueText.length();
        // The span covers the first occurrence of blueText in mess, from index to index + bLength.
        int index = mess.indexOf(blueText);
        SpannableString spanStr = new SpannableString(mess);
        spanStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the link passes BrowserUtil.openUrl a target built from blueText, using
                // the fragment context captured above.
                BrowserUtil.openUrl(context, "" + blueText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
                // Drops the default underline so the link stands out only by its skin color.
                ds.setUnderlineText(false);
            }
        }, index, index + bLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
        // taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(spanStr);
        // The custom view goes in before show, so the dialog appears with the formatted body.
        dialog.setView(message);
        dialog.show();
        return dialog;
    }


    /**
     * 弹出重点提醒对话框
     */
    public static AlertDialog showPhoneFocusDialogAlt(final Fragment fragment) {
        // Built the same way as showPhoneFocusDialog, with the same layout, padding, link span and
        // dismiss button; showTradeTipByType uses it for hkCode with type 2.
        final Context context = fragment.getContext();
        AlertDialog dialog = DialogUtil.createDialog(fragment.getActivity(), LocaleResources.getString("", ""),
                "", 3,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        TextView message = new TextView(context);
        message.setTextColor(context.getResources().getColor(R.color.dialog_title_dark2));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int messDimen = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        message.setPadding(messDimen, 0, messDimen, DensityUtil.dpToPx(10.0F));
        message.setLineSpacing(0, 1.1f);
        final String blueText = context.getString(R.string.trade_focus_phone);
        String mess =
                LocaleResources.getString("",
                        "");
        int bLength = blueText.length();
        int index = mess.indexOf(blueText);
        SpannableString spanStr = new SpannableString(mess);
        spanStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                BrowserUtil.openUrl(context, "" + blueText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
                ds.setUnderlineText(false);
            }
        }, index, index + bLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(spanStr);
        dialog.setView(message);
        dialog.show();
        return dialog;
    }

    /**
     * 显示交易账号获取Dialog
     */
    public static AlertDialog showNoticeDialog(final Fragment fragment) {
        final Context context = fragment.getContext();

        // Unlike the phone-focus dialogs, this one sets its message text directly and has two
        // buttons instead of a custom view.
        AlertDialog dialog = DialogUtil.createDialog(fragment.getActivity(),
                LocaleResources.getString("", ""),
                LocaleResources
                        .getString("", ""),
                3,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, then ModuleRouter starts the account
                        // module from the fragment's activity with request code 2000.
                        dialog.dismiss();
                        ModuleRouter.startForResult(fragment.getActivity(),
                                ModuleNames.accountModule, "", 2000);
                    }
                },
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second button only closes the dialog.
                        dialog.dismiss();
                    }
                });
        dialog.show();
        return dialog;
    }

    /**
     * Built the same way as showPhoneFocusDialog; showTradeTipByType opens it for usaCode when
     * realtime permission is missing.
     */
    public static AlertDialog showPhoneFocusDialogDefault(Fragment fragment) {
        final Context context = fragment.getContext();
        AlertDialog dialog = DialogUtil.createDialog(fragment.getActivity(), LocaleResources.getString("", ""),
                "", 3,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        TextView message = new TextView(context);
        message.setTextColor(context.getResources().getColor(R.color.dialog_title_dark2));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int messDimen = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        message.setPadding(messDimen, 0, messDimen, DensityUtil.dpToPx(10.0F));
        message.setLineSpacing(0, 1.1f);
        final String blueText = context.getString(R.string.trade_focus_phone);
        String mess =
                LocaleResources.getString("", "");
        int bLength = blueText.length();
        int index = mess.indexOf(blueText);
        SpannableString spanStr = new SpannableString(mess);
        spanStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                BrowserUtil.openUrl(context, "" + blueText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
                ds.setUnderlineText(false);
            }
        }, index, index + bLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(spanStr);
        dialog.setView(message);
        dialog.show();
        return dialog;
    }
}
