package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The head of a theme's detail page: the theme with its introduction, its leading stock and
 * the topic that discusses it.
 */
public class DeepestThemeDetailTop extends InvestTheme {

    @SerializedName("Introduction")
    private String introduction;

    @SerializedName("TopicCode")
    private String topicCode;

    @SerializedName("TopicTitle")
    private String topicTitle;

    public String getIntroduction() {
        return introduction;
    }

    public String getTopicCode() {
        return topicCode;
    }

    public String getTopicTitle() {
        return topicTitle;
    }
}
