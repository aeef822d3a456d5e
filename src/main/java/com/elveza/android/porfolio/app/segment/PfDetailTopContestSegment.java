/*
 * Fills the top of a contest portfolio's detail page from a CPfDetail. It sets the name, an
 * introduction built from the user id and account with mode 2 and no comment text, and the total
 * profit rate. It then hides all four optional header views.
 */
package com.elveza.android.porfolio.app.segment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfDetailInfo;

/**
 * The top of a contest portfolio's detail page.
 */
public class PfDetailTopContestSegment extends PfDetailTopBaseSegment {

    public PfDetailTopContestSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
    }

    @Override
    public void setDetail(CPfDetail detail) {
        // A null detail or a null detail info returns early, so every view keeps what it showed
        // before.
        CPfDetailInfo info = detail == null ? null : detail.getDetailInfo();
        if (info == null) {
            return;
        }
        setName(info.getZuheName());
        setIntroduce(info.getUserid(), info.getZjzh(), 2, null);
        setTotalProfitRate(info.getPortfRat());
        hiddenView.setVisibility(View.GONE);
        concernedView.setVisibility(View.GONE);
        jzView.setVisibility(View.GONE);
        dealRateView.setVisibility(View.GONE);
    }
}
