/*
 * Direct-message input filter: @-user and topic markup are converted to plain text, while faces
 * are returned untouched. Both conversions call toString() first, so any spans already on the
 * inserted text are dropped before converting.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * @Description: 私信输入过滤器
 */
public class AskDMInputFilter extends AbsSpannedInputFilter {
    @Override
    public CharSequence onAtUserTranslate(CharSequence sequence) {
        return AtUserTextHandler.atUser2Text(sequence.toString());
    }

    @Override
    public CharSequence onTopicTranslate(CharSequence sequence) {
        return TopicTextHandler.topic2Text(sequence.toString());
    }

    @Override
    public CharSequence onFaceTranslate(CharSequence sequence) {
        return sequence; // 私信不处理表情
    }
}
