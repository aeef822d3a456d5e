/*
 * Shows one of three content pages, picked by the integer extra "OPEN_INFO_FLAG" and clamped to
 * 0..2: a money-flow fragment, a fragment made by the news service, or a fragment loaded by class
 * name through reflection. onCreate reads the flag, resolves the title, and binds the views. It
 * then either shows the hint view in place of the content container, when the SelfStockConfig mode
 * rules that page out, or adds the chosen fragment. onResume refreshes the title for flag 2, whose
 * text depends on login state.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.api.NewsService;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfMoneyFlowFragment;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.selfstock.SelfStockConfig;

/**
 * 自选资讯
 */
public class SelfStockInfoActivity extends BaseActivity {
    /**
     * Set once in onCreate from resolveTitle and passed to setupTitleBar; onResume does not write
     * back to it.
     */
    public String title;
    /**
     * Selects both the title and the content fragment; stays 0 when the intent has no extras.
     */
    public int openInfoFlag;

    private EMTitleBar titleBar;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_layout);

        if (getIntent() != null && getIntent().getExtras() != null) {
            openInfoFlag = getIntent().getExtras().getInt("OPEN_INFO_FLAG", 0);
            // clamp to the supported range 0..2
            openInfoFlag = openInfoFlag > 2 ? 2 : openInfoFlag;
            openInfoFlag = openInfoFlag < 0 ? 0 : openInfoFlag;
        }
        title = resolveTitle();
        initViews();

        // Flag 0 is blocked under modes four, six and seven; the early return means no fragment is
        // ever added, so the container stays empty and hidden.
        if (openInfoFlag == 0 && (SelfStockConfig.isModeFour() || SelfStockConfig.isModeSeven() || SelfStockConfig.isModeSix())) {
            hintView.setText(LocaleResources.getString(""));
            hintView.setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
            return;
        }
        // Flag 1 is blocked under modes five and six; mode six therefore blocks both flag 0 and
        // flag 1, while flag 2 is never blocked here.
        if (openInfoFlag == 1 && (SelfStockConfig.isModeFive() || SelfStockConfig.isModeSix())) {
            hintView.setText(LocaleResources.getString(""));
            hintView.setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
            return;
        }
        hintView.setVisibility(View.GONE);
        findViewById(R.id.fragContent).setVisibility(View.VISIBLE);

        // May be null for flag 2 when reflection fails, in which case the visible container stays
        // empty.
        Fragment fragment = createContentFragment();
        // on a recreation the fragment manager has already restored the content fragment
        if (fragment != null && savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment's canonical class name is used as its tag.
            ft.add(R.id.fragContent, fragment, fragment.getClass().getCanonicalName());
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only flag 2 recomputes, because its title is the one that depends on
        // AccountManager.isLoggedIn, which can change while another screen is on top.
        if (openInfoFlag == 2) {
            titleBar.setTitleText(resolveTitle());
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        setupTitleBar(titleBar, title);
        hintView = findViewById(R.id.hint_tv);
    }

    public void setupTitleBar(EMTitleBar titleBar, String title) {
        titleBar.setTitleText(title)
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The search screen is addressed by class name string, so this class has
                        // no compile-time reference to it.
                        intent.setClassName(SelfStockInfoActivity.this, "com.elveza.android.berlin.activity.SearchActivity");
                        intent.putExtra("selectIndex", 0);
                        startActivity(intent);
                    }
                });
    }

    /**
     * After clamping, only 0, 1 or 2 reach the switch, so the default branch only keeps the
     * initial value.
     */
    private String resolveTitle() {
        String title = "";
        switch (openInfoFlag) {
            case 0:
                title = LocaleResources.getString("");
                break;
            case 1:
                title = LocaleResources.getString("");
                break;
            case 2:
                title = (AccountManager.isLoggedIn() ? LocaleResources.getString("") : LocaleResources.getString(""));
                break;
            default:
                break;
        }

        return title;
    }

    private Fragment createContentFragment() {
        switch (openInfoFlag) {
            case 0:
                return new SelfMoneyFlowFragment();
            case 1:
                return ModuleRouter.getService(NewsService.class).createFragment(1);
            case 2:
                try {
                    // For flag 2 the fragment class is found by name and cast to
                    // AbsSelfStockFragment; any lookup, construction or cast exception is printed
                    // and control falls through to default, so the method returns null.
                    Class clz = Class.forName("com.elveza.android.gubainfo.fragment.SelfGubaFragment");
                    return (AbsSelfStockFragment) clz.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
        return null;
    }
}
