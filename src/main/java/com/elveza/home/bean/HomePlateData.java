/*
 * Wraps one home-page plate: its name, key, show flag, position and a typed content object mapped
 * from the JSON "content" key. isShow and isAd turn the string fields into booleans.
 */
package com.elveza.home.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class HomePlateData<T extends HomeModules.BaseModules> {
    @Nullable
    String name;
    @Nullable
    String key;
    @Nullable
    String show;
    int position;

    /**
     * Typed by the caller's BaseModules subclass; it is null when "content" is absent.
     */
    @Nullable
    @SerializedName("content")
    T modules;

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getShow() {
        return show;
    }

    public int getPosition() {
        return position;
    }

    @Nullable
    public T getModules() {
        return modules;
    }


    /**
     * Only the exact string "1" means visible; null and other values give false.
     */
    public boolean isShow() {
        return "1".equals(show);
    }

    /**
     * A plate counts as an ad only when its key is exactly "textlink".
     */
    public boolean isAd() {
        return "textlink".equals(key);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
