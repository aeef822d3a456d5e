/*
 * Shows a home screen whose rank list, best-rank chart and operation sections are all filled from
 * one home request, with an ad banner above them and a search box in the title bar. The request is
 * registered with the fragment's model in onCreate, then restarted on each custom resume, on
 * pull-to-refresh and from the loading view's reload listener. Its callback uses the field home to
 * tell the first load from later refreshes. Before any result, progress and errors go through the
 * loading view; afterwards they end the pull-refresh and show a message over the root layout.
 */
package com.elveza.android.porfolio.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.holder.ManOperateHolder;
import com.elveza.android.porfolio.holder.RankBestHolder;
import com.elveza.android.porfolio.holder.RankListHolder;
import com.elveza.android.porfolio.helper.AdBannerHelper;
import com.elveza.android.porfolio.helper.MessageHelper;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.model.HomeRequest;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.event.EventDispatcher;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.base.PfDR;

import skin.lib.SkinManager;

public class PfHomeFragment extends PfModelFragment {

    private RelativeLayout rootLayout;
    private EMPtrLayout ptrLayout;
    private PfLoadingView loadingView;

    private RankListHolder rankView;
    private RankBestHolder chartsView;
    private ManOperateHolder operateView;
    private ImageView topAdImage;

    /**
     * Last successful result. It stays null until the first success, and that null is what routes
     * callbacks to the loading view instead of the pull-refresh layout.
     */
    private PfHome home;
    private HomeRequest homeTask = new HomeRequest(new DataCallback<PfDR<PfHome>>() {
        @Override
        public void onSuccess(PfDR<PfHome> dr) {
            handleSuccess(dr);
        }

        @Override
        public void onError(int code, String message) {
            // On first load the message is shown in the loading view, whose reload listener set in
            // bindViews can restart the request. Once content is shown, the old data stays on
            // screen, the refresh indicator is stopped and the message is shown over the root
            // layout.
            if (home == null) {
                loadingView.hint(message);
            } else {
                ptrLayout.refreshComplete();
                MessageHelper.show(rootLayout, message);
            }
        }

        public void handleSuccess(PfDR<PfHome> dr) {
            final PfHome result = dr.getData();

            // A response without data is treated as a failure with a fixed error code, so the same
            // first-load/refresh split in onError applies.
            if (result == null) {
                onError(-10000002, EventDispatcher.getErrorMessage(-10000002, ""));
                return;
            }

            // This check runs before home is assigned, because after the assignment it could no
            // longer tell a first load from a refresh.
            if (home == null) {
                loadingView.hide();
            } else {
                ptrLayout.refreshComplete();
            }
            home = result;

            // All three holders are bound to the same result object.
            rankView.bindData(home);
            chartsView.bindData(home);
            operateView.bindData(home);
        }
    });

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The left title button closes the host activity.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The existing title text view is restyled in place to act as a search box.
        TextView tvSearch = titleBar.getTitleCtv();
        // Removes the maximum width so the box can stretch between the margins set below.
        tvSearch.setMaxWidth(Integer.MAX_VALUE);
        int padding10 = DensityUtil.dpToPx(10f);
        tvSearch.setPadding(padding10, 0, padding10, 0);
        tvSearch.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_title_searchbox));
        tvSearch.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getInstance().getDrawable(R.drawable.searchbox_icon), null, null, null);
        tvSearch.setCompoundDrawablePadding(DensityUtil.dpToPx(3f));
        tvSearch.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        tvSearch.setText(LocaleResources.getString("", ""));
        tvSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tvSearch.setTypeface(Typeface.DEFAULT);
        tvSearch.setTextColor(SkinManager.getInstance().getColor(R.color.title_bar_middle_search));

        // Size and margins apply only when the title bar lays this view out in a RelativeLayout;
        // otherwise only the styling above changes. In that case the box is 29 dp tall and spans
        // the full width minus 70 dp on each side.
        if (tvSearch.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvSearch.getLayoutParams();
            params.height = DensityUtil.dpToPx(29f);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.leftMargin = DensityUtil.dpToPx(70F);
            params.rightMargin = DensityUtil.dpToPx(70F);
            tvSearch.setLayoutParams(params);
        }

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the click as an event on the view before opening search.
                EMLogEvent.w(view, "zhsy.nav.search");
                PfNavigator.openSearch(view.getContext());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance, before any view exists; the request itself only
        // starts later, from resume, reload or refresh.
        getModel().register(homeTask);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_home, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the top banner to the ad data stored under the front-page key once the activity is
        // created.
        AdBannerHelper.bindAd(topAdImage, AdBannerHelper.getAdData("portfolio_frontpage"));
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Refetches on every custom resume, so returning to the screen refreshes the data.
        homeTask.startRequest();
    }

    private void bindViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        ptrLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        loadingView = (PfLoadingView) view.findViewById(R.id.v_loading);
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                // Puts the loading view back into its loading state before restarting the same
                // request.
                loadingView.load();
                homeTask.startRequest();
            }
        });

        rankView = new RankListHolder(view.findViewById(R.id.rank));
        chartsView = new RankBestHolder(view.findViewById(R.id.charts));
        operateView = new ManOperateHolder(view.findViewById(R.id.operate));
        topAdImage = (ImageView) view.findViewById(R.id.iv_top_ad);

        // Only pull-down refresh is used; loading more is turned off.
        ptrLayout.setLoadMoreEnabled(false);
        ptrLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                homeTask.startRequest();
            }
        });
    }

}
