/*
 * Inflates a title, an EditText and a right-hand icon into this LinearLayout, fills them from XML
 * attributes, and exposes setters for the hint, input type, icon click and icon visibility.
 * Several setters return this so calls can be chained, and the content text is read back as a
 * String.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.kaihu.R;

/**
 *
 * 通用的标题和输入框组合，带一个右侧按钮
 */

public class GeneralTextView extends LinearLayout {
    private TextView titleView;
    private EditText contentView;
    private ImageView rightIconView;

    public GeneralTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Passing this as the root attaches the inflated children directly to this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_general_text,this);
        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (EditText) view.findViewById(R.id.content);
        rightIconView = (ImageView) view.findViewById(R.id.rightIcon);

        final TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.GeneralTextView);
        String title = attributes.getString(R.styleable.GeneralTextView_GTV_Title);
        titleView.setText(title);

        String content__hint = attributes.getString(R.styleable.GeneralTextView_GTV_Content_Hint);
        contentView.setHint(content__hint);

        String content = attributes.getString(R.styleable.GeneralTextView_GTV_Content);
        contentView.setText(content);

        // -1 marks a missing attribute; the icon then keeps whatever image the layout gives it.
        int src = attributes.getResourceId(R.styleable.GeneralTextView_GTV_Src,-1);
        if(src != -1) {
            rightIconView.setImageResource(src);
        }
        // Recycled only after every attribute has been read.
        attributes.recycle();
    }

    /**
     * 设置右侧按钮的点击监听器
     * @param listener
     */
    public void setOnRightBtnClickListener(OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
    }

    /**
     * 设置编辑框的hint
     * @param hint
     * @return
     */
    public GeneralTextView setEditTextHint(String hint) {
        contentView.setHint(hint);
        return this;
    }

    /**
     * 设置输入框的属性为数字
     * @return
     */
    public GeneralTextView setEditTextInputTypeAsNumeric() {
        // Phone input allows digits plus dialling symbols, not digits alone.
        contentView.setInputType(InputType.TYPE_CLASS_PHONE);
        return this;
    }

    /**
     * 设置输入框的属性为密码
     * @return
     */
    public GeneralTextView setEditTextInputTypeAsPwd() {
        contentView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return this;
    }

    /**
     * 设置右侧ImageView不可见
     * @return
     */
    public GeneralTextView setRightBtnGone() {
        // GONE also frees the icon's space in the row.
        rightIconView.setVisibility(GONE);
        return this;
    }

    /**
     * 设置editText的内容
     * @param content
     */
    public void setContentValue(String content) {
        contentView.setText(content);
    }

    /**
     * 获取edittext的内容
     */
    public String getContentValue() {
        return contentView.getText().toString();
    }

    /**
     * 设置等价为setEditTextHint()
     * @param contentHint
     */
    public void setContentHint(String contentHint) {
        // Same effect as setEditTextHint but returns nothing, so it cannot be chained.
        contentView.setHint(contentHint);
    }

}
