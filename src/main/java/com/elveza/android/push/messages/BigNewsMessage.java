package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * A breaking-news push, naming the news item and the channel it shows in.
 */
public class BigNewsMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;

    private String newsId;
    private String windowTitle;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }
}
