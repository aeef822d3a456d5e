package com.elveza.service.news.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

/**
 * A news special topic: its title, introduction and modules of news.
 */
public class TopicInfo {
    private String topic_title;
    private String topic_intro;
    private String topic_guidance;
    private String topic_title_Image_path;
    private String topic_wap_url;
    private int topic_module_count;
    private List<TopList> topLists;

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_intro() {
        return topic_intro;
    }

    public String getTopic_guidance() {
        return topic_guidance;
    }

    public String getTopic_title_Image_path() {
        return topic_title_Image_path;
    }

    public String getTopic_wap_url() {
        return topic_wap_url;
    }

    public int getTopic_module_count() {
        return topic_module_count;
    }

    public List<TopList> getTopLists() {
        return topLists;
    }

    /**
     * Parses the topic response body; the topic sits under "re" when the body wraps it with rc and
     * me, else the body is the topic itself. Null for a body that is not a JSON object.
     */
    public static TopicInfo parse(String body) {
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            JsonElement topic = root.has("re") && root.get("re").isJsonObject() ? root.get("re") : root;
            return new Gson().fromJson(topic, TopicInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * One module of the topic and its news.
     */
    public static class TopList {
        private String title;
        private List<NewsItem> news;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<NewsItem> getNews() {
            return news;
        }

        public void setNews(List<NewsItem> news) {
            this.news = news;
        }
    }
}
