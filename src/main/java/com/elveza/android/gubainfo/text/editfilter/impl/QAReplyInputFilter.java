/*
 * Answer input filter with the same steps as the post-reply filter: SpannableUtil.handFace for
 * faces, handAtUser to draw @-user markup as AtReplaceSpan, and topic2Text to flatten topics. No
 * stock-quote step is added.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * 回答
 */
public class QAReplyInputFilter extends AbsSpannedInputFilter {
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
