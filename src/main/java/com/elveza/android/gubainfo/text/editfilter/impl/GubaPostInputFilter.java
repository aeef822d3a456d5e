/*
 * Post input filter, and the only one among these filters whose topic step uses
 * TopicTextHandler.handTopic instead of topic2Text. Faces go to SpannableUtil.handFace, and @-user
 * markup is drawn as AtReplaceSpan through handAtUser.
 */
package com.elveza.android.gubainfo.text.editfilter.impl;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.AbsSpannedInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;

/**
 * @Description: 发帖输入过滤器
 */
public class GubaPostInputFilter extends AbsSpannedInputFilter {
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
        return TopicTextHandler.handTopic(sequence);
    }
}
