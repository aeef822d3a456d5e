/*
 * Question input filter: like the private-question filter, it appends
 * SpannableUtil.handQAStockQuote after the base chain. Here, though, @-user markup is drawn as
 * AtReplaceSpan by handAtUser instead of being flattened to text.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import android.text.Spanned;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * 提问输入过滤
 */
public class QAQuestionInputFilter extends AbsSpannedInputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The stock-quote step runs on the output of super.filter, after topics have become text,
        // @ markup has gained spans and faces have been handled.
        return onStockQuoteTranslate(super.filter(source, start, end, dest, dstart, dend));
    }

    @Override
    public CharSequence onFaceTranslate(CharSequence sequence) {
        return SpannableUtil.handFace(sequence);
    }

    @Override
    public CharSequence onAtUserTranslate(CharSequence sequence) {
        return AtUserTextHandler.handAtUser(sequence);
    }

    @Override
    public CharSequence onTopicTranslate(CharSequence sequence) {
        return TopicTextHandler.topic2Text(sequence);
    }

    private CharSequence onStockQuoteTranslate(CharSequence sequence){
        return SpannableUtil.handQAStockQuote(sequence);
    }
}
