/*
 * Gson bean for a quiz question. Each field also accepts the underscore-suffixed names of the
 * protobuf JSON form, so either source fills the same object.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * IM push 112 (or the API's current question): the question's order id, text, options and the
 * stream time it is shown at.
 */
public class Question implements Serializable {

    /**
     * The order id is kept as a string, and the int setter converts to it, so both setters give
     * the same representation.
     */
    @SerializedName(value = "id", alternate = {"id_"})
    private String id;
    @SerializedName(value = "content", alternate = {"content_"})
    private String content;
    /**
     * Null when the JSON has no items, so check before iterating.
     */
    @SerializedName(value = "items", alternate = {"items_"})
    private List<QuestionItem> items;
    @SerializedName(value = "questionId", alternate = {"questionId_"})
    private String questionId;
    /**
     * Time has a getter but no setter, so only deserialization fills it, and a missing field
     * leaves 0.
     */
    @SerializedName(value = "time", alternate = {"time_"})
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<QuestionItem> getItems() {
        return items;
    }

    public void setItems(List<QuestionItem> items) {
        this.items = items;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Items print through their own toString, so a log line shows every option.
        return "Question{id=" + id + ", content=" + content + ", items=" + items
                + ", questionId=" + questionId + ", time=" + time + '}';
    }
}
