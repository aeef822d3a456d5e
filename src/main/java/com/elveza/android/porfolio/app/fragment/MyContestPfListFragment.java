/*
 * Reuses the user-created portfolio list for contest portfolios. It asks model2 for sort type 4
 * and replaces the find-or-create header with two contest entry buttons taken from app config. It
 * also adds a bottom ad banner and shows hint 3 when there is nothing to list. The header and
 * banner view are set up in initViews after the parent has built its views. The banner is rebound
 * each time onDataLoaded runs.
 */
package com.elveza.android.porfolio.app.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.helper.AdBannerHelper;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.config.AppConfigManager;

import java.util.List;

public class MyContestPfListFragment extends UserCreatePfListFragment {
    private ImageView bottomAdView;

    @Override
    protected void setDataListener(DataListener dataListener) {
        super.setDataListener(dataListener);
        // Set after the super call, so it takes the place of any sort type set there.
        model2.setSortType((short) 4);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        isCurrentUserPage();
        // A ViewStub can be inflated only once. The null check stops a repeated initViews call
        // from inflating it again.
        if (bottomAdView == null) {
            bottomAdView = (ImageView) ((ViewStub) parent.findViewById(R.id.vs_bottom_ad)).inflate();
        }
    }

    private void isCurrentUserPage() {
        // The header is hidden first. It stays hidden when the config list is null or has fewer
        // than two items. Otherwise the first item fills the left button and the second fills the
        // right.
        findOrCreateView.hide();
        List<BaseIconConfigItem> list = AppConfigManager.getInstance().getOptionalPortCompetitionItems();
        if (list == null || list.size() < 2) {
            return;
        }
        // Declared final so the anonymous click listeners can capture them.
        final BaseIconConfigItem leftItem = list.get(0);
        final BaseIconConfigItem rightItem = list.get(1);
        findOrCreateView.resetLeft(leftItem.getImageUrl(), leftItem.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "zxzh.yidenglu.dasai.faxian.btn");
                PfNavigator.openUrlOrWeb(getContext(), leftItem.getJumpAppUrl());
            }
        });
        findOrCreateView.resetRight(rightItem.getImageUrl(), rightItem.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "zxzh.yidenglu.dasai.baoming.btn");
                PfNavigator.openUrlOrWeb(getContext(), rightItem.getJumpAppUrl());
            }
        });
    }

    @Override
    protected void onDataLoaded(boolean canLogin, boolean hasData) {
        super.onDataLoaded(canLogin, hasData);
        // The banner is rebound after every load, whatever canLogin and hasData are.
        AdBannerHelper.bindAd(bottomAdView, AdBannerHelper.getAdData("app_dasaiad_focus_on"));
    }

    @Override
    protected void onNoData2() {
        adapter.notifyDataSetChanged();
        ptrLayout.refreshComplete();
        loadingView.hide();
        // Hint 3 is this list's empty state; the followed-portfolio list shows hint 2 instead.
        hintView.show(3);
    }
}
