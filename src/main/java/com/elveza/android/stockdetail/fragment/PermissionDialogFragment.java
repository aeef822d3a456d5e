/*
 * A confirmation dialog about US quote permission, opened through the static show method with the
 * stock whose name becomes its title. The message is built from configured guide text when the
 * dialog is created. Tapping OK opens one of two configured pages in the browser, picked by the
 * user's US quote permission at the moment of the tap; Cancel only closes the dialog.
 */
package com.elveza.android.stockdetail.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.config.USPermissionConfig;
import com.elveza.stock.bean.Stock;

/**
 * The US quote permission guide of a US stock's buy/sell panel: shows the configured guide notes;
 * its button opens the quote-use questionnaire when the user already holds the US permission, and
 * calls the customer service to get it otherwise.
 */
public class PermissionDialogFragment extends DialogFragment {
    private static final String TAG = "PermissionDialogFragment";
    private static final String KEY_STOCK_NAME = "stock_name";

    public static void show(FragmentManager manager, Stock stock) {
        // A fragment already registered under TAG means the dialog is on screen, so a second tap
        // adds no second copy; a null manager also shows nothing.
        if (manager == null || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        Bundle args = new Bundle();
        // A null stock leaves the title empty rather than failing.
        args.putString(KEY_STOCK_NAME, stock == null ? null : stock.getStockName());
        fragment.setArguments(args);
        fragment.show(manager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String guide = USPermissionConfig.uSUTPGuide1.get();
        // The second note is added after a blank line only when it is not empty, so a missing note
        // leaves the first guide text on its own.
        String note = USPermissionConfig.uSUTPGuide2.get();
        if (!TextUtils.isEmpty(note)) {
            guide = guide + "\n\n" + note;
        }
        // The title comes from the arguments so that it is still there when the fragment is
        // recreated from its saved state.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments() == null ? null : getArguments().getString(KEY_STOCK_NAME))
                .setMessage(guide)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Permission is checked at click time, not when the dialog is built, so a
                        // change made while the dialog is open still picks the right page.
                        BrowserUtil.openUrl(getActivity(), USRealtimeQuotePermission.hasUSQuotePermission()
                                ? USPermissionConfig.usUTPQuestionnaire.get() : USPermissionConfig.customerService.get());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
