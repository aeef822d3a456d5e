/*
 * Builds a plain one-button alert for a player who came late; it needs no arguments and shows
 * fixed text.
 */
package com.elveza.emlive.million.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Tells a player who joined after the first question that the round can only be watched.
 */
public class LateDialog extends DialogFragment {

    public static LateDialog newInstance() {
        LateDialog dialog = new LateDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The OK button has no listener, so a press only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage("The round has started, you can watch it")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
