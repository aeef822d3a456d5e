package com.elveza.emlive.million.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elveza.emlive.sdk.million.model.MillionUserState;

/**
 * Shown instead of the fail dialog when the eliminated player still reached a new best run
 * (top state 1): the number of questions answered and the share of players beaten.
 */
public class HighScoreDialog extends DialogFragment {

    private static final String K_USER_STATE = "user_state";

    public static HighScoreDialog newInstance(MillionUserState userState) {
        Bundle args = new Bundle();
        args.putSerializable(K_USER_STATE, userState);
        HighScoreDialog dialog = new HighScoreDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MillionUserState state = (MillionUserState) requireArguments().getSerializable(K_USER_STATE);
        String message = state == null ? ""
                : "Best run: " + state.getQuestionNum() + " questions, ahead of "
                        + state.getWinPecent() + "%";
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
