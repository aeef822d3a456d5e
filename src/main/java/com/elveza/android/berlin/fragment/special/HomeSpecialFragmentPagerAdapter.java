/*
 * Pager adapter that turns each SpecialItem into its page fragment. The fragment is chosen by the
 * item's template type and checked against its concrete class, and each new page gets the shared
 * rj flag and header width. Because getItemPosition always returns POSITION_NONE, every
 * notifyDataSetChanged, including the one inside setHeadWidth, drops and recreates all pages; this
 * is how new items, flags and widths reach them. setPrimaryItem also edits the saved state of each
 * newly shown fragment.
 */
package com.elveza.android.berlin.fragment.special;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elveza.android.berlin.fragment.special.gmyx.SpecialGmyxFragment;
import com.elveza.android.berlin.fragment.special.hiddenstock.SpecialHiddenStockFragment;
import com.elveza.android.berlin.fragment.special.newstock.SpecialNewStockFragment;
import com.elveza.android.berlin.fragment.special.rmhd.SpecialRmhdFragment;
import com.elveza.android.berlin.fragment.special.sczp.SpecialSczpFragment;
import com.elveza.android.berlin.fragment.special.sssr.SpecialSssrFragment;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.special.SpecialApItem;
import com.elveza.sdk.home.bean.special.SpecialDxgItem;
import com.elveza.sdk.home.bean.special.SpecialGmyxItem;
import com.elveza.sdk.home.bean.special.SpecialItem;
import com.elveza.sdk.home.bean.special.SpecialRmhdItem;
import com.elveza.sdk.home.bean.special.SpecialSczpItem;
import com.elveza.sdk.home.bean.special.SpecialSssrItem;

import java.lang.reflect.Field;
import java.util.List;

public class HomeSpecialFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<SpecialItem> items;

    private boolean rjMode;
    private int headWidth;

    /**
     * Holds the fragment last made primary, so the saved-state edit runs once per page change
     * rather than on every setPrimaryItem call.
     */
    private Fragment currentFragment = null;

    public HomeSpecialFragmentPagerAdapter(FragmentManager fm, List<SpecialItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int pos) {
        // A null entry yields a blank Fragment from createFragment.
        SpecialItem item = items.get(pos);
        return createFragment(item);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return items != null ? items.get(position).getShortName() : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        //hack ViewPager(FragmentStatePagerAdapter)
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if(fragment != null){
                try {
                    Field mSavedFragmentStateField = Fragment.class.getDeclaredField("mSavedFragmentState");
                    mSavedFragmentStateField.setAccessible(true);
                    Bundle mSavedFragmentState = (Bundle) mSavedFragmentStateField.get(fragment);
                    if(mSavedFragmentState != null){
                        mSavedFragmentState.putBoolean("android:user_visible_hint", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            currentFragment = fragment;
        }
    }

    public SpecialItem getSpecialItem(int position) {
        // Returns null for a null or empty list and for a position at or past the end.
        if(!CollectionUtils.isEmpty(items) && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    /**
     * Does not notify by itself; HomeSpecialFragment.bindData follows this with
     * notifyDataSetChanged.
     */
    public void setItems(List<SpecialItem> items) {
        this.items = items;
    }

    /**
     * Only stored here; the value reaches pages the next time createFragment runs.
     */
    public void setRjMode(boolean rjMode) {
        this.rjMode = rjMode;
    }

    public void setHeadWidth(int headWidth) {
        this.headWidth = headWidth;
        notifyDataSetChanged();
    }

    private Fragment createFragment(SpecialItem item) {
        if(item == null){
            return new Fragment();
        }
        // 类型不匹配时会继续尝试后面的分支
        switch (item.getTemplateType()){
            //新股 dxg
            case "dxg":
                if(item instanceof SpecialDxgItem){
                    return SpecialNewStockFragment.newInstance((SpecialDxgItem) item, rjMode, headWidth);
                }
            case "ap":
                if(item instanceof SpecialApItem){
                    return SpecialHiddenStockFragment.newInstance((SpecialApItem) item, rjMode, headWidth);
                }
            case "sssr":
                if(item instanceof SpecialSssrItem){
                    return SpecialSssrFragment.newInstance((SpecialSssrItem) item, rjMode, headWidth);
                }
            case "gmyx":
                if(item instanceof SpecialGmyxItem){
                    return SpecialGmyxFragment.newInstance((SpecialGmyxItem) item, rjMode, headWidth);
                }
            case "sczp":
                if(item instanceof SpecialSczpItem){
                    return SpecialSczpFragment.newInstance((SpecialSczpItem) item, rjMode, headWidth);
                }
            case "rmhd":
                if(item instanceof SpecialRmhdItem){
                    return SpecialRmhdFragment.newInstance((SpecialRmhdItem) item, rjMode, headWidth);
                }
                break;
            default:
                break;
        }
        return new Fragment();
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the ViewPager that no existing page keeps its position.
        return POSITION_NONE;
    }
}
