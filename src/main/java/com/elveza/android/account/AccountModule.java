/*
 * onCreate registers the navigator, so the router can open the module's pages by action name.
 * onPostCreate then registers a presenter factory with H5Manager, which gives each web view its
 * own AccountWebPresenter and the JS methods named by IWebAccountH5Methods. The navigator maps
 * each action to an activity, passes the caller's Bundle on as extras and reports whether it knew
 * the action.
 */
package com.elveza.android.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.account.activity.AccountManagerActivity;
import com.elveza.android.account.activity.BindPhoneGuideActivity;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.account.activity.RecommendSelfStockActivity;
import com.elveza.android.account.h5.AccountWebPresenter;
import com.elveza.android.account.h5.IWebAccountH5Methods;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.H5PresenterFactory;
import com.elveza.android.lib.h5.presenter.H5Presenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;

/**
 * The account module: opens its pages (login, account management, bind-phone guide, recommended
 * self stocks) for the router and registers the account pages' H5 methods.
 */
public class AccountModule extends Module {
    @Override
    protected void onCreate(Application application) {
        // Registered under ModuleNames.accountModule, the name the router uses to find this
        // navigator.
        registerNavigator(ModuleNames.accountModule, new AccountNavigator());
    }

    @Override
    protected void onPostCreate(Application app) {
        // The base setup runs first, before the H5 factory is added.
        super.onPostCreate(app);
        // the account pages' JS methods, as the other modules register theirs
        H5Manager.getInstance().register(new H5PresenterFactory() {
            @Override
            public H5Presenter create(H5View webView) {
                // Called once for each web view, so no presenter is shared between pages.
                return new AccountWebPresenter(webView);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebAccountH5Methods.class;
            }
        });
    }

    private static class AccountNavigator implements Navigator {
        @Override
        public boolean onStart(Context context, String action, Bundle args) {
            Class<?> page;
            // The action must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (action) {
                case "account-manager":
                    page = AccountManagerActivity.class;
                    break;
                case "recommend-selfStock":
                    page = RecommendSelfStockActivity.class;
                    break;
                case "bindPhoneGuide":
                    page = BindPhoneGuideActivity.class;
                    break;
                case "login":
                // An empty action opens the login page, the module's default.
                case "":
                    page = PassportLoginActivity.class;
                    break;
                default:
                    // False tells the router this module has no such page, so nothing is started.
                    return false;
            }
            Intent intent = new Intent(context, page);
            if (args != null) {
                intent.putExtras(args);
            }
            // A context that is not an Activity, such as the Application, has no task to start the
            // page in, so Android needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
