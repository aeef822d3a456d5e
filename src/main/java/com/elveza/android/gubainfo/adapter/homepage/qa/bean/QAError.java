package com.elveza.android.gubainfo.adapter.homepage.qa.bean;

/**
 * A row that stands in for an empty or failed Q&amp;A list: tag 0 means no data, 1 an error,
 * with the message to show.
 */
public class QAError {

    private final int tag;
    private final String message;

    public QAError(int tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public int getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }
}
