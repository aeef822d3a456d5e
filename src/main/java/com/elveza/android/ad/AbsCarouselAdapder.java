/*
 * Base pager adapter for the ad carousel: it holds the ads to page through plus the click
 * listener, corner radius and placeholder resource that subclasses use when building pages.
 * setData pads the list with wrap-around copies so the pager can loop, and getData returns that
 * padded list, which is the list every page index refers to.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.elveza.android.base.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 轮播适配器
 */

public abstract class AbsCarouselAdapder extends PagerAdapter {

    protected int mCornerRadius;
    protected Context mContext;
    protected final List<AdItem> mDataList = new ArrayList<>();
    protected CarouseAdView.OnAdClickListener mOnAdClickListener;
    protected int mDefaultResId = R.color.transparent;
    protected LinkedList<View> mViewCache = null;

    public AbsCarouselAdapder(Context context) {
        this.mContext = context;
        mViewCache = new LinkedList<>();
    }

    public void setOnAdClickListener(CarouseAdView.OnAdClickListener listener) {
        this.mOnAdClickListener = listener;
    }

    /**
     * Null input is ignored and keeps the current pages. With two or more items, the last item
     * goes in front and the first at the end, e.g. [A,B,C] becomes [C,A,B,C,A] with count 5. One
     * item stays a single page, and an empty list clears all pages.
     */
    public void setData(List<AdItem> data) {
        if (data == null) {
            return;
        }
        mDataList.clear();
        int count = data.size();
        if (count >= 2) {
            //如果数据多于一条，增加首尾两个补位
            mDataList.add(data.get(count - 1));
            mDataList.addAll(data);
            mDataList.add(data.get(0));
        } else {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<AdItem> getData() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
    }

    public void setDefaultResId(int defaultResId) {
        mDefaultResId = defaultResId;
    }

    public interface AdapterFactory {
        AbsCarouselAdapder onCreateAdapter(Context context);
    }
}
