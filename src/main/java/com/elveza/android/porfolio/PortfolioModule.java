/*
 * Wires the portfolio feature into the host module system when the module is created. It registers
 * a parser for CombinationMessage pushes, a navigator that turns a target name into a screen, and
 * a creator that supplies this module's ServiceFactory. Most navigator targets launch
 * PfShellActivity with the fragment class to show as an extra. The detail target is handed to
 * PfNavigator instead.
 */
package com.elveza.android.porfolio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.service.ServiceCreator;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.fragment.CreatePfFragment;
import com.elveza.android.porfolio.app.fragment.PfHomeFragment;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.porfolio.app.fragment.UserCreatePfListFragment;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.push.CombinationMessageParser;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.CombinationMessage;
import com.elveza.android.service.ServiceFactory;

public class PortfolioModule extends Module {
    @Override
    protected void onCreate(Application application) {
        PushRegistry.register(CombinationMessage.class, new CombinationMessageParser());
        registerNavigator(ModuleNames.portfolioModule, new Navigator());
        // The anonymous creator builds PortfolioServiceFactory only when create() is called, not
        // while onCreate runs.
        registerService(ServiceFactory.class, new ServiceCreator() {
            @Override
            protected Object create() {
                return createService();
            }

            protected ServiceFactory createService() {
                return new PortfolioServiceFactory();
            }
        });
    }

    // 按目标名打开组合模块的页面
    private static class Navigator implements ModuleNavigator {
        /**
         * The target must be non-null, because switching on a null String throws
         * NullPointerException. The rank, detail and userCreatePFList cases read from params, so
         * params must be non-null for those targets. The method returns true once a page is
         * started or handed off, and false for an unknown target so the caller can tell nothing
         * was handled.
         */
        @Override
        public boolean onStart(Context context, String target, Bundle params) {
            Intent intents;
            switch (target) {
                case "":
                    intents = new Intent(context, PfShellActivity.class);
                    // The Class object itself is put under "fragment_class"; Intent stores it as a
                    // Serializable extra.
                    intents.putExtra("fragment_class", PfHomeFragment.class);
                    // FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity,
                    // and Android requires this flag to start an activity from a non-Activity
                    // context.
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                    return true;
                case "rank":
                    intents = new Intent(context, PfShellActivity.class);
                    intents.putExtra("fragment_class", PfRankListFragment.class);
                    intents.putExtra("pf_rank_code", params.getString("pf_rank_code"));
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                    return true;
                case "detail":
                    // A missing pf_type falls back to 0. No intent is built here; the type and id
                    // go to PfNavigator.openPfDetailByType.
                    int pfType = params.getInt("pf_type", 0);
                    String pfId = params.getString("");
                    PfNavigator.openPfDetailByType(context, pfType, pfId);
                    return true;
                case "userCreatePFList":
                    intents = new Intent(context, PfShellActivity.class);
                    intents.putExtra("fragment_class", UserCreatePfListFragment.class);
                    intents.putExtra("uid", params.getString("uid"));
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                    return true;
                case "createPF":
                    intents = new Intent(context, PfShellActivity.class);
                    intents.putExtra("fragment_class", CreatePfFragment.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                    return true;
                // Unknown targets are left unhandled so the module system can treat them as not
                // belonging to this navigator.
                default:
                    return false;
            }
        }
    }
}
