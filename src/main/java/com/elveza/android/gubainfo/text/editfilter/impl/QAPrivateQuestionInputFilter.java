/*
 * Private-question input filter: the base chain turns topic and @-user markup into plain text and
 * passes faces to SpannableUtil.handFace. Its result then goes once more through
 * SpannableUtil.handQAStockQuote.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import android.text.Spanned;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * 私密提问输入过滤
 */
public class QAPrivateQuestionInputFilter extends AbsSpannedInputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stock quotes are handled last, on text the face, @ and topic steps have already
        // converted, so handQAStockQuote sees plain @ names rather than markup.
        return onStockQuoteTranslate(super.filter(source, start, end, dest, dstart, dend));
    }

    @Override
    public CharSequence onFaceTranslate(CharSequence sequence) {
        return SpannableUtil.handFace(sequence);
    }

    @Override
    public CharSequence onAtUserTranslate(CharSequence sequence) {
        return AtUserTextHandler.atUser2Text(sequence);
    }

    @Override
    public CharSequence onTopicTranslate(CharSequence sequence) {
        return TopicTextHandler.topic2Text(sequence);
    }

    private CharSequence onStockQuoteTranslate(CharSequence sequence){
        return SpannableUtil.handQAStockQuote(sequence);
    }
}
