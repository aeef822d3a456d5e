/*
 * Joins an array of labels with two spaces into this TextView's text, and toggles between one line
 * cut off at the end and unlimited lines. The expanded flag is the only state. Every change goes
 * through setExpanded, which applyState turns into maxLines and ellipsize, and setData always
 * starts folded.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The labels of a portfolio on one line, cut off at its end; a tap shows them all, another tap
 * folds them again.
 */
public class PfExpandableLabelView extends TextView implements View.OnClickListener {

    public interface OnExpandChangeListener {
        /** Called after a tap, with the state before it. */
        void onExpandChanged(boolean isExpanded);
    }

    private boolean expanded;
    private OnExpandChangeListener listener;

    public PfExpandableLabelView(Context context) {
        super(context);
        init();
    }

    public PfExpandableLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(this);
        // Applies the folded state at construction, since expanded starts false.
        applyState();
    }

    public void setData(String[] labels) {
        // A null array shows empty text instead of reaching join.
        setText(labels == null ? "" : TextUtils.join("  ", labels));
        setExpanded(false);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        applyState();
    }

    public void setOnViewClickListener(OnExpandChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean before = expanded;
        // The view listens to its own clicks, so a setOnClickListener call from outside would
        // replace this listener and stop the toggling.
        setExpanded(!expanded);
        if (listener != null) {
            listener.onExpandChanged(before);
        }
    }

    private void applyState() {
        if (expanded) {
            setMaxLines(Integer.MAX_VALUE);
            // Ellipsize is cleared so that the text is not cut off once all lines are allowed.
            setEllipsize(null);
        } else {
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
