/*
 * Container page for the watchlist tab: a title bar whose buttons open other activities by class
 * name, a notice segment, and one child fragment shown in a container. onCreate calls switchTab
 * before any view exists; the child FragmentManager applies the add once the container view is
 * created. Children are cached in a SparseArray keyed by tab index. currentIndex names the child
 * on screen, and setCurrentActive acts on that child. reSkin reapplies the title bar color and
 * icons after a theme change.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.SegmentAwareFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteNoticeSegment;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SelfStockMainFragment extends SegmentAwareFragment {

    /**
     * Maps tab index to child fragment; switchTab fills it lazily.
     */
    private final SparseArray<AbsSelfStockFragment> fragments = new SparseArray<>(2);
    private int currentIndex = 0;

    private EMTitleBar titleBar;

    public static SelfStockMainFragment newInstance() {
        return new SelfStockMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchTab(currentIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfstock_main_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
    }

    @Override
    public void reSkin(SkinTheme skinThemeType) {
        super.reSkin(skinThemeType);
        // titleBar is null until initTitleBar runs in onActivityCreated, so a skin change before
        // that reaches only super.
        if (titleBar != null) {
            titleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
            titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search));
            titleBar.setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_remind));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageRegistry.register(this);
    }

    public void setCurrentActive(boolean isActive) {
        // The size check is a bound guard; for index 0 one cached entry is enough, and get returns
        // null for a missing key anyway.
        AbsSelfStockFragment fragment = fragments.size() > currentIndex ? fragments.get(currentIndex) : null;
        if (fragment != null) {
            fragment.setActive(isActive);
        }
        if (isActive) {
            // A market ad fetch starts on each activation; deactivation only informs the child.
            AdUtils.fetchMarketAd("gjb_hqpage", 0);
        }
    }

    public void popChildFragment() {
        // Popping only when entries exist makes this a no-op on an empty child back stack.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    public int getBackStackCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    private void initTitleBar() {
        titleBar = getView().findViewById(R.id.selfstock_titlebar);
        titleBar.setLeftText(com.elveza.core.intl.text.LocaleResources.getString("", ""));
        titleBar.setTitleText(com.elveza.core.intl.text.LocaleResources.getString("", ""));
        titleBar.setTitleTextBold();
        titleBar.setLeftDrawable(null);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(v.getContext(), "");
                Intent intent = new Intent();
                // The activity is named by a class-name string, so a wrong name fails only when
                // startActivity runs. selectedIndex 0 is passed along.
                intent.setClassName(v.getContext(), "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
                intent.putExtra("selectedIndex", 0);
                startActivity(intent);
            }
        });
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search)).setRightCtvOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        logEvent("zx.nav.search");
                        intent.setClassName(v.getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        intent.putExtra("selectIndex", 0);
                        startActivity(intent);
                    }
                });
        titleBar.setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_remind));
        titleBar.setRightSecondaryDrawablePaddingRight(20);
        titleBar.getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(v.getContext(), "com.elveza.android.berlin.activity.MyMessageActivity");
                intent.putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 0);
                startActivity(intent);
            }
        });
        titleBar.getRightSecondaryCtv().setContentDescription(
                "eastmoney://message/count?type=price_alert|notice|report&showRedDot=true&clear_onclick=true#13,4");
        // The notice segment is bound to the notice_segment view and registered with the segment
        // helper from SegmentAwareFragment.
        QuoteNoticeSegment segment = new QuoteNoticeSegment(this, getView().findViewById(R.id.notice_segment));

        getSegmentHelper().addSegment(segment);

        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()) {
            View statusBarHolder = getView().findViewById(R.id.status_bar_holder);
            // With a translucent status bar, a spacer view is sized to the status bar height so
            // the content starts below it.
            statusBarHolder.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        }
    }

    /**
     * Hides and deactivates the previous child, then shows or adds the child for index in one
     * transaction. A child added for the first time is not marked active here; an already added
     * one is shown and marked active through setCurrentActive. commitAllowingStateLoss lets the
     * call run from onCreate, or after state is saved, without throwing.
     */
    private void switchTab(int index) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        AbsSelfStockFragment fragment = fragments.size() > currentIndex ? fragments.get(currentIndex) : null;
        if (fragment != null) {
            fragment.setActive(false);
            fragmentTransaction.hide(fragment);
        }
        currentIndex = index;
        fragment = fragments.size() > currentIndex ? fragments.get(currentIndex) : null;
        if (fragment == null) {
            fragment = getOrCreateFragment(index);
            // Cached under currentIndex, which equals index at this point.
            fragments.put(currentIndex, fragment);
        }
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.selfstock_main_container, fragment, fragmentTag(currentIndex));
        } else {
            setCurrentActive(true);
            fragmentTransaction.show(fragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    private AbsSelfStockFragment getOrCreateFragment(int index) {
        // Looking up by tag first reuses a child the FragmentManager restored after recreation,
        // instead of adding a duplicate.
        AbsSelfStockFragment fragment = (AbsSelfStockFragment) getChildFragmentManager().findFragmentByTag(
                fragmentTag(index));
        if (fragment == null) {
            if (index == 0) {
                return new SelfStockGroupFragment();
            }
            return new SelfStockGroupFragment();
        }
        return fragment;
    }

    private String fragmentTag(int index) {
        // Tags are the class name plus the index, e.g. "SelfStockMainFragment0" for index 0, and
        // add and lookup must build them the same way.
        return "SelfStockMainFragment" + index;
    }

    private void logEvent(String label) {
        Context context = getContext();
        // getContext is null while detached, so logging is skipped then.
        if (context == null) {
            return;
        }
        EMLogEvent.w(context, label);
    }
}
