/*
 * Fluent setters over the title and buttons of a message dialog base; each returns this so calls
 * can be chained before the dialog is shown.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorInt;

public class MessageDialog extends BaseMessageDialog {

    public MessageDialog(Activity context) {
        super(context);
    }

    public MessageDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public MessageDialog setLeftText(String text) {
        leftButton.setText(text);
        return this;
    }

    public MessageDialog setMessageColor(@ColorInt int textColor) {
        leftButton.setTextColor(textColor);
        return this;
    }

    public MessageDialog setRightText(String text) {
        rightButton.setText(text);
        return this;
    }

    public MessageDialog setLeftClickListener(View.OnClickListener listener) {
        // A View holds one click listener, so this replaces any listener already on the button;
        // the same holds for the right button.
        leftButton.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }
}
