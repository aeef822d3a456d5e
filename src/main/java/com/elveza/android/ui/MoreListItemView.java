/*
 * Builds a settings row in code, in this order: title, new-tag image, right text, arrow and a
 * switch. The right text has weight 1 and takes the space left between the title and the arrow.
 * The title text is read from the android:text attribute of the layout, and the other parts are
 * set through the public methods. showUiSwitch swaps the right text for the switch.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.R;

/**
 * 设置页的一行：左侧标题（取布局中的android:text）与“新”标记，右侧说明文字和箭头，或者一个开关。
 */
public class MoreListItemView extends LinearLayout {

    /**
     * Namespace used to read the framework's text attribute directly from the raw AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;
    private final ImageView newTagView;
    private final TextView rightTextView;
    private final ImageView arrowView;
    private final UISwitch uiSwitch;

    public MoreListItemView(Context context) {
        this(context, null);
    }

    public MoreListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // At density 2, 15 dp is 30 px, with dp rounding to nearest.
        int pad = dp(15);
        setPadding(pad, dp(12), pad, dp(12));
        setMinimumHeight(dp(48));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (attrs != null) {
            // A resource reference yields its id and the string is loaded; otherwise 0 comes back
            // and the literal value is used, which is null if the attribute is absent.
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            titleView.setText(textRes != 0 ? context.getText(textRes) : attrs.getAttributeValue(ANDROID_NS, "text"));
        }
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        newTagView = new ImageView(context);
        newTagView.setVisibility(GONE);
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagParams.leftMargin = dp(6);
        addView(newTagView, tagParams);

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightTextView.setSingleLine(true);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 makes the text fill the remaining width and end with an
        // ellipsis when too long.
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.leftMargin = dp(10);
        addView(rightTextView, rightParams);

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.mkt_ic_circular_arrow_right);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dp(6);
        addView(arrowView, arrowParams);

        uiSwitch = new UISwitch(context);
        uiSwitch.setVisibility(GONE);
        addView(uiSwitch, new LayoutParams(dp(50), dp(30)));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    /**
     * 版本说明，只在“在线升级”一行显示。
     */
    public void setOnlineUpdateText(String text) {
        // On a row with any other id this does nothing.
        if (getId() == R.id.online_update) {
            setRightText(text);
        }
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Arguments come as size then unit, the reverse of TextView.setTextSize.
     */
    public void setTextViewTextSize(float size, int unit) {
        titleView.setTextSize(unit, size);
    }

    /**
     * Setting an image is the only way the tag becomes visible; nothing here hides it again.
     */
    public void setNewImageResource(int resId) {
        newTagView.setImageResource(resId);
        newTagView.setVisibility(VISIBLE);
    }

    public void hideArrowView() {
        arrowView.setVisibility(GONE);
    }

    /**
     * 显示开关并设置其状态，隐藏右侧文字。
     */
    public void showUiSwitch(boolean on) {
        // INVISIBLE rather than GONE keeps the weighted space, so the switch stays at the right
        // end; the arrow is left as it is.
        rightTextView.setVisibility(INVISIBLE);
        uiSwitch.setVisibility(VISIBLE);
        uiSwitch.setSwitchState(on);
    }

    public void setUiSwitchsetOnUISwitchDelegate(UISwitch.SwitchDelegate delegate) {
        uiSwitch.setOnUISwitchDelegate(delegate);
    }
}
