/*
 * Hosts the special-topic section: a horizontal tab strip over a pager whose pages are built by
 * HomeSpecialFragmentPagerAdapter. bindData is the entry point. It sizes the pager for rj mode and
 * creates or refreshes the adapter. It then calls updateTabs, which sizes the tab container, gives
 * the remaining width to the page header through the adapter, picks the tab to select and sets red
 * dots. A red dot marks an rmhd item whose hash differs from the one saved in preferences;
 * selecting its page clears the dot and saves the hash. A right-edge shadow shows while the tabs
 * can still scroll right.
 */
package com.elveza.android.berlin.fragment.special;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.view.RedDotTabView;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.tablayout.BaseTabItem;
import com.elveza.emis.lib.ui.tablayout.DsyTabLayout;
import com.elveza.emis.lib.ui.tablayout.EmptyTabIndicator;
import com.elveza.emis.lib.ui.tablayout.Tab;
import com.elveza.emis.lib.ui.viewpager.NoScrollViewPager;
import com.elveza.sdk.home.bean.special.SpecialItem;
import com.elveza.sdk.home.bean.special.SpecialRmhdItem;

import java.util.List;

public class HomeSpecialFragment extends BaseFragment {

    private ImageView shadowLeft, shadowRight;
    private DsyTabLayout tabLayout;
    private RelativeLayout tabContainer;
    private NoScrollViewPager viewPager;
    private HomeSpecialFragmentPagerAdapter pagerAdapter;

    /**
     * Preference key prefix for seen hashes, built from the runtime class name. The template type
     * is appended, e.g. "HomeSpecialFragment_red_dot" followed by "rmhd".
     */
    private final String redDotKeyPrefix = getClass().getSimpleName() + "_red_dot";
    /**
     * Only the first bindData uses the longer 100 ms shadow delay.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_special, container, false);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView){
        shadowLeft = rootView.findViewById(R.id.iv_shadow_left);
        shadowRight = rootView.findViewById(R.id.iv_shadow_right);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabContainer = rootView.findViewById(R.id.tab_layout_container);
        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {

            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                trackPage(position);
                //清空红点
                Tab tab = tabLayout.getTabAt(position);
                if(tab != null){
                    BaseTabItem tabItem = tab.getItem();
                    if(tabItem instanceof RedDotTabView){
                        // The tab position is used as the adapter index when saving the hash. The
                        // dot then stays cleared on later binds until that item's hash changes.
                        clearRedDotOnTab((RedDotTabView) tabItem, tab.getPosition());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // Tabs come from the red-dot factory, so updateTabs and onPageSelected can cast tab items
        // to RedDotTabView.
        tabLayout.setTabViewFactory(new RedDotTabView.RedDotTabFactory());
        tabLayout.setIndicator(new EmptyTabIndicator());
        tabLayout.setOnScrollChangedListener(new DsyTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Every scroll of the strip re-evaluates the right shadow.
                updateShadowVisibility();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    public void bindData(boolean rjMode, List<SpecialItem> items) {
        updateViewPagerHeight(rjMode);
        // The first call creates the adapter with the child fragment manager. Later calls swap in
        // the new list and flag, and notifyDataSetChanged then rebuilds every page because the
        // adapter reports POSITION_NONE.
        if(pagerAdapter == null){
            pagerAdapter = new HomeSpecialFragmentPagerAdapter(getChildFragmentManager(), items);
            pagerAdapter.setRjMode(rjMode);
            viewPager.setAdapter(pagerAdapter);
        }else {
            pagerAdapter.setItems(items);
            pagerAdapter.setRjMode(rjMode);
            pagerAdapter.notifyDataSetChanged();
        }
        // This must run after the adapter exists, because updateTabContainerWidth ends by passing
        // the header width to pagerAdapter.
        updateTabs(items);

        // The shadow check is posted to the main thread with a delay instead of running at once
        // after the tabs change.
        if(firstLoad){
            //延迟更新右侧阴影
            scheduleShadowUpdate(100);
            firstLoad = false;
        }else {
            //延迟更新右侧阴影
            scheduleShadowUpdate(20);
        }
    }

    private void updateShadowVisibility() {
        // canScrollHorizontally(1) is true while tab content remains to the right of the visible
        // area, for example when the tabs are wider than the clamped container. INVISIBLE keeps
        // the shadow's space in the layout.
        shadowRight.setVisibility(tabLayout.canScrollHorizontally(1) ? View.VISIBLE : View.INVISIBLE);
    }

    private void scheduleShadowUpdate(long delayTime) {
        AppInfo.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                updateShadowVisibility();
            }
        }, delayTime);
    }

    private void updateTabs(List<SpecialItem> items) {
        updateTabContainerWidth();
        if(tabLayout == null){
            return;
        }
        // Index of the tab to select; -1 means no match yet.
        int type = -1;
        //优先通过templateType显示，找不到再直接定位到高亮的item
        String templateType = SpecialStockUtil.templateType;
        String lastModelType = PreferenceUtil.getString(SpecialStockUtil.templateTypeKey, "");
        // The template-type match is tried only when both the in-memory
        // SpecialStockUtil.templateType and the saved preference are non-empty, and it then
        // searches for the in-memory value. Example: items dxg, ap, rmhd with templateType "ap"
        // give index 1.
        if(!StringUtils.isEmpty(templateType) && !StringUtils.isEmpty(lastModelType)){
            if(StringUtils.isNotEmpty(templateType)){
                lastModelType = templateType;
            }
            for (int i = 0, size = items.size(); i < size; i++) {
                if(items.get(i) != null){
                    if(lastModelType.equals(items.get(i).getTemplateType())){
                        type = i;
                        break;
                    }
                }
            }
        }
        // Fallback: select the first item flagged as highlighted. Null entries are skipped in both
        // searches.
        if(type == -1){
            for (int i = 0, size = items.size(); i < size; i++) {
                if(items.get(i) != null){
                    if(items.get(i).isHighlight()){
                        type = i;
                        break;
                    }
                }
            }
        }
        int tabCount = tabLayout.getTabCount();
        // A tab is selected only when the index exists among the tabs, so a match beyond the tab
        // count is ignored.
        if (type > -1 && tabCount > type) {
            if (tabLayout.getTabAt(type) != null) {
                tabLayout.setSelectedTab(type);
            }
        }

        // Each tab's red dot is refreshed from items by the same index, which requires the tab
        // count to be no greater than items.size().
        for (int i = 0; i < tabCount; i++) {
            Tab tab = tabLayout.getTabAt(i);

            BaseTabItem baseTabItem = tab.getItem();
            if(baseTabItem instanceof RedDotTabView){
                ((RedDotTabView) baseTabItem).setRedDotVisible(hasUnreadRmhd(items.get(i)));
            }
        }
    }

    private void updateViewPagerHeight(boolean rjMode) {
        if (viewPager == null)
            return;

        // getDimension returns pixels, truncated here to int. Normal mode uses the item height
        // alone, and rj mode adds the bottom bar height, e.g. 200 + 40 = 240.
        int firstPartHeight = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.special_item_height);
        int secondPartHeight = ((int) AppContextHolder.getContext().getResources().getDimension(R.dimen.special_bottom_height));
        int rJHeight = firstPartHeight + secondPartHeight;
        // The cast requires the pager's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = rjMode ? rJHeight : firstPartHeight;

        viewPager.setLayoutParams(layoutParams);
    }

    private void updateTabContainerWidth() {
        // 先测量Tab容器的内容宽度，再限制其最大宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth is the width the tabs want
        // with no limit.
        tabContainer.measure(0, 0);
        int w = tabContainer.getMeasuredWidth();
        int margin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_item_content_left_right_margin);
        int headLeftMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_head_margin_left);
        int minHeadWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_head_width_min);
        int screenWidth = DensityUtil.getScreenWidth();
        // Example: screen 1080, margin 30, head left margin 20 and minimum head 300 give maxWidth
        // 1080 - 60 - 20 - 300 = 700. A 900 px tab strip is clamped to 700, and a 500 px one keeps
        // 500.
        int maxWidth = screenWidth - margin * 2 - headLeftMargin - minHeadWidth;
        if(w > maxWidth){
            layoutParams.width = maxWidth;
        }else {
            layoutParams.width = w;
        }
        layoutParams.height = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.special_head_height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tabContainer.setLayoutParams(layoutParams);
        // The header gets the rest of the row. With the numbers above a clamped strip leaves 1080
        // - 60 - 20 - 700 = 300 and a 500 px strip leaves 500. Because the container is clamped,
        // the result is never below the minimum head width.
        setHeadWidth(DensityUtil.getScreenWidth() - margin * 2 - headLeftMargin - layoutParams.width);
    }

    private void setHeadWidth(int headWidth) {
        // The adapter's setter also calls notifyDataSetChanged, so every page is recreated with
        // the new width.
        pagerAdapter.setHeadWidth(headWidth);
    }

    private void clearRedDotOnTab(RedDotTabView tabItem, int position) {
        if(tabItem == null){
            return;
        }
        // The hash is saved only when a dot was actually showing, so selecting an already-read tab
        // writes nothing.
        if(tabItem.isRedDotVisible()){
            tabItem.setRedDotVisible(false);
            saveRmhdHash(pagerAdapter.getSpecialItem(position));
        }
    }

    private boolean hasUnreadRmhd(SpecialItem item) {
        if(item instanceof SpecialRmhdItem){
            // Only SpecialRmhdItem items are compared, so any other item never shows a dot.
            String key = redDotKeyPrefix + item.getTemplateType();
            String lastHashValue = PreferenceUtil.getString(key, "");
            if(!lastHashValue.equals(((SpecialRmhdItem) item).getHashValue())){
                return true;
            }
        }
        return false;
    }

    private boolean saveRmhdHash(SpecialItem item) {
        if(item instanceof SpecialRmhdItem){
            String key = redDotKeyPrefix + item.getTemplateType();
            PreferenceUtil.putString(key, ((SpecialRmhdItem) item).getHashValue());
            return true;
        }
        return false;
    }

    private void trackPage(int pos){
        // Skips a missing adapter and a null or out-of-range item before saving the template type.
        if(pagerAdapter != null && pagerAdapter.getSpecialItem(pos) != null){
            SpecialStockUtil.saveTemplateType(pagerAdapter.getSpecialItem(pos).getTemplateType());
        }
    }

}
