/*
 * Plugs the account-opening feature into the module framework. onCreate registers a service
 * creator and a navigator under the module's name. onPostCreate adds a presenter factory to the H5
 * activity service. The navigator turns an open request into one of two launches: an H5 page
 * opened through the router, or a KaihuFrameActivity started with the request URI as its intent
 * data.
 */
package com.elveza.android.kaihu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.api.KaihuService;
import com.elveza.android.kaihu.h5.IWebKaihuH5Methods;
import com.elveza.android.kaihu.h5.KaihuWebPresenter;
import com.elveza.android.kaihu.service.KaihuServiceImpl;
import com.elveza.android.lib.h5.factory.H5PresenterFactory;
import com.elveza.android.lib.h5.presenter.H5Presenter;
import com.elveza.android.lib.h5.view.H5PresenterView;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.ServiceCreator;

public class KaihuModule extends Module {
    @Override
    protected void onCreate(Application application) {
        // The creator defers construction, so a KaihuServiceImpl is built only when the framework
        // asks this creator for the service.
        registerService(KaihuService.class, new ServiceCreator() {
            @Override
            protected Object create() {
                return createService();
            }

            protected KaihuService createService() {
                return new KaihuServiceImpl();
            }
        });
        //注册跳转的Activity
        registerNavigator(ModuleNames.kaihuModule, new KaihuNavigator());
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);

        // H5 pages built by the H5 activity service can then use IWebKaihuH5Methods as their JS
        // method class, and each presenter view gets its own KaihuWebPresenter.
        ModuleRouter.getService(H5Activity2.class).addPresenterFactory(new H5PresenterFactory() {
            @Override
            public Class getH5JsMethodsClass() {
                return IWebKaihuH5Methods.class;
            }

            @Override
            public H5Presenter create(H5PresenterView presenterView) {
                return new KaihuWebPresenter(presenterView);
            }
        });
    }

    private static class KaihuNavigator implements Navigator {

        @Override
        public boolean onStart(Context context, String openType, Bundle param) {
            switch (openType) {
                case "":
                    String schemaUrl = param.getString("uri");
                    String lastUrl = param.getString("");
                    String openMode = param.getString("");
                    if ("".equalsIgnoreCase(openMode) || "".equalsIgnoreCase(openMode)) {
                        return !TextUtils.isEmpty(lastUrl) && openH5Page(context, lastUrl);
                    }
                    // A non-empty last URL takes priority over the schema URI, so the frame
                    // activity is reached only when no last URL was passed.
                    if (!TextUtils.isEmpty(lastUrl)) {
                        return openH5Page(context, lastUrl);
                    }
                    if (schemaUrl != null) {
                        Intent i = new Intent(context, KaihuFrameActivity.class);
                        Uri mRouterUri = Uri.parse(schemaUrl);
                        i.setData(mRouterUri);
                        // The given context may not be an Activity, and Android requires this flag
                        // to start an activity from a non-Activity context.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        return true;
                    }
                // The case above falls through to here when there is nothing to open, so it also
                // returns false.
                default:
                    return false;
            }
        }

        /**
         * 打开H5
         */
        private boolean openH5Page(Context context, String url) {
            // Puts the URL under the "url" key and delegates to the router's H5 module; the
            // router's result becomes the navigator's result.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            return ModuleRouter.open(context, ModuleNames.h5Module, bundle);
        }
    }
}
