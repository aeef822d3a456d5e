/*
 * A tab page whose empty-state guide opens the H5 module at the URL from
 * CFHConfig.getCFHRecommendH5Url(). Otherwise it only creates and registers its own list request
 * model and supplies a localized empty hint.
 */
package com.elveza.android.gubainfo.fragment.home;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.gubainfo.model.home.HomeDynamicListReqModel;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.config.CFHConfig;
import com.elveza.core.intl.text.LocaleResources;

public class HomeDynamicCFHFragment extends HomeDynamicPageFragment {

  @Override
  protected void initViewAndPresenter() {

    super.initViewAndPresenter();

    pagePresenter.getLoadingView().setCustomGuideTV("", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The URL is read on every click, so a changed config applies without rebuilding the page.
        String url = CFHConfig.getCFHRecommendH5Url();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("", true);
        ModuleRouter.open(getContext(), ModuleNames.h5Module, bundle);
      }
    });

  }

  @Override
  public HomeDynamicListReqModel onCreateAndRegisterModel(final DataListener dataListener) {
    // The model is registered with the request manager before it is returned, so the base page can
    // drive it.
    HomeDynamicListReqModel model = new HomeDynamicListReqModel(true, dataListener);
    model.setRequestType("");
    getReqModelManager().register(model);
    return model;
  }

  @Override
  public String onGetNoDateHint() {
    return LocaleResources.getString("");
  }
}
