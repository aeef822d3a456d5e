/*
 * Blog title input filter: @-user and topic markup are both reduced to plain text, and faces pass
 * through as typed. As a result, a title gets neither face handling nor @ spans from these steps.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * @Description: 博文标题过滤器
 */
public class BlogTitleInputFilter extends AbsSpannedInputFilter {
    @Override
    public CharSequence onAtUserTranslate(CharSequence sequence) {
        return AtUserTextHandler.atUser2Text(sequence);
    }

    @Override
    public CharSequence onTopicTranslate(CharSequence sequence) {
        return TopicTextHandler.topic2Text(sequence);
    }

    @Override
    public CharSequence onFaceTranslate(CharSequence sequence) {
        return sequence;// 标题不用表情
    }
}
