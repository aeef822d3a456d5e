/*
 * Pages a ViewPager through a list of prebuilt gift selection views, adding the view for a
 * position to the container when the pager asks for it and removing it when the page is destroyed.
 * Each page's key object is the view itself, which is why isViewFromObject compares by identity.
 */
package com.elveza.emlive.live.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elveza.emlive.live.widget.gift.GiftSelectView;

import java.util.List;

public class GiftSelectPagerAdapter extends PagerAdapter {

    private List<GiftSelectView> views;

    public GiftSelectPagerAdapter(List<GiftSelectView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GiftSelectView view = views.get(position);
        // The tag records the page index on the view itself.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 设置礼物列表
     *
     * @param views 礼物列表
     */
    public void setViews(List<GiftSelectView> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page after setViews calls
        // notifyDataSetChanged, so a new list replaces all shown pages.
        return POSITION_NONE;
    }
}
