/*
 * Radio button whose label is set at construction from the em_text_key attribute of the EmTextView
 * styleable, resolved through LocaleResources. The key is read once and applied immediately.
 * Without a locale listener, the label keeps the locale active when the view was built.
 */
package com.elveza.core.intl.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.elveza.core.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.startup.StringUtils;

public class EmRadioButton extends AppCompatRadioButton {

    private String textKey = "";

    public EmRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public EmRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Recycles the TypedArray after reading. A missing attribute yields a null key, which
     * nullToEmpty normalizes before applyText checks it.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmTextView);
            this.textKey = ta.getString(R.styleable.EmTextView_em_text_key);
            ta.recycle();
        }
        this.textKey = StringUtils.nullToEmpty(this.textKey);
        applyText();
    }

    /**
     * An empty key keeps the XML text as it is. An empty translation shows the key itself.
     */
    private void applyText() {
        if (TextUtils.isEmpty(textKey)) {
            return;
        }
        String value = LocaleResources.getString(textKey);
        if (TextUtils.isEmpty(value)) {
            this.setText(textKey);
        } else {
            this.setText(value);
        }
    }
}
