/*
 * Shows a numeric password field above a row of cancel and confirm buttons, all built in code. The
 * page sets the listener, and the dialog reports each choice to it without dismissing itself, so
 * the listener decides when the dialog closes. clearPassword lets the page empty the field, for
 * example after a refused password.
 */
package com.elveza.emlive.live.widget.room;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for the password of a room. Confirming hands the entered password to the listener (the
 * dialog stays until the page accepts it); cancelling tells the listener.
 */
public class SetPasswordDialog extends DialogFragment {

    /** Told what the viewer chose. */
    public interface OnDialogMenuClickListener {
        void onCancelMenuClick();

        void onSureMenuClick(String password);
    }

    /**
     * Null until setOnDialogMenuClickListener is called; both button handlers check it, so clicks
     * before then do nothing.
     */
    private OnDialogMenuClickListener listener;
    /**
     * Created in onCreateView, so it is null before the view exists, and clearPassword does
     * nothing then.
     */
    private EditText passwordInput;

    public void setOnDialogMenuClickListener(OnDialogMenuClickListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Back presses and outside touches cannot close the dialog, so it ends only through what
        // the listener does with the button calls.
        setCancelable(false);
        // 16dp in pixels, for example 32 at density 2.0; the cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        passwordInput = new EditText(context);
        // Accepts digits only and shows them masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(passwordInput);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(context, android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelMenuClick();
                }
            }
        }));
        buttons.addView(button(context, android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString().trim();
                // The entry is trimmed of surrounding spaces and a blank entry is ignored, so the
                // listener only ever receives a non-empty password.
                if (listener != null && !TextUtils.isEmpty(password)) {
                    listener.onSureMenuClick(password);
                }
            }
        }));
        root.addView(buttons);
        return root;
    }

    private static TextView button(Context context, int text, View.OnClickListener click) {
        TextView button = new TextView(context);
        button.setText(text);
        // 12dp of padding on every side widens the touch area of the plain text button.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(click);
        return button;
    }
}
