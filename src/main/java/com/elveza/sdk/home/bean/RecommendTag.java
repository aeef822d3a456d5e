package com.elveza.sdk.home.bean;

import java.io.Serializable;

/**
 * A reason shown for a recommended feed item ("tags" of a feed entry). The tags the user picks
 * when removing an item are sent back as "tagCode|tagType".
 */
public class RecommendTag implements Serializable {
    private final String tagCode;
    private final String tagName;
    private final String tagType;
    private boolean selected;

    public RecommendTag(String tagCode, String tagName, String tagType) {
        this.tagCode = tagCode;
        this.tagName = tagName;
        this.tagType = tagType;
    }

    public String getTagCode() {
        return tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagType() {
        return tagType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
