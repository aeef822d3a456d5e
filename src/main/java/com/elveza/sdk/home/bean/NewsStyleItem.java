/*
 * News feed item for types 2202, 2201 and 1300, built field by field from JSON in parseItem rather
 * than by a generic deserializer. String arrays for images, marks and sub-marks go through
 * parseStringArray, which drops empty entries, and simpleSpecial objects become NewsTopic
 * name-and-code pairs. For display, imgUrl and imgUrlList are reduced once through MultiImage and
 * cached, and imageType() classifies that cached list. equals and hashCode add title and code to
 * the base comparison.
 */
package com.elveza.sdk.home.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.sdk.home.ItemTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ItemTypes(value = {2202, 2201, 1300})
public class NewsStyleItem extends MarksFlowItem implements MultiImage.IMultiImage {

    // A freshly constructed item starts at -1, but parseItem overwrites it with optInt, which
    // yields 0 when the key is absent.
    int commentCount = -1;
    @Nullable
    String imgUrl;

    int market;

    @Nullable
    List<NewsTopic> simpleSpecial;

    @Nullable
    String code;

    @Nullable
    String title;

    @Nullable
    List<String> imgUrlList;

    long updateTime;

    String mark;

    // Index within a NewsGroupParser group; it stays 0 for items parsed on their own.
    int positionInGroup;

    public void setMark(String mark){
        this.mark = mark;
    }

    public String getMark(){
        return mark;
    }

    @Nullable
    public String getImgUrl() {
        return imgUrl;
    }

    // Returns the source field declared in MarksFlowItem, so it behaves the same as the inherited
    // getter.
    @Override
    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Nullable
    public List<NewsTopic> getSimpleSpecial() {
        return simpleSpecial;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    public void setCode(@Nullable String code) {
        this.code = code;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getPositionInGroup() {
        return positionInGroup;
    }

    public void setPositionInGroup(int positionInGroup) {
        this.positionInGroup = positionInGroup;
    }

    public void setImgUrl(@Nullable String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setSimpleSpecial(@Nullable List<NewsTopic> simpleSpecial) {
        this.simpleSpecial = simpleSpecial;
    }

    public void setImgUrlList(@Nullable List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    // marks is declared in MarksFlowItem, which offers no setter for it.
    public void setMarks(@Nullable List<String> marks) {
        this.marks = marks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        NewsStyleItem that = (NewsStyleItem) o;

        // Only title and code are compared beyond the base fields; source, images, mark and time
        // do not affect equality.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    // Topic reference holding a name and a code, filled from each simpleSpecial object.
    public static class NewsTopic {
        @Nullable
        String name;

        @Nullable
        String code;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getCode() {
            return code;
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }

        public void setCode(@Nullable String code) {
            this.code = code;
        }
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject item) {
        // The receiver is ignored and a new item is built, so any instance can serve as the
        // parser.
        NewsStyleItem newsStyleItem = new NewsStyleItem();
        // optString returns an empty string for an absent key, so these text fields are empty
        // rather than null when missing.
        newsStyleItem.setCode(item.optString("code"));
        newsStyleItem.setCommentCount(item.optInt("commentCount"));
        newsStyleItem.setImgUrl(item.optString("imgUrl"));
        newsStyleItem.setInfoCode(item.optString("infoCode"));
        newsStyleItem.setSource(item.optString("source"));
        newsStyleItem.setTitle(item.optString("title"));
        // A missing updateTime becomes 0.
        newsStyleItem.setUpdateTime(item.optLong("updateTime"));
        newsStyleItem.setMark(item.optString("mark"));

        JSONArray simpleSpecialArray = item.optJSONArray("simpleSpecial");
        // Without the key simpleSpecial stays null; an empty array gives an empty list.
        if (simpleSpecialArray != null) {
            List<NewsTopic> topicList = new ArrayList<>();
            for(int i = 0; i < simpleSpecialArray.length(); i++){
                JSONObject simpleSpecialJson = simpleSpecialArray.optJSONObject(i);
                // Non-object entries are skipped, so the topic list can be shorter than the array.
                if(simpleSpecialJson != null){
                    NewsTopic newsTopic = new NewsTopic();
                    newsTopic.setName(simpleSpecialJson.optString("name"));
                    newsTopic.setCode(simpleSpecialJson.optString("code"));
                    topicList.add(newsTopic);
                }
            }
            newsStyleItem.setSimpleSpecial(topicList);
        }
        // Each list stays null when its key is absent, as parseStringArray returns null for a null
        // array.
        newsStyleItem.setImgUrlList(parseStringArray(item.optJSONArray("imgUrlList")));
        newsStyleItem.setMarks(parseStringArray(item.optJSONArray("marks")));
        newsStyleItem.setSubMarks(parseStringArray(item.optJSONArray("subMarks")));
        return new BaseFlowItem[]{newsStyleItem};
    }

    @Nullable
    private List<String> parseStringArray(@Nullable JSONArray jsonArray){
        if(jsonArray != null){
            List<String> list = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++){
                String s = jsonArray.optString(i);
                if(!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public int imageType(){
        return MultiImage.getItemImageType(imgList());
    }

    // Cache for imgList(), filled on the first call from the image fields set by then.
    @Nullable
    List<String> imgList;

    @Override
    @Nullable
    public List<String> imgList() {
        if (imgList == null) {
            // Example: an empty imgUrl and two list URLs give a one-element list holding the first
            // list URL.
            imgList =  MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }
}
