/*
 * EmTextView variant that renders the translated text as HTML through Html.fromHtml, or the key
 * itself when there is no translation. Only applyText is overridden, so hint handling and locale
 * observation are inherited from EmTextView.
 */
package com.elveza.core.intl.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.elveza.core.intl.text.LocaleResources;

public class EmFormatTextView extends EmTextView {
    public EmFormatTextView(Context context) {
        super(context);
    }

    public EmFormatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmFormatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the EmTextView constructor via applyAll, and from setTextKey. Because it runs
     * during super construction, it must not depend on any field this subclass might add.
     */
    @Override
    protected void applyText() {
        if (TextUtils.isEmpty(textKey)) {
            return;
        }
        String value = LocaleResources.getString(textKey);
        if (TextUtils.isEmpty(value)) {
            this.setText(Html.fromHtml(textKey));
        } else {
            this.setText(Html.fromHtml(value));
        }
    }
}
