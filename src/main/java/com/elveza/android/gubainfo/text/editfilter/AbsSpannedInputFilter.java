/*
 * Base input filter that passes inserted text through the SpannedTranslate steps, topic then
 * @-user then face, and returns the result.
 */
package com.elveza.android.gubainfo.text.editfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * @Description: 抽象输入过滤器
 */
public abstract class AbsSpannedInputFilter implements InputFilter, SpannedTranslate {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return onFaceTranslate(onAtUserTranslate(onTopicTranslate(source)));
    }

}
