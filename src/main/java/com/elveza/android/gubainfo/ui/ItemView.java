/*
 * Builds a horizontal menu row entirely in code, left to right: a 32 dp icon, a column with a
 * title above a smaller second line, a right text, an unread badge and an arrow. The text column
 * takes all the width left over. Each part is shown or hidden by its own setter, which takes a
 * View visibility constant. The badge's colours and round shape are set by
 * setUnReadMessageBackground.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;

/**
 * A menu row: icon, a title with an optional second line, a right text, an unread badge and an
 * arrow.
 */
public class ItemView extends LinearLayout {

    private final ImageView imgIcon;
    private final TextView txtLeft;
    private final TextView txtLeftTwo;
    private final TextView txtRight;
    private final TextView txtUnread;
    private final ImageView imgArrow;

    public ItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dpToPx(15f);
        // Only left and right padding; the row's height comes from its layout params and content.
        setPadding(padding, 0, padding, 0);

        imgIcon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(DensityUtil.dpToPx(32f), DensityUtil.dpToPx(32f));
        iconLp.rightMargin = DensityUtil.dpToPx(12f);
        addView(imgIcon, iconLp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        txtLeft = new TextView(context);
        txtLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(txtLeft);
        txtLeftTwo = new TextView(context);
        txtLeftTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(txtLeftTwo);
        // Width 0 with weight 1 lets the text column take the space the fixed-width parts leave,
        // pushing the right text, badge and arrow to the end of the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        txtRight = new TextView(context);
        txtRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(txtRight);

        txtUnread = new TextView(context);
        txtUnread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txtUnread.setGravity(Gravity.CENTER);
        // A height of 18 dp and a minimum width of 18 dp make a one-digit badge square, which the
        // 9 dp corners turn into a circle; longer counts widen it into a pill.
        int badge = DensityUtil.dpToPx(18f);
        txtUnread.setMinWidth(badge);
        LayoutParams badgeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, badge);
        badgeLp.leftMargin = DensityUtil.dpToPx(6f);
        addView(txtUnread, badgeLp);

        imgArrow = new ImageView(context);
        imgArrow.setImageResource(R.drawable.mkt_ic_circular_arrow_right);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = DensityUtil.dpToPx(6f);
        addView(imgArrow, arrowLp);
    }

    /**
     * Visibility setters pass through View.VISIBLE, INVISIBLE or GONE; GONE also frees the part's
     * space for the other parts.
     */
    public void setIconVisable(int visibility) {
        imgIcon.setVisibility(visibility);
    }

    public void setIconDrawable(int resId) {
        imgIcon.setImageResource(resId);
    }

    public void setLeftText(CharSequence text) {
        txtLeft.setText(text);
    }

    public void setLeftTextColor(int color) {
        txtLeft.setTextColor(color);
    }

    public void setLeftTwoTextVisable(int visibility) {
        txtLeftTwo.setVisibility(visibility);
    }

    public void setRightTextVisable(int visibility) {
        txtRight.setVisibility(visibility);
    }

    public void setUnReadMessageVisable(int visibility) {
        txtUnread.setVisibility(visibility);
    }

    /**
     * The badge as a round shape of backgroundColor with its count in textColor.
     */
    public void setUnReadMessageBackground(int backgroundColor, int textColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        // 9 dp is half of the 18 dp badge height, so the short ends are fully rounded.
        shape.setCornerRadius(DensityUtil.dpToPx(9f));
        txtUnread.setBackgroundDrawable(shape);
        txtUnread.setTextColor(textColor);
    }

    public void setArrowVisable(int visibility) {
        imgArrow.setVisibility(visibility);
    }
}
