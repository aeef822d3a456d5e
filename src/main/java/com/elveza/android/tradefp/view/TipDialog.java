/*
 * A message dialog built on BaseDialog. The constructor creates the title and message views, and
 * setupViews places them in contentLayout and turns the base dialog's two-button bar into a single
 * confirm button. The chained setters fill in the text and the confirm action.
 */
package com.elveza.android.tradefp.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tradefp.R;

/**
 * A dialog with a title, a message and one confirm button.
 */
public class TipDialog extends BaseDialog {
    private final TextView titleText;
    private final TextView messageText;
    private View.OnClickListener confirmListener;

    public TipDialog(Activity activity) {
        super(activity);
        // The title starts hidden and becomes visible only once setTipTitle gets non-empty text.
        titleText = new TextView(activity);
        titleText.setTextSize(17);
        titleText.setVisibility(View.GONE);
        messageText = new TextView(activity);
        messageText.setTextSize(15);
        messageText.setTextColor(activity.getResources().getColor(R.color.important_black));
    }

    @Override
    protected void setupViews() {
        // Clearing first keeps repeated calls from adding the two text views twice.
        contentLayout.removeAllViews();
        // 20 dp in pixels; at density 2 that is 40 px on every side.
        int padding = Math.round(activity.getResources().getDisplayMetrics().density * 20);
        contentLayout.setPadding(padding, padding, padding, padding);
        contentLayout.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(messageText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        okButton.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_dialog_one_button));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A supplied listener replaces the default dismiss, so the dialog stays open
                // unless that listener closes it.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public TipDialog setTipTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public TipDialog setContent(String message) {
        messageText.setText(message);
        return this;
    }


    public TipDialog setButtonText(String text) {
        leftButton.setText(text);
        return this;
    }


    /**
     * Passing null restores the default of dismissing on click.
     */
    public TipDialog setButtonClickListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }


}
