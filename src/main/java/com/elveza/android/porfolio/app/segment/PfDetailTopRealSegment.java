/*
 * Fills the top of a real portfolio's detail page from an RPfDetail. It sets the name, an
 * introduction with mode 1 and the portfolio's comment, and the total profit rate. The hidden
 * marker is shown unless permit is "0", and the other three optional header views are always
 * hidden.
 */
package com.elveza.android.porfolio.app.segment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfNewDetailInfo;

/**
 * The top of a real portfolio's detail page; a private portfolio shows that it is hidden.
 */
public class PfDetailTopRealSegment extends PfDetailTopBaseSegment {

    public PfDetailTopRealSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
    }

    @Override
    public void setDetail(RPfDetail detail) {
        // Without a detail or detail info the method returns early, and the views keep whatever
        // they showed before.
        RPfNewDetailInfo info = detail == null ? null : detail.getDetail();
        if (info == null) {
            return;
        }
        setName(info.getZuheName());
        setIntroduce(info.getUserid(), info.getZjzh(), 1, info.getComment());
        setTotalProfitRate(info.getPortfRat());
        // permit "0": public (see MyRPfSettingsFragment)
        hiddenView.setVisibility("0".equals(info.getPermit()) ? View.GONE : View.VISIBLE);
        concernedView.setVisibility(View.GONE);
        jzView.setVisibility(View.GONE);
        dealRateView.setVisibility(View.GONE);
    }
}
