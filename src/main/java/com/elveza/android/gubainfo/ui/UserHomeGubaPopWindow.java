/*
 * A fixed 120dp-wide popup built in code: a white column with two 44dp rows, the first for posts
 * and the second for replies. Callers attach their own listeners to each row, or reach the
 * TextViews through the getters to set them up. They then call show with the anchor and the
 * current choice; show recolors both rows before dropping the window below the anchor.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;

/**
 * Drop-down under the label of a user's guba page to switch between the user's posts and
 * replies; the current one is highlighted.
 */
public class UserHomeGubaPopWindow extends PopupWindow {

    private static final int COLOR_SELECTED = 0xFF3381E3;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final TextView txtPost;
    private final TextView txtReply;

    public UserHomeGubaPopWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        txtPost = item(context);
        txtReply = item(context);
        root.addView(txtPost);
        root.addView(txtReply);
        setContentView(root);
        setWidth(DensityUtil.dpToPx(120f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the window or the back key dismiss it; the transparent ColorDrawable leaves the
        // white content as the only visible background.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * No label is set here; callers fill the text through getTxtPost and getTxtReply.
     */
    private static TextView item(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44f)));
        return text;
    }

    public TextView getTxtPost() {
        return txtPost;
    }

    public TextView getTxtReply() {
        return txtReply;
    }

    public void setPostOnClickListener(View.OnClickListener listener) {
        txtPost.setOnClickListener(listener);
    }

    public void setReplyOnClickListener(View.OnClickListener listener) {
        txtReply.setOnClickListener(listener);
    }

    /**
     * Shows the window under anchor with posts or replies marked as current.
     */
    public void show(View anchor, boolean isPostSelected) {
        // Exactly one row gets the highlight color: posts when isPostSelected is true, otherwise
        // replies.
        txtPost.setTextColor(isPostSelected ? COLOR_SELECTED : COLOR_NORMAL);
        txtReply.setTextColor(isPostSelected ? COLOR_NORMAL : COLOR_SELECTED);
        showAsDropDown(anchor, 0, 0);
    }
}
