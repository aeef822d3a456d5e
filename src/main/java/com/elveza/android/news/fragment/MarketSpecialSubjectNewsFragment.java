/*
 * Shows a special-subject news page as a scrollable tab strip over a ViewPager, with one tab and
 * page per NewsItem passed in the "newsItems" argument. onCreate copies the items and keycode out
 * of the arguments. initViews then posts a task that sets tab margins, installs the pager adapter,
 * links the tabs to the pager and puts a custom TextView in each tab. Refresh requests go down to
 * the adapter's current page, and that page's completion is passed up to the registered parent
 * listener.
 */
package com.elveza.android.news.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.MarketSpecialSubjectNewsPageAdapter;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.bean.HomeSpecialSubject;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import skin.lib.SkinManager;

/**
 * 特色主题
 */
public class MarketSpecialSubjectNewsFragment extends NewsBaseFragment implements Refreshable, RefreshCompletedListener {

    //newsItems要展示的tab列表
    private HomeSpecialSubject.NewsItem[] newsItems;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String keycode;
    private String keycodeText;
    private MarketSpecialSubjectNewsPageAdapter pageAdapter;
    private RefreshCompletedListener refreshParent;
    /**
     * Queued by postTabPadding, so it runs only after initViews has created and filled the tabs.
     * It tries to centre each tab's text in an equal share of the screen width through left and
     * right margins. Example: a 1080px screen with 3 tabs gives 360px each, and a title measuring
     * 120px gives (360 - 120) / 2 - 1 = 119px per side. It falls back to 16dp when there are more
     * than 4 tabs or the result is under 3dp.
     */
    private Runnable tabPaddingTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The TabLayout's first child is the strip that holds one view per tab, so this
                // loop covers every tab.
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                Paint p = new Paint();
                p.setTextSize(DensityUtil.dpToPx(16f));

                int tabCount = tabLayout.getTabCount();
                // With zero tabs this division throws, and the catch below leaves all margins
                // unchanged.
                int textWidth = DensityUtil.getScreenWidth(getContext()) / tabCount;

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    // Reads the tab view's private mTextView field through reflection. If the
                    // field is missing or cannot be accessed, the exception is caught and no
                    // margins are applied.
                    Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(tabView);
                    // The tab's own padding is cleared so that only the margins set below control
                    // spacing.
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                    int padding;
                    padding = (int) (textWidth - p.measureText(mTextView.getText().toString())) / 2 - 1;
                    if (tabCount > 4 || padding < DensityUtil.dpToPx(3f)) {
                        padding = DensityUtil.dpToPx(16f);
                    }
                    llp.leftMargin = padding;
                    llp.rightMargin = padding;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Parcelable[] parcelables = arguments.getParcelableArray("newsItems");
            if (parcelables != null) {
                // Copies the Parcelable[] into a typed NewsItem[]. An element that is not a
                // NewsItem makes this throw.
                newsItems = Arrays.copyOf(parcelables, parcelables.length, HomeSpecialSubject.NewsItem[].class);
                keycode = arguments.getString("keycode");
                // Concatenation turns a null keycode into the text "null", so keycodeText is not
                // null once set. It is used only as the log key.
                keycodeText = keycode + "";
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_special_subject_news, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabLayout != null) {
            // Drops the posted padding task if it has not run yet, so it cannot touch tabs after
            // the fragment is gone. tabLayout is null when initViews returned early.
            tabLayout.removeCallbacks(tabPaddingTask);
        }
    }

    protected void initViews(View view) {
        // With no items nothing is built, and tabLayout, viewPager and pageAdapter stay null.
        // onDestroy and onRefresh check for that.
        if (newsItems == null || newsItems.length == 0) {
            return;
        }
        tabLayout = view.findViewById(R.id.tabLayout_column);
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions are logged 1-based, so the third tab is sent as {"ListLocation":3}.
                logTabEvent(tab.getCustomView(), tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                logTabEvent(tab.getCustomView(), tab.getPosition() + 1);
            }
        });

        //设置viewPager
        viewPager = view.findViewById(R.id.viewPager_news);
        postTabPadding();
        setupPager();
        // This creates one tab per adapter page and drops any earlier tabs. addTabs must therefore
        // run afterwards, because it fills tabs by index.
        tabLayout.setupWithViewPager(viewPager);
        //添加tab
        addTabs();
    }

    private void logTabEvent(View view, int pos) {
        String text = "{\"ListLocation\":" + pos + "}";
        EMLogEvent.wEventContent(view, keycodeText, text);
    }

    private void addTabs() {
        // One params object is shared by every TextView. Adding CENTER_IN_PARENT again on each
        // pass has no further effect.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < newsItems.length; i++) {
            TextView textView = new TextView(tabLayout.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(SkinManager.getInstance().getColorStateList(R.color.news_tablayout_tab_selector));
            textView.setGravity(Gravity.CENTER);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(params);
            textView.setText(newsItems[i].getInfoname());
            // Assumes the pager created a tab for each item. A missing tab at index i makes
            // getTabAt return null.
            tabLayout.getTabAt(i).setCustomView(textView);
        }
    }

    private void setupPager() {
        // The fragment passes itself as the listener, so completed child refreshes come back
        // through onRefreshCompleted.
        pageAdapter = new MarketSpecialSubjectNewsPageAdapter(getChildFragmentManager(), newsItems, this, keycode);
        // Keeps two pages on each side of the current one alive instead of rebuilding them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    public void onRefresh() {
        if (pageAdapter != null) {
            TabSelectedGroupFragmentForMarket groupFragment = pageAdapter.getCurrentFragment();
            if (groupFragment != null) {
                groupFragment.onRefresh();
            }
        }
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener parent) {
        this.refreshParent = parent;
    }

    @Override
    public void onRefreshCompleted(Refreshable refreshable, boolean isSuccess) {
        if (refreshParent != null) {
            // Reports this fragment, not the child page, as the source of the refresh to the
            // parent.
            refreshParent.onRefreshCompleted(this, isSuccess);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    private void postTabPadding() {
        tabLayout.post(tabPaddingTask);
    }
}
