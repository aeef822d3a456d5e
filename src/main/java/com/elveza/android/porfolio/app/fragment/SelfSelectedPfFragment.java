/*
 * Hosts the followed-portfolio tab page: a fixed tab bar bound to a ViewPager of portfolio list
 * fragments, plus a message button. initTabs runs in onCreate and builds the parallel titles and
 * fragments lists, which initViews in onCreateView turns into tabs and pages. When the config
 * enables the contest tab and gives it text, that tab is inserted at index 1 in both lists, making
 * four tabs instead of three. The tab listener uses the title count to map positions to log
 * events, and the fragment registers with MessageRegistry once its activity is created.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选组合tab页
 *
 */
public class SelfSelectedPfFragment extends PfBaseFragment {

    private FixedTabLayout tabLayout;
    /**
     * One object handles both the message button click and tab selection.
     */
    private ClickAndTabListener tabListener = new ClickAndTabListener();

    /**
     * Index i of titles belongs to fragment i; initTabs keeps them aligned by inserting the
     * contest entries at the same index in both.
     */
    private List<PfBaseFragment> fragments;
    private List<String> titles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pf_fragment_follow_pf_home, container, false);
        initViews(contentView);

        return contentView;
    }

    private void initViews(View contentView) {
        View btnNotify = contentView.findViewById(R.id.btn_notify);
        btnNotify.setOnClickListener(tabListener);
        btnNotify.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Logs on release of the clear key and returns false, so the key event still gets
                // its normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_CLEAR) {
                    EMLogEvent.w(v, "");
                }
                return false;
            }
        });
        tabLayout = (FixedTabLayout) contentView.findViewById(R.id.layout_tab);
        // Relies on initTabs having run in onCreate, which comes before onCreateView.
        tabLayout.setTabs(titles.toArray(new String[titles.size()]));

        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.vp);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new PfFragmentPagerAdapter(getChildFragmentManager(), fragments.toArray(new Fragment[fragments.size()])));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(tabListener);
        // The first tab starts selected.
        tabLayout.setSelectedPosition(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MessageRegistry.register(this);
    }

    @Override
    protected void handleHiddenChanged(boolean hidden) {
        super.handleHiddenChanged(hidden);
    }

    /**
     * Does nothing before the view exists; the index follows the current tab order, so with the
     * contest tab present index 1 is the contest page.
     */
    public void jumpToIndex(int index) {
        if (tabLayout != null) {
            tabLayout.setSelectedPosition(index);
        }
    }

    /**
     * Each page gets its own Bundle marking that it was opened from home.
     */
    private Bundle createPageArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_from_home", true);
        return bundle;
    }

    private void initTabs() {
        titles = new ArrayList<>();
        titles.add(UserAllPfListFragment.DEFAULT_TITLE);
        titles.add(MyFollowPfListFragment.titleText);
        titles.add(UserCreatePfListFragment.DEFAULT_TITLE);

        fragments = new ArrayList<>();
        Fragment fragment = new UserAllPfListFragment();
        fragment.setArguments(createPageArgs());
        fragments.add((PfBaseFragment) fragment);

        fragment = new MyFollowPfListFragment();
        fragment.setArguments(createPageArgs());
        fragments.add((PfBaseFragment) fragment);

        fragment = new UserCreatePfListFragment();
        fragment.setArguments(createPageArgs());
        fragments.add((PfBaseFragment) fragment);

        String tabDaSaiText = AppConfigManager.getInstance().getTabDaSaiText();
        // The contest tab needs both the config switch and non-empty text. Without it the tabs are
        // All, Follow, Create; with it they are All, Contest, Follow, Create.
        if (AppConfigManager.getInstance().isShowTabDaSai() && !TextUtils.isEmpty(tabDaSaiText)) {
            titles.add(1, tabDaSaiText);
            fragment = new MyContestPfListFragment();
            fragment.setArguments(createPageArgs());
            fragments.add(1, (PfBaseFragment) fragment);
        }
    }

    /**
     * 处理子组件的点击事件和tab切换
     */
    private class ClickAndTabListener implements View.OnClickListener, FixedTabLayout.OnTabSelectedListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the message button is handled: it logs and opens the message center.
            if (id == R.id.btn_notify) {
                // 消息按钮
                EMLogEvent.w(v, "");
                PfNavigator.openMessageCenter(getContext());
            }
        }

        @Override
        public void onTabSelected(FixedTabLayout.TabItem tabItem) {
            int index = tabItem.getPosition();
            // Four titles means the contest tab sits at position 1, so positions 2 and 3 here
            // match positions 1 and 2 in the three-tab layout.
            if (titles.size() == 4) {
                switch (index) {
                    case 0:
                        // 全部
                        EMLogEvent.w(tabLayout, "zzzh.tab.all");
                        break;
                    case 1:
                        // 大赛
                        EMLogEvent.w(tabLayout, "zzzh.tab.dasai");
                        break;
                    case 2:
                        // 我关注的
                        EMLogEvent.w(tabLayout, "");
                        break;
                    case 3:
                        // 我创建的
                        EMLogEvent.w(tabLayout, "zzzh.tab.wode");
                        break;
                    default:
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        // 全部
                        EMLogEvent.w(tabLayout, "zzzh.tab.all");
                        break;
                    case 1:
                        // 我关注的
                        EMLogEvent.w(tabLayout, "");
                        break;
                    case 2:
                        // 我创建的
                        EMLogEvent.w(tabLayout, "zzzh.tab.wode");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
