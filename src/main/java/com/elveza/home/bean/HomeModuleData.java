/*
 * Holds one home-page module: its display texts and links, a show flag, a key, positions and a
 * typed list of content items. getContent returns the items sorted by their position on every
 * call. getPlatePosition gives an explicit plate position or falls back to position. HomeModules
 * fills the key from the field name and keeps only modules for which isShow is true.
 */
package com.elveza.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @描   述 ：存储的一个模块的信息
 */
public class HomeModuleData<T extends HomeModuleContent.BaseContentData> {
    @Nullable List<HomePageData> grid;



    @Nullable String name, property, show, label, moretxt, key, pic,  subtitle, sec_icon, sec_name, sec_subtitle, sec_moretext, sec_moreurl, sec_label, moreurl, apiurl;
    @Nullable List<T> content;
    boolean isFirst;
    int position;

    /**
     * -1 means unset, and getPlatePosition then uses position instead.
     */
    int platePosition = -1;

    @Nullable
    public String getName() {
        return name;
    }
    @Nullable
    public String getProperty() {
        return property;
    }

    public void setProperty(@Nullable String property) {
        this.property = property;
    }

    @Nullable
    public String getMoretxt() {
        return moretxt;
    }

    public void setMoretxt(@Nullable String moretxt) {
        this.moretxt = moretxt;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getShow() {
        return show;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    public List<T> getContent() {
        // With no content, a new empty list is returned each time, so items added to it are not
        // stored; use setContent to attach a list.
        if (content == null) {
            return new ArrayList<>();
        }
        //保证每次取到的数据都是排序后的
        Collections.sort(content, new Comparator<T>() {
            @Override
            public int compare(@NonNull T o1, @NonNull T o2) {
                return comparePosition(o1, o2);
            }


            public int comparePosition(@NonNull T o1, @NonNull T o2) {
                // Sorts ascending by position: positions 2, 0, 1 come back in the order 0, 1, 2.
                // The stored list itself is reordered in place and returned.
                return o1.getPosition() - o2.getPosition();
            }
        });
        return content;
    }

    public boolean isShow() {
        // Only the exact string "1" counts as shown; null or any other value gives false.
        return "1".equals(show);
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Nullable
    public String getMoreurl() {
        return moreurl;
    }

    public void setMoreurl(@Nullable String moreurl) {
        this.moreurl = moreurl;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isConfig() {
        // True only when property is exactly "config"; null gives false.
        return "config".equals(property);
    }

    @Nullable
    public String getApiurl() {
        return apiurl;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getPlatePosition() {
        // Example: with position 3 and platePosition unset this gives 3; after setPlatePosition(5)
        // it gives 5, and setting -1 restores the fallback.
        return platePosition == -1 ? position : platePosition;
    }

    public void setPlatePosition(int platePosition) {
        this.platePosition = platePosition;
    }

    @Nullable
    public String getPic() {
        return pic;
    }

    @Nullable
    public List<HomePageData> getGrid() {
        return grid;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getSec_icon() {
        return sec_icon;
    }

    public void setContent(@Nullable List<T> content) {
        this.content = content;
    }

    @Nullable
    public String getSec_name() {
        return sec_name;
    }

    @Nullable
    public String getSec_subtitle() {
        return sec_subtitle;
    }

    @Nullable
    public String getSec_moretext() {
        return sec_moretext;
    }

    @Nullable
    public String getSec_moreurl() {
        return sec_moreurl;
    }

    @Nullable
    public String getSec_label() {
        return sec_label;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setSec_label(@Nullable String sec_label) {
        this.sec_label = sec_label;
    }
}
