package com.elveza.emlive.live.widget.gift;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A button of the row of send counts; a second click on the checked count unchecks it, so that
 * a single gift is sent again.
 */
public class SendNumberButton extends AppCompatRadioButton {

    public SendNumberButton(Context context) {
        super(context);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
