/*
 * Hosts the quote tab: a title bar with a search button above a single child QuoteFragment held in
 * the child fragment manager. Launch arguments give a view code and a from-home flag; the code's
 * last two digits become a page index through getTabIndex. showQuoteFragment then either adds the
 * child with that index or reuses the existing one. When launched from home, the child is not
 * shown on activity creation but later through showTab, which sets the flag so that an existing
 * child switches page. setActive and skin changes are passed on to the child and the title bar.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 行情tab
 */

public class QuoteHomeFragment extends QuoteTabBaseFragment {
    /**
     * getTabIndex uses this code's remainder modulo 100 to pick the starting page; the default 101
     * maps to page 0.
     */
    private int viewCode = 101;
    /**
     * Set when the tab is opened through showTab. It stops onActivityCreated from showing the
     * child, and it makes showQuoteFragment switch an existing child's page instead of
     * reactivating it. showQuoteFragment clears it after each use.
     */
    private boolean fromHome = false;

    /**
     * Looked up again by tag on every showQuoteFragment call, so a child already in the child
     * fragment manager is reused rather than added twice.
     */
    private Fragment quoteFragment;
    private EMTitleBar titleBar;

    /**
     * Reads the launch arguments before any view exists; with no arguments or missing keys, the
     * defaults 101 and false stay.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            viewCode = arguments.getInt("view_code", 101);
            fromHome = arguments.getBoolean("is_from_home", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_home, container, false);
        initTitleBar(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When opened from home, showTab shows the child later, so it is shown here only for other
        // launches.
        if (!fromHome)
            showQuoteFragment(getTabIndex());
    }

    private void initTitleBar(View view) {
        titleBar = (EMTitleBar) view.findViewById(R.id.quote_title_bar);
        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.setTitleTextBold();
        titleBar.getLeftCtv().setVisibility(View.GONE);
        titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // The search screen is started by its class name, so only a
                                // runtime lookup ties this click to that activity.
                                intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                                startActivity(intent);
                            }
                        }
                );

        //沉浸式的支持，需要填充statusbar的高度
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()) {
            ViewGroup.LayoutParams params = view.findViewById(R.id.status_bar_holder).getLayoutParams();
            params.height = StatusBarUtil.getStatusBarHeight(getContext());
        }
    }

    @Override
    public void reSkin(SkinTheme newSkinTheme) {
        super.reSkin(newSkinTheme);
        // titleBar stays null until onCreateView runs, so a skin change before then is ignored;
        // otherwise the background and search icon are reloaded from the current skin.
        if(titleBar != null) {
            titleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
            titleBar.setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageRegistry.register(this);
    }

    @Override
    public void setActive(boolean active) {
        // Keeps this fragment's flag and passes the same value on to the child when it supports
        // activation.
        super.setActive(active);
        if (quoteFragment instanceof ActivatableFragment)
            ((ActivatableFragment) quoteFragment).setActive(active);
    }

    /**
     * Example: showTab(103) sets viewCode to 103 and getTabIndex gives 2, so the child either
     * starts on page 2 or, if already added, switches to it.
     */
    public void showTab(int tabCode) {
        fromHome = true;
        this.viewCode = tabCode;
        showQuoteFragment(getTabIndex());
    }

    /**
     * A new child receives the tab index in its arguments. An existing one is unhidden and then
     * either switched to tabIndex (fromHome) or reactivated. commitAllowingStateLoss lets the
     * transaction commit even after state is saved, and any exception is printed and swallowed.
     */
    private void showQuoteFragment(int tabIndex) {
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            quoteFragment = fragmentManager.findFragmentByTag("QuoteFragment");
            if (quoteFragment == null) {
                quoteFragment = new QuoteFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("view_tab_index", tabIndex);
                quoteFragment.setArguments(arguments);
                ft.add(R.id.fragment_container, quoteFragment, "QuoteFragment");
            } else {
                if (quoteFragment.isHidden()) {
                    ft.show(quoteFragment);
                }
                if (fromHome)
                    ((QuoteFragment) quoteFragment).selectTab(tabIndex);
                else {
                    if (quoteFragment instanceof ActivatableFragment)
                        ((ActivatableFragment) quoteFragment).setActive(true);
                }
            }
            fromHome = false;
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the last two digits count: 101 to 106 give indexes 0 to 5, while 100, 107 or a negative
     * code such as -101 (remainder -1) fall to 0.
     */
    private int getTabIndex() {
        switch (viewCode % 100) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Pops at most one entry from the child back stack and does nothing when it is empty;
     * exceptions are printed rather than thrown.
     */
    public void popChildBackStack() {
        try {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getChildBackStackCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }
}
