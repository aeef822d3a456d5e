/*
 * Lazily created singleton that forwards header, bottom and content data to their views. Each bind
 * method skips a null view and returns the same instance, so calls can be chained header, then
 * bottom, then content.
 */
package com.elveza.android.berlin.fragment.special.binder;

import com.elveza.android.berlin.fragment.special.HomeSpecialBottomLayout;
import com.elveza.android.berlin.fragment.special.HomeSpecialContentTextView;
import com.elveza.android.berlin.fragment.special.HomeSpecialHeaderLayout;

public class SpecialBinder {
    private SpecialBinder() {
    }

    public static SpecialBinder getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class Holder {
        private static SpecialBinder instance = new SpecialBinder();
    }

    public SpecialBinder bindHeader(HomeSpecialHeaderLayout header, int viewType, String headerTitle, String date) {
        if (null != header) {
            header.bindData(viewType, headerTitle, date);
        }
        return this;
    }

    public SpecialBinder bindBottom(HomeSpecialBottomLayout bottom, boolean otherFloorsProduct, String tip, String jumpUrl) {
        if (null != bottom) {
            bottom.bindData(otherFloorsProduct, tip, jumpUrl);
        }
        return this;
    }

    public SpecialBinder bindContent(HomeSpecialContentTextView content,String contentTip){
        if (null != content) {
            content.bindData(contentTip);
        }
        return this;
    }

}
