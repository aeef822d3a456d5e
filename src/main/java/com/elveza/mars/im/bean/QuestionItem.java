/*
 * Gson bean for one answer option: its id, text and pick count, with underscore-suffixed
 * alternates for the protobuf JSON names.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One option of a question, with how many users picked it (known once the result is out).
 */
public class QuestionItem implements Serializable {

    @SerializedName(value = "itemId", alternate = {"itemId_"})
    private String itemId;
    @SerializedName(value = "itemContent", alternate = {"itemContent_"})
    private String itemContent;
    /**
     * A missing field deserializes to 0, so before results arrive a zero here does not mean nobody
     * picked this option.
     */
    @SerializedName(value = "selectCount", alternate = {"selectCount_"})
    private long selectCount;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public long getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(long selectCount) {
        this.selectCount = selectCount;
    }

    @Override
    public String toString() {
        // Null fields print as the text null rather than failing.
        return "QuestionItem{itemId=" + itemId + ", itemContent=" + itemContent
                + ", selectCount=" + selectCount + '}';
    }
}
