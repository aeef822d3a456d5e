/*
 * Splits the reward list into pages and gives each its own RecyclerView grid with a
 * RewardDialogAdapter over that slice, then serves those views to a ViewPager. The pages are built
 * once and kept in a list. updateRewards swaps the contents of the rewards list and rebuilds them,
 * and POSITION_NONE makes the pager drop and re-add every page on each notify.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elribex.android.util.haitunutil.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区礼物View PagerAdapter
 */

public class RewardSocialVPAdapter extends PagerAdapter {

    private Context context;
    private List<RewardEntity> rewards;
    private List<RecyclerView> pages = new ArrayList<>();
    private RewardDialogAdapter.RewardSelectListener listener;

    public RewardSocialVPAdapter(Context context, List<RewardEntity> rewards, RewardDialogAdapter.RewardSelectListener listener) {
        this.context = context;
        this.rewards = rewards;
        this.listener = listener;
        buildPages();
    }

    private void buildPages() {
        // Each slice from ListUtil.split(rewards, 4) gets its own four-column grid.
        List<List<RewardEntity>> partitions = ListUtil.split(rewards, 4);
        for (int i = 0; i < partitions.size(); i++) {
            // Only the first entry of the first page is preselected, so the first slice must hold
            // at least one entry.
            if (i == 0) {
                partitions.get(i).get(0).setSelected(true);
            }
            RecyclerView pageRv = new RecyclerView(context);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            pageRv.setLayoutManager(layoutManager);
            pageRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Every page shares the same listener, which is how a tap on any page reaches the
            // dialog.
            RewardDialogAdapter adapter = new RewardDialogAdapter(context, listener, partitions.get(i));
            pageRv.setAdapter(adapter);
            pages.add(pageRv);
        }

    }

    public List<RecyclerView> getPages() {
        return pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are kept views, not created per call; the tag records the index.
        RecyclerView page = pages.get(position);
        page.setTag(position);
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void updateRewards(List<RewardEntity> rewardEntityList) {
        // rewards is the list given to the constructor, cleared and refilled in place, and pages
        // is emptied before the rebuild so old grids are not kept alongside new ones.
        rewards.clear();
        rewards.addAll(rewardEntityList);
        pages.clear();
        buildPages();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
