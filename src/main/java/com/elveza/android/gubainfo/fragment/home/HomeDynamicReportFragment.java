/*
 * Feed page that asks for "REPORT" items: it builds and registers its own request model and adds a
 * guide link on the loading view that opens the recommended-watchlist screen.
 */
package com.elveza.android.gubainfo.fragment.home;

import android.view.View;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.gubainfo.model.home.HomeDynamicListReqModel;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.core.intl.text.LocaleResources;

public class HomeDynamicReportFragment extends HomeDynamicPageFragment {
    @Override
    protected void initViewAndPresenter() {
        super.initViewAndPresenter();

        // Runs after super, because pagePresenter only exists once the base setup is done.
        pagePresenter.getLoadingView().setCustomGuideTV("",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startRecommendSelfStockAc(getContext());
                    }
                });
    }

    @Override
    public HomeDynamicListReqModel onCreateAndRegisterModel(DataListener dataListener) {
        // The model is registered with the request-model manager before it is handed back.
        HomeDynamicListReqModel model = new HomeDynamicListReqModel(true, dataListener);
        model.setRequestType("REPORT");
        getReqModelManager().register(model);
        return model;
    }

    @Override
    public String onGetNoDateHint() {
        return LocaleResources.getString("");
    }
}
