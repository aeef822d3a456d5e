/*
 * Blog body input filter: faces are handled by SpannableUtil.handFace, @-user markup is drawn as
 * AtReplaceSpan through handAtUser, and topic markup becomes plain text. Because the base class
 * converts topics first, the face and @ steps see the flattened topics.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * @Description: 博文内容输入过滤器
 */
public class BlogContentInputFilter extends AbsSpannedInputFilter {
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
}
