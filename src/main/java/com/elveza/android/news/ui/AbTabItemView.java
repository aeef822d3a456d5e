/*
 * Builds one tab in code as a frame holding a centred title and a small dot in its top end corner.
 * The dot starts hidden and is shown or hidden by the owner through setRedDotImgVisibility. The
 * title colour comes from the skin and follows the selected state. init stores the index the owner
 * reads back with getIndex.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * One tab of {@link AbSlidingTabView}: the column name, highlighted when selected, and a red dot
 * that marks news not yet seen.
 */
public class AbTabItemView extends FrameLayout {

    private final TextView textView;
    private final View redDot;
    private int index;

    public AbTabItemView(Context context) {
        super(context);
        int padding = DensityUtil.dpToPx(12);
        setPadding(padding, 0, padding, 0);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        // The title fills the height and is centred, so the tab's 12dp side padding sets its width
        // around the text.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        int dotSize = DensityUtil.dpToPx(6);
        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE5352B);
        redDot.setBackground(dot);
        redDot.setVisibility(GONE);
        // A 6dp oval pinned to the top end, 8dp from the top and inside the end padding.
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END);
        dotParams.topMargin = DensityUtil.dpToPx(8);
        addView(redDot, dotParams);
        // Called here because the view starts unselected and setSelected may never run; otherwise
        // the title would keep the TextView's default colour.
        updateTextColor();
    }

    /** Sets the tab's position and title. */
    public void init(int index, String text) {
        this.index = index;
        textView.setText(text);
    }

    public int getIndex() {
        return index;
    }

    public void setRedDotImgVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    /**
     * Re-colours on every selection change; the skin colour is read only here and in the
     * constructor.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTextColor();
    }

    private void updateTextColor() {
        textView.setTextColor(SkinManager.getInstance().getColor(
                isSelected() ? R.color.em_skin_color_119 : R.color.em_skin_color_155));
    }
}
