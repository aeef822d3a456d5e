/*
 * Button whose text is set at construction from the em_text_key attribute of the EmTextView
 * styleable, resolved through LocaleResources. The key is read once in init and applied
 * immediately. No locale listener is registered, so the text is not refreshed after a later locale
 * change.
 */
package com.elveza.core.intl.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import com.elveza.core.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.startup.StringUtils;

@UiThread
public class EmButton extends AppCompatButton {

    private String textKey = "";

    public EmButton(Context context) {
        super(context);
        init(context, null);
    }

    public EmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The TypedArray has to be recycled after reading. getString on it yields null when the
     * attribute is absent, which is why the key goes through nullToEmpty before it is used.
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
     * With no key, any XML android:text stays as it is. An empty translation falls back to showing
     * the key itself.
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
