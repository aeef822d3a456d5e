/*
 * Builds a form row: a horizontal strip of a left label, a single-line borderless EditText taking
 * the remaining width, and three right-hand extras (a text button, a captcha view and a send-code
 * button), followed by a 1 px divider with the id line. The extras stay hidden until their setters
 * show them. Setters configure these children and return this for chaining, and getters expose the
 * EditText, captcha view and send-code view for direct use. Right-side clicks are routed through
 * clickOf, so a null callback leaves a button clickable but silent.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.kaihu.R;

/**
 * 开户页的输入行：左侧标题（可带图标）、输入框、可选的右侧按钮（图标/文字）、图片验证码和
 * “发送验证码”按钮，下方一条分割线（id 为 line）。设置方法都返回自身，便于链式调用。
 */
public class MyEditTextView extends LinearLayout {

    private final TextView mLeftTextView;
    private final EditText mEditText;
    private final TextView mRightTextView;
    private final KaihuPVCodeView mRightImageView;
    private final SendAuthCodeView mSendAuthCodeView;

    public MyEditTextView(Context context) {
        this(context, null);
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Gives the row a 48 dp minimum, so it keeps its height when only the label and field are
        // visible.
        row.setMinimumHeight(DensityUtil.dpToPx(context, 48.0F));

        mLeftTextView = new TextView(context);
        mLeftTextView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftTextView.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5.0F));
        row.addView(mLeftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        // Width 0 with weight 1 lets the field absorb whatever space the label and the visible
        // right-hand views leave over.
        row.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));

        mRightTextView = new TextView(context);
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setVisibility(GONE);
        row.addView(mRightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightImageView = new KaihuPVCodeView(context);
        mRightImageView.setVisibility(GONE);
        row.addView(mRightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSendAuthCodeView = new SendAuthCodeView(context);
        mSendAuthCodeView.setVisibility(GONE);
        row.addView(mSendAuthCodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setId(R.id.line);
        line.setBackgroundColor(0xFFE5E5E5);
        // The divider is 1 pixel high, not 1 dp, so it stays a hairline at any screen density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public MyEditTextView setEditTextHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    public MyEditTextView setInputTypeAsPhone() {
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        return this;
    }

    public MyEditTextView setInputTypeAsText() {
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        return this;
    }

    /**
     * @param numeric 数字密码（如银行卡密码）时为 true
     */
    public MyEditTextView setInputTypeAsPassword(boolean numeric) {
        // Numeric mode pairs the number class with its password variation, so a number keypad
        // appears and digits are masked; otherwise a masked text field is used.
        mEditText.setInputType(numeric
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return this;
    }

    public MyEditTextView setMaxLength(int maxLength) {
        // Replaces every existing input filter with a single length limit; e.g. 6 stops input
        // after the sixth character.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public MyEditTextView setEditTextSize(int sp) {
        // The size is in sp, so it follows the user's font scale; setmLeftTextSize below works the
        // same way for the label.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public MyEditTextView setmLeftTextSize(int sp) {
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * 左侧图标和文字，listener 可为 null。
     */
    public MyEditTextView setLeftTextView(int iconRes, String text, OnClickListener listener) {
        // An iconRes of 0 clears the left icon; the icon sits left of the text with the 5 dp gap
        // set in the constructor.
        mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        mLeftTextView.setText(text);
        mLeftTextView.setOnClickListener(listener);
        return this;
    }

    /**
     * 左侧固定宽度（dp）的文字标题。
     */
    public MyEditTextView setLeftTextView(Context context, int widthDp, String text) {
        // Sets the width on the label's existing layout params, which were given when it joined
        // the row, then requests a new layout so it takes effect.
        mLeftTextView.getLayoutParams().width = DensityUtil.dpToPx(context, widthDp);
        mLeftTextView.setText(text);
        mLeftTextView.requestLayout();
        return this;
    }

    /**
     * Edits the margin in place on the row's layout params; the value is in pixels, and
     * requestLayout applies it.
     */
    public MyEditTextView setLeftViewMarginLeft(int margin) {
        ((LayoutParams) mLeftTextView.getLayoutParams()).leftMargin = margin;
        mLeftTextView.requestLayout();
        return this;
    }

    public MyEditTextView setEdittextLeftMargin(int margin) {
        ((LayoutParams) mEditText.getLayoutParams()).leftMargin = margin;
        mEditText.requestLayout();
        return this;
    }

    /**
     * 右侧按钮（图标和文字），点击时回调 listener。
     */
    public MyEditTextView setRightTextView(int iconRes, String text, final RightIconClickListener listener) {
        // Showing the button here is one-way; nothing in this class hides it again.
        mRightTextView.setVisibility(VISIBLE);
        mRightTextView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        mRightTextView.setText(text);
        mRightTextView.setOnClickListener(clickOf(listener));
        return this;
    }

    /**
     * “发送验证码”按钮的宽、高和右边距（像素）。
     */
    public MyEditTextView setSendAuthCodeLayout(int width, int height, int marginRight) {
        // Shorthand that leaves the left, top and bottom margins at zero.
        return setSendAuthCodeLayout(width, height, 0, marginRight, 0, 0);
    }

    /**
     * “发送验证码”按钮的宽、高和左、右、上、下边距（像素）。
     */
    public MyEditTextView setSendAuthCodeLayout(int width, int height, int marginLeft, int marginRight,
                                                int marginTop, int marginBottom) {
        // Fresh params replace the old ones, so margins from an earlier call do not carry over.
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        mSendAuthCodeView.setLayoutParams(params);
        return this;
    }

    /**
     * 显示“发送验证码”按钮：背景、文字和点击回调。
     */
    public MyEditTextView setSendAuthCodeView(int backgroundRes, String text, RightIconClickListener listener) {
        // Makes the send-code button visible and gives it the background, text and click callback.
        mSendAuthCodeView.setVisibility(VISIBLE);
        mSendAuthCodeView.setBackgroundResource(backgroundRes);
        mSendAuthCodeView.setText(text);
        mSendAuthCodeView.setOnClickListener(clickOf(listener));
        return this;
    }

    public MyEditTextView setSendAuthCodeViewEnable(boolean enable) {
        // A disabled button receives no clicks, so its listener is not called until it is enabled
        // again.
        mSendAuthCodeView.setEnabled(enable);
        return this;
    }

    public SendAuthCodeView getSendAuthCodeView() {
        return mSendAuthCodeView;
    }

    public KaihuPVCodeView getmRightImageView() {
        return mRightImageView;
    }

    /**
     * 显示右侧的图片验证码并从 url 加载。
     */
    public void enableRightImageView(String url) {
        mRightImageView.enableRightImage();
        // Shows the captcha view first, then asks ImageLoader to put the image for url into its
        // image view.
        ImageLoader.load(url, mRightImageView.getPvImageView());
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setEdittext(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end of the new text rather than leaving it at the start.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setEditTextRequestFocus() {
        mEditText.requestFocus();
    }

    /**
     * Wraps the callback so that a null listener yields a click handler that does nothing.
     */
    private static OnClickListener clickOf(final RightIconClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightIconClick();
                }
            }
        };
    }

    public interface RightIconClickListener {
        void onRightIconClick();
    }
}
