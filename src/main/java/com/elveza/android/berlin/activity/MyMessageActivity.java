/*
 * Switches between two message lists with the tab TextViews. Each list is a fragment kept under
 * the tag "message_tab_" plus its index. showTab adds a fragment the first time its tab is chosen
 * and afterwards only shows or hides it, so each list keeps its state. currentTab records the tab
 * on screen, and onNewIntent reuses the same page for a later jump.
 */
package com.elveza.android.berlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.ServiceMessageFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.api.NewsService;
import com.elveza.android.news.provider.NewsFragmentProvider;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * The message centre: the messages about the user's self-selected stocks (notices, reports, price
 * alerts; tab 0, opened from the self-stock bell) and the service messages (tab 1, opened from a
 * service or portfolio push). The tab to show comes in {@link #KEY_WHICH_TAB_TO_JUMP}.
 */
public class MyMessageActivity extends BaseActivity {

    public static final String KEY_WHICH_TAB_TO_JUMP = "com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP";

    public static final int TAB_SELF_STOCK = 0;
    public static final int TAB_SERVICE = 1;

    /**
     * Array positions are tab indexes and must follow TAB_SELF_STOCK and TAB_SERVICE.
     */
    private TextView[] tabs;
    /**
     * Starts at -1 so the first showTab call never matches it and always builds the first list.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.my_message_title))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tabs = new TextView[]{findViewById(R.id.tab_self_stock_message), findViewById(R.id.tab_service_message)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Without the extra the self-stock tab opens.
        showTab(getIntent().getIntExtra(KEY_WHICH_TAB_TO_JUMP, TAB_SELF_STOCK));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent without the extra falls back to currentTab, so showTab returns early and
        // the open tab stays.
        showTab(intent.getIntExtra(KEY_WHICH_TAB_TO_JUMP, currentTab));
    }

    /** Shows the list of the tab (an unknown index shows the first), creating it on first use. */
    public void showTab(int index) {
        // For example, index 5 or -1 both become 0.
        if (index < 0 || index >= tabs.length) {
            index = TAB_SELF_STOCK;
        }
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each existing fragment is looked up by its tag. This also finds fragments the manager
        // restored after recreation, so they are reused and no duplicates are added.
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = fm.findFragmentByTag(tag(i));
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.message_content, createTab(i), tag(i));
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            tabs[i].setSelected(i == index);
        }
        // Committed at once, so the fragment exists before currentTab is set. Allowing state loss
        // lets a switch from onNewIntent go through even after the activity's state was saved.
        ft.commitNowAllowingStateLoss();
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private static String tag(int index) {
        return "message_tab_" + index;
    }

    private static Fragment createTab(int index) {
        if (index == TAB_SERVICE) {
            return new ServiceMessageFragment();
        }
        // The news module's service is cast to NewsFragmentProvider, which supplies the
        // self-selected stock message list.
        return ((NewsFragmentProvider) ModuleRouter.getService(NewsService.class)).createSelfSelectedMsgFragment();
    }
}
