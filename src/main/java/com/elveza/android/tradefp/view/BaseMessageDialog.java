/*
 * Replaces the base dialog's content with a single message text view and shows the right button
 * and the bottom line. The message view is created in the constructor and placed by setupViews.
 * rightButton is the base class's okButton under another name, so changing one changes the other.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a message and two buttons, left and right; subclasses set their texts and
 * actions.
 */
public abstract class BaseMessageDialog extends BaseDialog {
    protected final TextView titleView;
    protected final Button rightButton;

    public BaseMessageDialog(Activity activity) {
        super(activity);
        titleView = new TextView(activity);
        titleView.setTextSize(16);
        // The same button object as okButton, not a new button.
        rightButton = okButton;
    }

    @Override
    protected void setupViews() {
        // Clears whatever the base dialog placed in the content, so only the message remains.
        contentLayout.removeAllViews();
        // 20 dp converted to pixels. For example, density 3 gives 60 px of padding on each side.
        int padding = Math.round(activity.getResources().getDisplayMetrics().density * 20);
        contentLayout.setPadding(padding, padding, padding, padding);
        contentLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rightButton.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
    }
}
