/*
 * Builds a sector tab strip over a ViewPager, with one rank-list child fragment per sector item
 * passed in the arguments. onCreate converts the parcelable array into bkItems and creates the
 * children, and onCreateView sizes the pager, wires the adapter and tabs, and adjusts tab margins
 * after layout. Page changes move the visible hint and active state from the previous child to the
 * new one and log the choice, while onRefresh reactivates the current child. The indexes of
 * bkItems, rankFragments and the pager pages are assumed to line up, and currentPosition tracks
 * the selected one.
 */
package com.elveza.android.subject.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.MarketSpecialSubjectBKListPagerAdapter;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.bean.HomeSpecialSubject;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * 说明：专题页-行情-板块列表，每个TAB对应一个子列表fragment
 */
public class MarketSpecialSubjectBKListFragment extends BaseFragment implements Refreshable {

    /**
     * Array order defines tab order, and its index is shared with rankFragments and with
     * logItemClick.
     */
    private HomeSpecialSubject.BKItem[] bkItems; //tab list
    /**
     * Read from the "keycode" argument; when empty, logItemClick logs nothing.
     */
    private String eventPrefix = "";
    private int currentPosition = 0; //当前TAB的索引
    private final List<MarketSpecialSubjectBKRankListFragment> rankFragments = new ArrayList<>(); //每个TAB填充的子fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            try {
                Parcelable[] objects = args.getParcelableArray("bk_list");
                eventPrefix = args.getString("keycode", "");
                if (objects != null) {
                    // Copying into a BKItem[] target type throws ArrayStoreException if any
                    // element is another Parcelable type, which the catch below absorbs.
                    bkItems = Arrays.copyOf(objects, objects.length, HomeSpecialSubject.BKItem[].class);
                }
                // Clearing first keeps a repeated onCreate call from appending a second set of
                // children.
                rankFragments.clear();
                // If "bk_list" was absent, bkItems is still null here, the length access throws,
                // the empty catch swallows it, and rankFragments stays empty.
                for (int i = 0; i < bkItems.length; i++) {
                    MarketSpecialSubjectBKRankListFragment fragment = MarketSpecialSubjectBKRankListFragment.newInstance(bkItems[i], eventPrefix);
                    // currentPosition is 0 at this point, so only the first child starts with a
                    // true visible hint.
                    fragment.setUserVisibleHint(currentPosition == i);
                    rankFragments.add(fragment);
                }
            } catch (Exception e) {

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_market_special_subject_bk_list, container, false);
        setupTabs(root);
        return root;
    }

    private boolean isBkListEmpty() {
        return null == bkItems || bkItems.length == 0;
    }

    private void setupTabs(View root) {
        // With no items, the layout is returned with no adapter or tabs attached.
        if (isBkListEmpty()) {
            return;
        }
        if (null == root) {
            return;
        }
        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.em_skin_color_16), SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));

        final ViewPager viewPager = root.findViewById(R.id.vp_container);

        adjustHeight(viewPager);
        // A limit of size minus one keeps every child page alive. For example, 3 tabs gives a
        // limit of 2. With one tab the value 0 is below ViewPager's minimum, so ViewPager uses its
        // default of 1.
        viewPager.setOffscreenPageLimit(rankFragments.size() - 1);
        viewPager.setAdapter(new MarketSpecialSubjectBKListPagerAdapter(getChildFragmentManager(), rankFragments));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //处理可视和非可视状态切换
                int lastPosition = currentPosition; //切换前的position
                currentPosition = position; //切换后的position
                MarketSpecialSubjectBKRankListFragment lastFragment = rankFragments.get(lastPosition);
                MarketSpecialSubjectBKRankListFragment currentFragment = rankFragments.get(currentPosition);
                lastFragment.setUserVisibleHint(false);
                currentFragment.setUserVisibleHint(true);
                // Active state set here is what onRefresh later restores on the current child.
                lastFragment.setActive(false);
                currentFragment.setActive(true);
                logItemClick(viewPager, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adjustTabPadding(tabLayout);
    }

    private void adjustTabPadding(TabLayout tabLayout) {
        if (null == tabLayout) {
            return;
        }
        // Posting defers the work until the tabs are laid out, so the strip and its tab views
        // exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This expects the first child of TabLayout to be the strip holding the tab
                    // views, each with a declared "mTextView" field. Any mismatch lands in the
                    // catch and leaves the default spacing.
                    LinearLayout tabLayoutChild = (LinearLayout) tabLayout.getChildAt(0);
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(DensityUtil.dpToPx(16.0F)); //通过Paint自行设置字号来测量文字宽度
                    int tabCount = tabLayout.getTabCount();
                    int width = DensityUtil.getScreenWidth(getContext()) / tabCount;
                    for (int i = 0; i < tabLayoutChild.getChildCount(); i++) {
                        View child = tabLayoutChild.getChildAt(i);
                        Field mTextView = child.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView itemView = (TextView) mTextView.get(child);
                        child.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // Each side gets half of the tab's equal screen share minus the text
                        // width. For example, 1080px over 3 tabs is 360, and 120px text gives
                        // (360-120)/2 = 120px on each side.
                        int tabWidth = (int) (width - textPaint.measureText(itemView.getText().toString())) / 2;
                        // With more than four tabs, or when the computed margin is under 3dp, a
                        // fixed 16dp margin is used instead.
                        if (tabCount > 4 || tabWidth < DensityUtil.dpToPx(3.0F)) {
                            tabWidth = DensityUtil.dpToPx(16.0F);
                        }
                        childParams.leftMargin = tabWidth;
                        childParams.rightMargin = tabWidth;
                        child.setLayoutParams(childParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 所有TAB列表行数中的最大值决定整个tab容器的高度
     */
    private void adjustHeight(View viewPager) {
        if (null == viewPager) {
            return;
        }
        if (isBkListEmpty()) {
            return;
        }
        int maxCount = 0;
        boolean showMore = false;
        // Null items are skipped, so they affect neither the row count nor the footer.
        for (HomeSpecialSubject.BKItem bkItem : bkItems) {
            if (null != bkItem) {
                // showMore is set when any non-null item shows more.
                showMore = showMore || "1".equals(bkItem.getIsshowmore());
                maxCount = Math.max(maxCount, bkItem.getStockcount());
            }
        }
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // For example, items with 5 and 8 stocks where one shows more give the header plus 8 rows
        // plus the 40dp footer.
        params.height = TableView.headerHeight + maxCount * TableView.rowHeight + (showMore ? DensityUtil.dpToPx(40.0F) : 0);
        viewPager.setLayoutParams(params);
    }

    private void logItemClick(View view, int position) {
        try {
            if (!TextUtils.isEmpty(eventPrefix)) {
                String eventContentPrefix = eventPrefix + ".gglb.lbmc";
                Map<String, Object> data = new HashMap<>();
                // The pager position is used directly as the bkItems index. ListLocation is
                // reported 1-based.
                data.put("ListID", bkItems[position].getCode());
                data.put("ListLocation", String.valueOf(position + 1));
                EMLogEvent.wEventContent(view, eventContentPrefix, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The range check keeps an empty rankFragments list from throwing here.
        if (currentPosition >= 0 && currentPosition < rankFragments.size()) {
            rankFragments.get(currentPosition).setActive(true); //在父容器的活动状态激活子fragment
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener parent) {
    }
}
