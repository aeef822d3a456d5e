/*
 * Hosts four self-stock news tabs (all, news, notice, report) under a header row of four text
 * buttons, and swaps a child fragment per tab. A click on a button marks it selected, logs two
 * events, and, if the tab changed, runs one transaction that adds or shows the target child and
 * hides the previous one. Each child is created lazily once per fixed tag and gets mIndex = tab,
 * fromType = tab + 1 and fromWhich; fromWhich 2 picks TabHomeSelfNewsFragment instead of
 * TabSelfNewsFragment. currentIndex survives state saving, and the header view is inflated once
 * and reused. On creation, initViews replays the stored tab as a click while currentIndex already
 * equals it, so no switch happens there; the first child is attached by onActivityCreated.
 */
package com.elveza.android.news.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.log.Logger;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TabSelfNewsGroupFragment extends NewsBaseFragment implements View.OnClickListener {

    /**
     * The tab whose child is currently shown; it is the only index saved across recreation.
     */
    private int currentIndex = 0;
    /**
     * The tab requested through selectTab; initViews replays it once the buttons exist.
     */
    private int selectedTab = 0;

    private LinearLayout headerLayout;
    private TextView allTab, newsTab, noticeTab, reportTab;
    private LinearLayout groupLayout;

    private View headerView;

    /**
     * Passed to each child; the value 2 selects TabHomeSelfNewsFragment.
     */
    private int fromWhich = 0;
    private static final String TAG = "TabSelfNewsGroupFragment";

    public static final TabSelfNewsGroupFragment newInstance(int fromWhich) {
        TabSelfNewsGroupFragment fragment = new TabSelfNewsGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhich", fromWhich);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromWhich = arguments.getInt("fromWhich", 0);
        }
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex", 0);
            // After a restore, the header is set to highlight the same tab whose child is
            // restored.
            selectedTab = currentIndex;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, so later onCreateView calls return the same instance
        // with its button state intact.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.header_tab_self_news, container, false);
            initViews(headerView);
        }
        // A cached view may still be attached to its previous container and must be detached
        // before it is returned again.
        ViewGroup parent = (ViewGroup) headerView.getParent();
        if (parent != null) {
            //相同view被两个父布局同时引用会报IllegalStateException
            parent.removeView(headerView);
        }
        return headerView;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);

        ColorStateList text_color = SkinManager.getInstance().getColorStateList(R.color.news_self_header_view_selector);
        headerLayout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_tab_self_header));
        groupLayout.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_6_2));

        // The first and last buttons get edge drawables and the two middle buttons share one,
        // which gives a segmented look.
        int drawableBg = SkinManager.getInstance().getId(R.drawable.tab_self_title_bg_selector);
        int drawableLeftBg = SkinManager.getInstance().getId(R.drawable.tab_self_title_bg_selector_left);
        int rightBg = SkinManager.getInstance().getId(R.drawable.tab_self_title_bg_selector_right);

        this.allTab.setTextColor(text_color);
        this.newsTab.setTextColor(text_color);
        this.noticeTab.setTextColor(text_color);
        this.reportTab.setTextColor(text_color);

        this.allTab.setBackgroundResource(drawableLeftBg);
        this.newsTab.setBackgroundResource(drawableBg);
        this.noticeTab.setBackgroundResource(drawableBg);
        this.reportTab.setBackgroundResource(rightBg);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The -1 means there is no previous tab to hide. The call also runs on later view
        // recreations; addFragment then finds the existing child by its tag and shows it.
        switchFragment(-1, currentIndex);
    }

    private void initViews(View headerView) {

        groupLayout = (LinearLayout) headerView.findViewById(R.id.tab_self_group_layout);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_tab_layout);
        this.allTab = (TextView) headerView.findViewById(R.id.all_tv);
        this.newsTab = (TextView) headerView.findViewById(R.id.news_tv);
        this.noticeTab = (TextView) headerView.findViewById(R.id.notice_tv);
        this.reportTab = (TextView) headerView.findViewById(R.id.report_tv);


        allTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        noticeTab.setOnClickListener(this);
        reportTab.setOnClickListener(this);

        selectTab(selectedTab);
    }

    private void switchFragment(int fromIndex, int toIndex) {
        FragmentManager supportFragmentManager = getChildFragmentManager();

        // A null manager causes a silent return, and currentIndex is still updated by onClick
        // afterwards.
        if (supportFragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        String toTagName = getFragmentTag(toIndex);
        // Shifts tab 0–3 to 1–4, matching the fromType cases in TabSelfNewsFragment.getTabCode.
        int fromType = toIndex + 1;
        addFragment(supportFragmentManager, toTagName, toIndex, fromType, transaction);
        if (fromIndex != -1) {
            String fromTagName = getFragmentTag(fromIndex);
            hideFragment(supportFragmentManager, transaction, fromTagName);
        }
        // Runs synchronously and is tolerated after state saving, so a switch right after
        // onSaveInstanceState does not throw.
        transaction.commitNowAllowingStateLoss();

    }

    private void addFragment(FragmentManager fragmentManager, String currentTagName, int currentIndex, int fromType, FragmentTransaction transaction) {
        Fragment currentFragment = fragmentManager.findFragmentByTag(currentTagName);
        // A missing child is created with its arguments and added under the tab's tag, so later
        // lookups find it instead of creating a duplicate.
        if (currentFragment == null) {
            if (fromWhich == 2) {
                currentFragment = new TabHomeSelfNewsFragment();
            } else {
                currentFragment = new TabSelfNewsFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("mIndex", currentIndex);
            bundle.putInt("fromType", fromType);
            bundle.putInt("fromWhich", fromWhich);
            currentFragment.setArguments(bundle);
            transaction.add(R.id.container, currentFragment, currentTagName);
        }
        // A child created just above is not yet added before commit, so show applies only to
        // existing children that may have been hidden.
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment);
        }
    }


    private void hideFragment(FragmentManager fragmentManager, FragmentTransaction transaction, String fromTabName) {
        Fragment oldFragment = fragmentManager.findFragmentByTag(fromTabName);
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Clears all four buttons so exactly one ends up selected.
        this.allTab.setSelected(false);
        this.newsTab.setSelected(false);
        this.noticeTab.setSelected(false);
        this.reportTab.setSelected(false);

        int selectedIndex = 0;
        if (R.id.all_tv == v.getId()) {
            this.allTab.setSelected(true);
            selectedIndex = 0;
            EMLogEvent.w(getView(), "zx.list.zixuan.all");
        } else if (R.id.news_tv == v.getId()) {
            this.newsTab.setSelected(true);
            selectedIndex = 1;
            EMLogEvent.w(getView(), "zx.list.zixuan.xw");
        } else if (R.id.notice_tv == v.getId()) {
            this.noticeTab.setSelected(true);
            selectedIndex = 2;
            EMLogEvent.w(getView(), "zx.list.zixuan.gg");
        } else if (R.id.report_tv == v.getId()) {
            this.reportTab.setSelected(true);
            selectedIndex = 3;
            EMLogEvent.w(getView(), "zx.list.zixuan.yb");
        }
        // A second event, taken from SELF_NEWS_TABS by the same index; failures are swallowed by
        // logEvent.
        logEvent(v, ActionEvent.SELF_NEWS_TABS[selectedIndex]);

        Logger.debug(TAG, "onClick selectedIndex = " + selectedIndex + ", mCurrentIndex = " + currentIndex);
        // Re-clicking the active tab only logs, which is also what the replayed click from
        // initViews does.
        if (selectedIndex == currentIndex) {
            return;
        }
        switchFragment(currentIndex, selectedIndex);
        // Updated only after the switch, because switchFragment needs the old index to hide the
        // previous child.
        currentIndex = selectedIndex;

    }

    /**
     * Drives selection through performClick, so the normal click path handles highlighting,
     * logging and switching. Out-of-range indexes fall back to the all tab. If the buttons do not
     * exist yet, the resulting NullPointerException is swallowed, but selectedTab stays stored for
     * initViews to apply.
     */
    public void selectTab(int index) {
        selectedTab = index;
        try {
            switch (index) {
                case 0:
                    allTab.performClick();
                    break;
                case 1:
                    newsTab.performClick();
                    break;
                case 2:
                    noticeTab.performClick();
                    break;
                case 3:
                    reportTab.performClick();
                    break;
                default:
                    allTab.performClick();
                    break;
            }
        } catch (NullPointerException e) {
        }

    }
    
    private void logEvent(View view,String eventName) {
        try {
            EMLogEvent.w(view,eventName);
        } catch (Exception e) {
        }
    }

    /**
     * Returns a fixed tag per tab and null for any index outside 0–3.
     */
    private String getFragmentTag(int index) {
        String fragmentTag = null;
        switch (index) {
            case 0:
                fragmentTag = "mTabSelfNewsFragmentForAll";
                break;
            case 1:
                fragmentTag = "mTabSelfNewsFragmentForNews";
                break;
            case 2:
                fragmentTag = "mTabSelfNewsFragmentForNotice";
                break;
            case 3:
                fragmentTag = "mTabSelfNewsFragmentForReport";
                break;
        }
        return fragmentTag;
    }

}
