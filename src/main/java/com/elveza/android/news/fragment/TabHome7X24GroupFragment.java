/*
 * Shows the 7x24 news tab grouped by date, with sticky date headers and a floating info panel. The
 * model is a TabColumnNewsModel registered with the request model manager, and the adapter filters
 * rows with NewsFilter.isRead. onCustomizeRecyclerView adds a sticky decoration whose titles come
 * from the model's item at each position, formatted as a date plus weekday. setupViews runs the
 * superclass setup and then inflates the center panel from a ViewStub; the panel is shown only
 * while the tab is visible and is bound to the model's update count.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.Tab7X24Adapter;
import com.elveza.android.news.feed.TabColumnNewsModel;
import com.elveza.android.news.hometab.Home7x24BottomUpdateLayout;
import com.elveza.android.news.hometab.HomeTabNewsHqBaseFragment;
import com.elveza.android.news.itemdecoration.StickyItemDecoration;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.TimeUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.format.TimeFormat;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.service.news.bean.NewsListItem;

import java.util.List;

import skin.lib.SkinTheme;

/**
 * description:7 * 24 分组形式的fragment
 * 带悬停头信息
 */
public class TabHome7X24GroupFragment extends HomeTabNewsHqBaseFragment {

    private StickyItemDecoration stickyDecoration;
    /**
     * 中间信息显示布局
     */
    private NestedScrollView centerInfoView;
    private Home7x24BottomUpdateLayout bottomUpdateLayout;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        return createNewsModel(listener);
    }

    @Override
    public String onGetNoDateHint() {
        // Returns null instead of a no-data hint text.
        return null;
    }

    public static TabHome7X24GroupFragment newInstance() {
        TabHome7X24GroupFragment view = new TabHome7X24GroupFragment();
        // An empty Bundle is set so that the fragment's arguments are never null.
        view.setArguments(new Bundle());
        return view;
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        // The panel views are created after the superclass setup and must exist before
        // onVisibilityChanged uses them.
        initViews(root);
    }


    public TabColumnNewsModel createNewsModel(DataListener listener) {
        TabColumnNewsModel model = new TabColumnNewsModel(true, listener);
        model.setColumnKey("");
        getReqModelManager().register(model);
        return model;
    }

    public Tab7X24Adapter createAdapter() {
        return new Tab7X24Adapter() {
            @Override
            protected boolean matchesFilter(String filter) {
                return NewsFilter.isRead(filter);
            }
        };
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        stickyDecoration = new StickyItemDecoration(new StickyItemDecoration.TitleProvider() {
            @Override
            public String getTitle(int position) {

                // Titles are read from the model's list, so a position that is out of range, or
                // any position in an empty list, gives a null title.
                List<NewsListItem> datas = homeListHelper.getModel().getDataList();
                if (datas.isEmpty() || position >= datas.size()) {
                    return null;
                }
                try {
                    // The item's date-time is reduced to the date pattern. A parse or format
                    // failure is caught below and gives a null title.
                    String time = TimeUtil.convert(datas.get(position).getShowDateTime(), TimeUtil.PATTERN_DATE_TIME, TimeUtil.PATTERN_DATE);

                    return new StringBuilder(AmountFormat.formatDigitsWithUnits(time))
                            .append(" ")
                            .append(TimeFormat.formatWeekday(time)).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });

        // Sizes are given in dp and converted to pixels: 12 for text, 36 for the header height and
        // 12 for the vertical offset.
        stickyDecoration.setRounded(true)
                .setTextSize(DensityUtil.dpToPx(12.0F))
                .setHeaderHeight(DensityUtil.dpToPx(36.0F))
                .setVerticalOffset(DensityUtil.dpToPx(12.0F));

        recyclerView.addItemDecoration(stickyDecoration);

    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // On resume, a refresh starts only when the model has no data, so existing items are not
        // reloaded.
        if (homeListHelper.getModel().isEmpty()) {
            refreshNews();
        }
    }

    private void refreshNews() {
        // The model is cleared before the pull layout starts its automatic refresh.
        homeListHelper.getModel().clearData();
        homeListHelper.getRefreshLayout().autoRefresh();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // stickyDecoration is set in onCustomizeRecyclerView, and this call reapplies its text
        // colour for the new skin.
        stickyDecoration.refreshTextColor();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            centerInfoView.setVisibility(View.VISIBLE);
            // The cast holds because the model comes from createNewsModel.
            bottomUpdateLayout.bindData(((TabColumnNewsModel) homeListHelper.getModel()).getUpdateCount());
        } else {
            centerInfoView.setVisibility(View.GONE);
        }
    }


    private void initViews(View root) {
        // center
        ViewStub centerStub = root.findViewById(R.id.vs_center);
        // The layout must be set before setVisibility, because making the stub visible inflates
        // it. The inflated panel is then looked up by its own id.
        centerStub.setLayoutResource(R.layout.layout_fragment_7x24_bottom);
        centerStub.setVisibility(View.VISIBLE);
        centerInfoView = root.findViewById(R.id.news_center_info_inflate);
        bottomUpdateLayout = centerInfoView.findViewById(R.id.update);
        try {
            // 对齐到父布局右下角
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerInfoView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            centerInfoView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The panel stays hidden until onVisibilityChanged reports the tab as visible.
        centerInfoView.setVisibility(View.GONE);
    }
}
