/*
 * Reply-box input filter: faces go through SpannableUtil.handFace, @-user markup is drawn as
 * AtReplaceSpan by handAtUser, and topic markup is turned into plain text. The steps run in the
 * base class's order: topic, then @, then face.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * @Description: 帖子回复输入框过滤器
 */
public class GubaReplyInputFilter extends AbsSpannedInputFilter {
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
