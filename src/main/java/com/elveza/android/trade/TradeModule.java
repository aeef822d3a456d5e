/*
 * Lists a user's saved trading accounts, one row per account showing its key, and reports taps on
 * a row or on its delete icon to a SavedAccountListener. The adapter keeps a reference to the list
 * passed in and reads it on every bind and click. Callers that change that list are expected to
 * call notifyDataSetChanged themselves.
 */
package com.elveza.android.trade;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.navigation.action.core.launch.ActionBuilder;
import com.elveza.android.navigation.action.core.launch.ActionLauncher;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.common.activity.TradeAGTEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.push.TradeMessageHandler;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.plugin.PresenterFactory;
import com.elveza.android.lib.h5.plugin.TradeUserProvider;
import com.elveza.android.lib.h5.presenter.WebPresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.TradeMessage;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.h5.IWebTradeH5Methods;
import com.elveza.android.trade.h5.TradeWebPresenter;
import com.elveza.android.trade.h5.bean.TradeH5UserInfo;
import com.elveza.android.trade.adapter2.TradeHkUsaAdapter;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TradeModule extends Module {

    /**
     * Runs at module start-up and registers three things. It registers a push handler for
     * TradeMessage. It registers a service factory that supplies the TradeHelper implementation.
     * It registers the navigator that resolves trade sub-module names to screens.
     */
    @Override
    protected void onCreate(Application application) {
        // push (trade)
        PushRegistry.register(TradeMessage.class, new TradeMessageHandler());

        // trade helper
        registerService(TradeHelper.class, new ServiceFactory() {
            @Override
            protected Object create() {
                // Each call to create goes through createHelper, so every TradeHelper it hands out
                // is a new TradeHkUsaAdapter.
                return createHelper();
            }

            protected TradeHelper createHelper() {
                return new TradeHkUsaAdapter();
            }
        });

        // register sub navigator
        registerNavigator(ModuleNames.tradeModule, new TradeNavigator());
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);

        // Gives the shared H5Activity2 service a factory for trade web pages. Each page gets a
        // TradeWebPresenter bound to its H5View, and the methods that JavaScript may call are
        // declared by IWebTradeH5Methods.
        ModuleRouter.getService(H5Activity2.class).register(new PresenterFactory() {
            @Override
            public WebPresenter create(H5View view) {
                return new TradeWebPresenter(view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebTradeH5Methods.class;
            }
        });

        // Web pages read the locally stored trade accounts through this provider. Each User is
        // copied into a TradeH5UserInfo, and the results are serialised into one JSONArray in the
        // same order as the list.
        H5Manager.getInstance().setTradeUserProvider(new TradeUserProvider() {
            @Override
            public JSONArray getTradeUsers() {
                List<TradeH5UserInfo> userinfos = new ArrayList<>();

                List<User> tradeAccounts = TradeLocalManager.getTradeUserInfoList();
                // A null account list yields an empty JSON array rather than an error.
                if (tradeAccounts != null) {
                    for (int i = 0; i < tradeAccounts.size(); i++) {
                        TradeH5UserInfo userinfo = new TradeH5UserInfo();
                        User user = tradeAccounts.get(i);
                        userinfo.tradeNum = user.getUserId();
                        userinfo.tradeUserName = user.getKhmc();
                        userinfo.tradeDepartmentNum = user.getYybdm();
                        // The login status is sent to the web side as its decimal string form, so
                        // a status of 1 becomes "1".
                        userinfo.tradeStatus = String.valueOf(user.getLoginStatus());
                        userinfo.mobile = user.getMobile();
                        userinfo.tradeCustomId = user.getCustomID();
                        userinfos.add(userinfo);
                    }
                }

                JSONArray array = new JSONArray();
                for (int i = 0; i < userinfos.size(); i++) {
                    try {
                        // Entries are written by index. When an entry's toJson throws, the
                        // exception is printed and that entry is not written, but the remaining
                        // users are still processed.
                        array.put(i, userinfos.get(i).toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return array;
            }
        });
    }

    /**
     * Resolves sub-module names to screens. The names "", "hk", "usa" and "agt" open the matching
     * entry activity with LOGIN_TO_FRAME_PAGE set to true. The "...Login" names open the same
     * activity without adding that flag.
     */
    private static class TradeNavigator implements ModuleNavigator {

        @Override
        public boolean onStart(Context context, String subModule, Bundle bundle) {
            // subModule must be non-null, because a switch on a null String throws
            // NullPointerException. For the flagged cases the bundle must also be non-null, since
            // putBoolean is called on it directly.
            switch (subModule) {
                // An empty sub-module name falls through to the Hong Kong case, so the default
                // trade entry is the HK one.
                case "":
                case "hk": {
                    bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    return launchActivity(context, TradeHKEntryActivity.class, bundle);
                }
                case "hkLogin": {
                    return launchActivity(context, TradeHKEntryActivity.class, bundle);
                }
                case "usa": {
                    bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    return launchActivity(context, TradeUSAEntryActivity.class, bundle);
                }
                case "usaLogin": {
                    return launchActivity(context, TradeUSAEntryActivity.class, bundle);
                }
                case "agt": {
                    bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                    return launchActivity(context, TradeAGTEntryActivity.class, bundle);
                }
                case "agtLogin": {
                    return launchActivity(context, TradeAGTEntryActivity.class, bundle);
                }
                // The "newstock" case does not open an activity directly. It looks up the
                // configured "grid_newstock" entry and runs that item's launcher when one is
                // built. When no launcher is built, nothing is opened.
                case "newstock": {
                    bundle = new Bundle();
                    TradeEntryCommonItem item = TradeConfigManager.getInstance().lookUpItem("grid_newstock");
                    ActionLauncher action = new ActionBuilder(item).build().getLauncher();
                    if (action != null) {
                        action.launch(context);
                    }
                    break;
                }
            }
            // The method returns false for "newstock", for any name not listed above, and when the
            // switch breaks. It returns true only when launchActivity ran.
            return false;
        }

        /**
         * Copies every extra from the bundle into the intent. When the bundle holds a "uri"
         * string, that string is also parsed and set as the intent's data. A null bundle starts
         * the activity with no extras.
         */
        private boolean launchActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
            Intent intent = new Intent(context, cls);
            if (bundle != null) {
                String pUri = bundle.getString("uri");
                if (pUri != null) {
                    intent.setData(Uri.parse(pUri));
                }
                intent.putExtras(bundle);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the Application or a Service.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
