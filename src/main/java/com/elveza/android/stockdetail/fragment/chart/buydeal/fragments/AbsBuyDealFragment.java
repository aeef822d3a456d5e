/*
 * Base for the order-book/trade fragments. It holds the bound stock, an orientation flag, a
 * request-tag suffix and the two socket jobs that subclasses create, plus a weak reference to the
 * host activity. onAttach must run before isInFullScreenActivity can return true. onBindStock must
 * run before the open-activity helpers, because they pass the stock field along.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.activity.HorizontalSuperLv2Activity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

public abstract class AbsBuyDealFragment extends ChartFragment {
    protected Stock stock;
    protected boolean portrait;
    protected Job chartJob;
    protected Job dealDetailJob;
    /**
     * Weak, so the fragment does not keep its activity reachable. get() can return null, which
     * isInFullScreenActivity treats as false.
     */
    protected WeakReference<Activity> activityRef;
    /**
     * Replaced in onBindStock by the REQS_TAG_SUFFIX parameter. Subclasses append it to their
     * socket request tags.
     */
    protected String reqsTagSuffix = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        this.stock = stock;
        // True only when the orientation parameter equals "CHART_ORIENTATION_PORTRAIT" exactly;
        // any other value, or none, gives false.
        portrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        reqsTagSuffix = (String) getParameter("REQS_TAG_SUFFIX");
    }

    /**
     * Either job may never have been created, so each is checked before cancel(). The references
     * stay set afterwards.
     */
    protected void cancelJobs() {
        if (chartJob != null) {
            chartJob.cancel();
        }
        if (dealDetailJob != null) {
            dealDetailJob.cancel();
        }
    }

    /**
     * Returns false when the reference is missing or cleared, or when the host is none of the
     * three listed activities. Otherwise it returns that activity's own visibility check.
     */
    protected boolean isInFullScreenActivity() {
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef.get() instanceof StockActivity) {
                return ((StockActivity) activityRef.get()).isTradeFragmentVisible();
            } else if (activityRef.get() instanceof SuperLv2Activity) {
                return ((SuperLv2Activity) activityRef.get()).isCurrentFragmentVisible();
            } else if (activityRef.get() instanceof HorizontalSuperLv2Activity) {
                return ((HorizontalSuperLv2Activity) activityRef.get()).isCurrentFragmentVisible();
            }
        }
        return false;
    }

    protected void openMoreActivity() {
        EMLogEvent.onEvent(getContext(), "fx.cj.more");

        Intent intent = new Intent();
        intent.setClass(getContext(), StockMoreActivity.class);
        Bundle bundle = new Bundle();
        // The stock goes under KEY_STOCK, and KEY_ANCHOR names the deal-info fragment class for
        // StockMoreActivity.
        bundle.putSerializable("KEY_STOCK", stock);
        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    protected void openSuperLv2Activity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SuperLv2Activity.class);
        Bundle bundle = new Bundle();
        // Uses the key "stock" rather than the KEY_STOCK key used in openMoreActivity.
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
