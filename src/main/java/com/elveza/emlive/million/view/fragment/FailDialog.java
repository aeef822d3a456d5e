/*
 * Builds a one-button alert whose text gives the question at which the player went out, reading
 * the user state from the fragment's arguments.
 */
package com.elveza.emlive.million.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elveza.emlive.sdk.million.model.MillionUserState;

/**
 * Tells an eliminated player at which question the run ended; the player keeps watching.
 */
public class FailDialog extends DialogFragment {

    private static final String K_USER_STATE = "user_state";

    /**
     * The state travels in the arguments Bundle, so it is still there when the framework recreates
     * the dialog.
     */
    public static FailDialog newInstance(MillionUserState userState) {
        Bundle args = new Bundle();
        args.putSerializable(K_USER_STATE, userState);
        FailDialog dialog = new FailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MillionUserState state = (MillionUserState) requireArguments().getSerializable(K_USER_STATE);
        // A missing state reads as question 0 instead of failing on null.
        int question = state == null ? 0 : state.getCurrentQuestion();
        return new AlertDialog.Builder(requireContext())
                .setMessage("Out at question " + question + ", keep watching")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
