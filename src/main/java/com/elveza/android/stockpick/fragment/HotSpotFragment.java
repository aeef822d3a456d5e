/*
 * Builds the hot-spot page as four independent segments stacked in one inflated layout.
 * onCreateView inflates the layout and hands each segment its own child container. All four
 * segments share this fragment's request-model manager and are registered with its segment
 * manager, which owns them from then on. Three segments are kept in fields so that updateSegments
 * can later push a scene and focus flag to them selectively. The theme list segment is registered
 * but not kept, so nothing here can update it afterwards.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.segment.PrematureIncubationSegment;
import com.elveza.android.stockpick.segment.RecentHotSegment;
import com.elveza.android.stockpick.segment.ThemeListSegment;
import com.elveza.android.stockpick.segment.TodayOpportunitySegment;

/**
 * 热点页：今日机会、近期热点、涨停预孵化与题材列表
 */
public class HotSpotFragment extends DsyFragment {

    private TodayOpportunitySegment todayChanceSegment;

    private RecentHotSegment recentHotSegment;

    private PrematureIncubationSegment prematureIncubationSegment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.invest_fragment_hot_spot_layout,container,false);
        initSegments(root);
        return root;
    }

    /**
     * Each segment is bound to a different child view of the root. If an id is missing from the
     * layout, findViewById returns null and that segment gets no container. Registering with the
     * segment manager is what ties each segment to the fragment's lifecycle.
     */
    private void initSegments(View view) {
        //今日机会
        todayChanceSegment = new TodayOpportunitySegment(this, view.findViewById(R.id.layout_today_chance), getReqModelManager());
        getSegmentManager().add(todayChanceSegment);

        //近期热点轨迹
        recentHotSegment = new RecentHotSegment(this, view.findViewById(R.id.layout_recent_hot_spot), getReqModelManager());
        getSegmentManager().add(recentHotSegment);

        //涨停预孵化策略
        prematureIncubationSegment = new PrematureIncubationSegment(this, view.findViewById(R.id.layout_advance_lurk), getReqModelManager());
        getSegmentManager().add(prematureIncubationSegment);

        //题材列表
        ThemeListSegment themeListSegment = new ThemeListSegment(this, view.findViewById(R.id.screen_container), getReqModelManager());
        getSegmentManager().add(themeListSegment);
    }

    /**
     * Call this only after onCreateView, because the three fields are assigned there and are null
     * before it. Each flag selects one segment, and all selected segments receive the same scene
     * and enableFocus. For example, (scene, true, true, false, true) updates today's and premature
     * segments but leaves the recent one unchanged.
     */
    public void updateSegments(String scene, boolean enableFocus, boolean updateTodaySegment, boolean updateRecentSegment, boolean updatePrematureSegment) {
        if (updateTodaySegment){
            todayChanceSegment.updateFocus(scene, enableFocus);
        }
        if (updateRecentSegment){
            recentHotSegment.updateFocus(scene, enableFocus);
        }
        if (updatePrematureSegment){
            prematureIncubationSegment.updateFocus(scene, enableFocus);
        }
    }

}
