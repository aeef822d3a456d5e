package com.elveza.android.gubainfo.text.handler;

import android.text.Spannable;
import android.text.Spanned;
import android.util.Base64;

import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.TopicReplaceSpan;
import com.elveza.android.util.AppContextHolder;

/**
 * Topics in text being written. A topic is kept in the text as the marker
 * "[topic_name=NAME##topic_id=ID]" (NAME in unpadded Base64, as for @ markers), shown as "#name#"
 * and sent as "#name#".
 */
public class TopicTextHandler {

    public static final String TOPIC_REGEX = "\\[topic_name=[A-Za-z0-9_/\\+\\-=]+##topic_id=\\d+\\]";

    /**
     * The marker of a topic.
     */
    public static String encode(String topicName, String topicId) {
        String name = topicName;
        try {
            name = new String(Base64.encode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "[topic_name=" + name + "##topic_id=" + topicId + "]";
    }

    private static String decodeName(String marker) {
        String name = marker.substring(marker.indexOf("[topic_name=") + 12, marker.indexOf("##topic_id="));
        try {
            name = new String(Base64.decode(name.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    private static final SpannedHelper.Translate TO_TEXT = new SpannedHelper.Translate() {
        @Override
        public String onTranslate(String srcText) {
            return "#" + decodeName(srcText) + "#";
        }
    };

    /**
     * Shows each marker as its topic ("#name# ") while keeping the marker in the text.
     */
    public static CharSequence handTopic(CharSequence text) {
        return SpannedHelper.setSpan(text, TOPIC_REGEX, new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String value, int start, int end) {
                spannable.setSpan(new TopicReplaceSpan(AppContextHolder.getContext(), "#" + decodeName(value) + "# "),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /**
     * Replaces each marker by its plain topic text "#name#".
     */
    public static CharSequence topic2Text(CharSequence text) {
        return SpannedHelper.changeSourceContent(text, TOPIC_REGEX, TO_TEXT);
    }

    /**
     * The text as it is sent to the server: each marker becomes "#name#".
     */
    public static String decodeTopicSendStr(String text) {
        if (text == null) {
            return null;
        }
        return SpannedHelper.changeSourceContent(text, TOPIC_REGEX, TO_TEXT).toString();
    }
}
