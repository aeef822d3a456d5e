/*
 * Stacks a centred text view and a 16 dp progress wheel in one frame and switches between them:
 * showLoading hides the text and shows the wheel, showButtonText does the reverse, and each also
 * toggles clickability.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A button that shows either its text or, while its action runs, a small spinning wheel.
 */
public class LoadingButton extends FrameLayout {

    private final TextView textView;
    private final ProgressBar progressBar;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        // Converts 16 dp to pixels; at density 3.0 the wheel is 48 px square.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setButtonText(int stringRes) {
        textView.setText(stringRes);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against this view's context.
     */
    public void setButtonTextColor(int colorRes) {
        textView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setProgressBarColor(int colorRes) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the text measured, so a button sized by its content
        // does not shrink; turning clickability off stops taps from firing a click while loading.
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        setClickable(false);
    }

    public void showButtonText() {
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        setClickable(true);
    }
}
