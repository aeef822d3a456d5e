/*
 * Three translation steps, for faces, @-users and topics, that AbsSpannedInputFilter chains over
 * inserted text.
 */
package com.elveza.android.gubainfo.text.editfilter;

public interface SpannedTranslate {
    /*表情*/
    CharSequence onFaceTranslate(CharSequence sequence);

    /*@用户*/
    CharSequence onAtUserTranslate(CharSequence sequence);

    /*话题*/
    CharSequence onTopicTranslate(CharSequence sequence);
}
