/*
 * Text view that fills its text and hint from the em_text_key and em_hint_key attributes through
 * LocaleResources. It can also follow locale changes when em_observe_locale_change is true. That
 * observation is deferred: the listener only sets localeChanged, and the text is reloaded the next
 * time the window becomes visible. applyText is protected, so subclasses such as EmFormatTextView
 * can change how the resolved text is displayed.
 */
package com.elveza.core.intl.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import com.elveza.core.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.intl.LocaleManager;
import com.elveza.startup.StringUtils;

@UiThread
public class EmTextView extends AppCompatTextView {

    /**
     * Protected so subclasses can read the key in their own applyText.
     */
    protected String textKey = "";
    private String hintKey = "";
    /**
     * Read only in init. Changing it afterwards neither registers nor removes the locale listener.
     */
    private boolean observeLocale = false;

    // Set on locale change; the text is reloaded once the window becomes visible again.
    private boolean localeChanged = false;

    public EmTextView(Context context) {
        super(context);
        init(context, null);
    }

    public EmTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Absent attributes yield null keys, which nullToEmpty normalizes; the observe flag defaults
     * to false. The TypedArray is recycled after all three are read.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmTextView);
            this.textKey = ta.getString(R.styleable.EmTextView_em_text_key);
            this.hintKey = ta.getString(R.styleable.EmTextView_em_hint_key);
            this.observeLocale = ta.getBoolean(R.styleable.EmTextView_em_observe_locale_change, false);
            ta.recycle();
        }
        this.textKey = StringUtils.nullToEmpty(this.textKey);
        this.hintKey = StringUtils.nullToEmpty(this.hintKey);
        applyAll();
        // Only observing instances add a listener, so plain instances never react to a locale
        // change.
        if (observeLocale) {
            LocaleManager.getInstance().addListener(this::markLocaleChanged);
        }
    }

    private void markLocaleChanged() {
        this.localeChanged = true;
    }

    /**
     * Reloads only the text, not the hint. Clearing the flag means later visibility changes do
     * nothing until the next locale change.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE && localeChanged) {
            setText(LocaleResources.getString(textKey));
            localeChanged = false;
        }
    }

    /**
     * A null key becomes empty; applyText then returns early and the current text stays on screen.
     */
    public void setTextKey(String key) {
        this.textKey = StringUtils.nullToEmpty(key);
        applyText();
    }

    private void applyAll() {
        applyText();
        applyHint();
    }

    /**
     * Called from the constructor through applyAll and from setTextKey, and overridden by
     * EmFormatTextView. An empty key leaves the XML text, and an empty translation shows the key
     * itself.
     */
    protected void applyText() {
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
     * Applied only at construction: no key leaves the XML hint, and an empty translation shows the
     * key as the hint.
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
