/*
 * Shows an unread-message badge as a small centered text view over a background drawable, and
 * hides itself when there is nothing to show. Counts above 99 are shown as 99+, and the minimum
 * width grows with the text length. In dot-only mode the badge stays visible but its text is
 * empty.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

/**
 * 自定义消息提醒图标View
 */
public class MessageIconView extends AppCompatTextView {
    private int dotSize = DensityUtil.dpToPx(3f);
    private Context context;

    private boolean onlyShowDot = false;

    public MessageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundResource(R.drawable.message_icon);
        setMinWidth(DensityUtil.dpToPx(context, 14));
        setMinHeight(DensityUtil.dpToPx(context, 14));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(context.getResources().getColor(R.color.trade_white));
        setGravity(Gravity.CENTER);
    }

    public void setMessageCount(int count) {
        String result = String.valueOf(count);
        // Zero and negative counts hide the badge. For example, 150 becomes 99+, three characters,
        // so the min width is 22dp; 7 gives 14dp and 42 gives 19dp. In dot-only mode the text has
        // length 0, so the 14dp size applies.
        if (count <= 0) {
            this.setVisibility(View.GONE);
        } else {// 有计数逻辑
            if (count > 99) {
                result = "99+";
            }
            this.setVisibility(View.VISIBLE);
            if (onlyShowDot) {
                result = "";
            }
            this.setText(result);

            if (result.length() <= 1) {// 一位数字
                setMinWidth(DensityUtil.dpToPx(context, 14));
                setMinHeight(DensityUtil.dpToPx(context, 14));
            } else if (result.length() == 2) {// 两位数字
                setMinWidth(DensityUtil.dpToPx(context, 19));
                setMinHeight(DensityUtil.dpToPx(context, 14));
            } else {// 3位数字
                setMinWidth(DensityUtil.dpToPx(context, 22));
                setMinHeight(DensityUtil.dpToPx(context, 14));
            }
        }
    }

    public void setMessageText(String result) {
        // Null or empty text hides the badge; unlike setMessageCount, this keeps the current min
        // size.
        if (TextUtils.isEmpty(result)) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            this.setText(onlyShowDot ? "" : result);
        }
    }

    /**
     * Only affects the next setMessageCount or setMessageText call; the current text is not
     * redrawn.
     */
    public void setOnlyShowDot(boolean onlyShowDot) {
        this.onlyShowDot = onlyShowDot;
    }
}
