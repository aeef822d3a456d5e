/*
 * Edit text whose initial text and hint come from the em_text_key and em_hint_key attributes of
 * the EmEditText styleable, each resolved through LocaleResources. Both keys are read once in
 * init, applied text first and then hint. The view is then made focusable. No locale listener is
 * registered, so neither value follows a later locale change.
 */
package com.elveza.core.intl.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import com.elveza.core.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.startup.StringUtils;

@UiThread
public class EmEditText extends AppCompatEditText {

    private String textKey = "";
    private String hintKey = "";

    public EmEditText(Context context) {
        super(context);
        init(context, null);
    }

    public EmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Each attribute absent from XML yields null, hence the nullToEmpty step for both keys before
     * applyAll. The TypedArray is recycled once both are read.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmEditText);
            this.textKey =  ta.getString(R.styleable.EmEditText_em_text_key);
            this.hintKey = ta.getString(R.styleable.EmEditText_em_hint_key);
            ta.recycle();
        }
        this.textKey =  StringUtils.nullToEmpty(textKey);
        this.hintKey = StringUtils.nullToEmpty(hintKey);
        applyAll();

        // Runs after the super constructor has processed the XML attributes, so it overrides any
        // focusable setting there and lets the field take focus by touch.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    private void applyAll() {
        applyText();
        applyHint();
    }

    /**
     * An empty key leaves the XML text in place. An empty translation puts the key itself into the
     * field as editable text.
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

    /**
     * Same rule as applyText but for the hint: no key leaves the XML hint, and an empty
     * translation shows the key.
     */
    private void applyHint() {
        if (TextUtils.isEmpty(hintKey)) {
            return;
        }
        String value = LocaleResources.getString(hintKey);
        if (TextUtils.isEmpty(value)) {
            this.setHint(hintKey);
        } else {
            this.setHint(value);
        }
    }
}
