/*
 * Hosts a portfolio's detail presenter and acts as its DetailHost, giving it the title bar, the
 * root view, the loading view, the model as display, and the code argument. The presenter is
 * chosen from "pf_type" when the activity is created and is told to reload then and on each reload
 * from the loading view. Activity results are forwarded to it. requestChange places a comment
 * fragment in the page's comment container, and a repeat call with the same code does nothing.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.app.detail.PfDetailPage;
import com.elveza.android.porfolio.app.detail.PfDetailPage2;
import com.elveza.android.porfolio.app.detail.PfNewDetailPage;
import com.elveza.android.porfolio.app.detail.base.BaseDetailPresenter;
import com.elveza.android.porfolio.app.detail.base.DetailHost;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * The detail page of a portfolio (argument "pf_type": 0 virtual, 1 real, 2 contest). It hosts
 * the presenter of that kind and, once the owner is known, the portfolio's comments.
 */
public class PfDetailFragment extends PfModelFragment implements DetailHost {
    private View rootView;
    /**
     * This stays null until initTitleBar runs; getTitleBar returns it as it is.
     */
    private EMTitleBar titleBar;
    private LoadingView loadingView;
    private BaseDetailPresenter presenter;
    /**
     * Holds the code of the comments last shown, so requestChange does not replace the comment
     * fragment with one for the same portfolio.
     */
    private String commentCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pf_fragment_detail, container, false);
        loadingView = rootView.findViewById(R.id.v_detail_loading);
        return rootView;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.titleBar = titleBar;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments or a missing key both count as 0.
        int type = getArguments() == null ? 0 : getArguments().getInt("pf_type", 0);
        // A value of 1 picks PfNewDetailPage and 2 picks PfDetailPage; 0 and any other value fall
        // through to PfDetailPage2.
        if (type == 1) {
            presenter = new PfNewDetailPage(this);
        } else if (type == 2) {
            presenter = new PfDetailPage(this);
        } else {
            presenter = new PfDetailPage2(this);
        }
        loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.reload();
            }
        });
        presenter.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter is null until onActivityCreated has run, and a result that arrives before
        // then is ignored.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public EMTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View getView() {
        // Overrides Fragment.getView to return the inflated root directly, the same view that
        // onCreateView returned.
        return rootView;
    }

    @Override
    public LoadingView getLoadingView() {
        return loadingView;
    }

    @Override
    public EventDispatcher getDisplay() {
        // The fragment's model serves as the EventDispatcher that the host exposes.
        return getModel();
    }

    @Override
    public String getCode() {
        return getArguments() == null ? null : getArguments().getString("");
    }

    /** Shows the comments of the portfolio, by its owner; local is set for a virtual portfolio. */
    @Override
    public void requestChange(String ownerUid, String code, boolean local) {
        // A null code, the code already shown, or a fragment that is no longer added leaves the
        // comments unchanged.
        if (code == null || code.equals(commentCode) || !isAdded()) {
            return;
        }
        // The code is recorded before the transaction, so a second call with it returns early.
        commentCode = code;
        ForPortfolioContentFragment comments = new ForPortfolioContentFragment();
        Bundle args = new Bundle();
        args.putString(ForPortfolioContentFragment.TAG_COMBIEID, code);
        args.putString(ForPortfolioContentFragment.TAG_UID, ownerUid);
        // The comment fragment takes the inverse flag: local true is passed as "not real".
        args.putBoolean(ForPortfolioContentFragment.TAG_IS_REAL, !local);
        comments.setArguments(args);
        // commitAllowingStateLoss lets this run after the state has been saved, when a plain
        // commit would throw; the replacement may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_detail_comment, comments)
                .commitAllowingStateLoss();
    }
}
