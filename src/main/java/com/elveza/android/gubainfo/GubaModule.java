/*
 * Wires the Guba feature into the app's module system. On creation it registers a push handler for
 * GubaMessage, two service factories that each build a GubaApiServiceImpl, and a navigator under
 * ModuleNames.gubaModule. It also adds an activity lifecycle hook that runs the bind-phone check
 * on every resume. After creation it registers an H5 presenter factory for web views.
 * GubaNavigator maps a method name plus a Bundle of params to an activity launch or a helper call,
 * returning true when it handled the name and false otherwise.
 */
package com.elveza.android.gubainfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.intents.ZuheStockIntents;
import com.elveza.android.gubainfo.activity.BatchImportStockActivity;
import com.elveza.android.gubainfo.activity.DiscoverActivity;
import com.elveza.android.gubainfo.activity.ExploreActivity;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.activity.GubaFollowingAndFollowerListActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.HideSettingActivity;
import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
import com.elveza.android.gubainfo.activity.MyCollectActivity;
import com.elveza.android.gubainfo.activity.MyDiscussActivity;
import com.elveza.android.gubainfo.activity.RecommendFriendsListActivity;
import com.elveza.android.gubainfo.activity.ReportSearchActivity;
import com.elveza.android.gubainfo.h5.GubaWebPresenter;
import com.elveza.android.gubainfo.h5.IWebGuBaH5Methods;
import com.elveza.android.gubainfo.handler.GubaMessageHandler;
import com.elveza.android.gubainfo.impl.GubaApiServiceImpl;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.H5PresenterFactory;
import com.elveza.android.lib.h5.presenter.H5Presenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.GubaMessage;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.scheme.SchemeRoute;
import com.elveza.android.util.scheme.SchemeRouter;
import com.elveza.config.FlutterConfig;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.qa.api.QAModule;

public class GubaModule extends Module {

    @Override
    protected void onCreate(Application app) {
        // Push messages of type GubaMessage are delivered to this handler.
        PushRegistry.register(GubaMessage.class, new GubaMessageHandler());

        // FeatureProvider and QAModule are both backed by GubaApiServiceImpl. Each factory's
        // create builds its own new instance.
        registerService(FeatureProvider.class, new ServiceFactory<FeatureProvider>() {
            @Override
            protected FeatureProvider create() {
                return new GubaApiServiceImpl();
            }
        });

        registerService(QAModule.class, new ServiceFactory<QAModule>() {
            @Override
            protected QAModule create() {
                return new GubaApiServiceImpl();
            }
        });

        registerNavigator(ModuleNames.gubaModule, new GubaNavigator());

        // Only onActivityResumed does anything: every activity in the application, not just Guba
        // screens, runs the bind-phone check each time it resumes.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                BindPhoneHelper.checkBindPhoneToast(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    protected void onPostCreate(Application app) {
        super.onPostCreate(app);

        // Each H5View gets its own GubaWebPresenter. getH5JsMethodsClass names the interface whose
        // methods define the JavaScript calls for these pages.
        H5Manager.getInstance().register(new H5PresenterFactory() {
            @Override
            public H5Presenter create(H5View webView) {
                return new GubaWebPresenter(webView);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebGuBaH5Methods.class;
            }
        });
    }

    /**
     * Routes named methods to screens. Most routes add FLAG_ACTIVITY_NEW_TASK, so they can start
     * from a context that is not an activity.
     */
    private static class GubaNavigator implements Navigator {

        @Override
        public boolean onStart(Context context, String methodName, Bundle params) {
            switch (methodName) {
                case "": {
                    Intent intent;
                    // A logged-in user goes to their own discussion page with their uid attached;
                    // anyone else lands on DiscoverActivity.
                    if (AccountManager.isLoggedIn()) {
                        intent = new Intent(context, MyDiscussActivity.class);
                        intent.putExtra("uid", AccountManager.currentUser.getUID());
                    } else {
                        intent = new Intent(context, DiscoverActivity.class);
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "myDiscuss": {
                    // With the Flutter switch on and a user logged in, the route goes to the
                    // personal page scheme with anchor 0. It routes through the application
                    // context from AppContextHolder rather than the context passed in. Otherwise
                    // MyDiscussActivity starts without a uid extra.
                    if (FlutterConfig.flutterSwitch.get() && AccountManager.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", AccountManager.currentUser.getUID());
                        bundle.putInt("anchor", 0);
                        SchemeRoute personalRoute = new SchemeRoute("em://personalPage", bundle);
                        SchemeRouter.route(AppContextHolder.getContext(), personalRoute);
                    } else {
                        Intent intent = new Intent(context, MyDiscussActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return true;
                }
                case "myCollect": {
                    Intent intent = new Intent(context, MyCollectActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "explore": {
                    Intent intent = new Intent(context, ExploreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "masterOpinion": {
                    Intent intent = new Intent(context, MasterOpinionActivity.class);
                    // A missing index reads as 0.
                    intent.putExtra("index", params.getInt("index"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "recommendFriends": {
                    Intent intent = new Intent(context, RecommendFriendsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "following": {
                    Intent intent = new Intent(context, GubaFollowingAndFollowerListActivity.class);
                    // This sets the same ActivityType and type values as MyGubaFriend, but the uid
                    // comes from params rather than the current user.
                    intent.putExtra("ActivityType", 1);
                    intent.putExtra("type", 1);
                    intent.putExtra("uid", params.getString("uid"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "followingAndFollowerList": {
                    Intent intent = new Intent(context, GubaFollowingAndFollowerListActivity.class);
                    // Unlike following, no ActivityType extra is set here; only type and uid are
                    // passed through from params.
                    intent.putExtra("type", params.getInt("type"));
                    intent.putExtra("uid", params.getString("uid"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "hisSelfStock": {
                    Intent intent = new Intent();
                    // The target is named by a class-name string, so this module needs no
                    // compile-time reference to it.
                    intent.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockActivity");
                    intent.putExtra("uid", params.getString("uid"));
                    // REORDER_TO_FRONT brings an existing instance of the activity forward instead
                    // of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // the link hands the application context, as the other routes here expect
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                    return true;
                }
                case "selfZuheStock": {
                    // The intent comes from ZuheStockIntents, and this route adds no flags of its
                    // own.
                    context.startActivity(ZuheStockIntents.createSelfStockIntent(params.getString("uid")));
                    return true;
                }
                case "gubaInfoProfile": {
                    Intent intent = new Intent();
                    intent.setClass(context, GubaInfoProfileActivity.class);
                    intent.putExtra("uid", params.getString("uid"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "post": {
                    Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
                    intent.putExtra("intent_post_only", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "content": {
                    Intent intent = new Intent(context, GubaContentActivity.class);
                    // Every param is forwarded as an extra. mainpostid and posttype are then
                    // written again with the same values read from params.
                    intent.putExtras(params);
                    String postId = params.getString("mainpostid");
                    intent.putExtra("mainpostid", postId);
                    String pageType = params.getString("posttype");
                    intent.putExtra("posttype", pageType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "userhome": {
                    // The anchor defaults to 0 when params has no anchor key.
                    StartActivityUtils.startUserHomePage(context, params.getString("uid"), params.getInt("anchor", 0));
                    return true;
                }
                case "batchImportStock": {
                    Intent intent = new Intent(context, BatchImportStockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "refer": {
                    // Six strings from params are passed straight through; any missing key arrives
                    // as null.
                    StartActivityUtils.startRefer(
                            context,
                            params.getString("stockCode"),
                            params.getString(""),
                            params.getString("atText"),
                            params.getString("postTitle"),
                            params.getString("postText"),
                            params.getString("imgUrl")
                    );
                    return true;
                }
                case "ReportSearch": {
                    Intent intent = new Intent();
                    intent.setClass(context, ReportSearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "MyGubaFriend": {
                    Intent intent = new Intent();
                    intent.setClass(context, GubaFollowingAndFollowerListActivity.class);
                    intent.putExtra("ActivityType", 1);//0 我的粉丝 1我的好友
                    intent.putExtra("type", 1);
                    // Reads the current user's uid with no login check, so the caller must ensure
                    // a user is logged in. The same holds for MyGubaFans.
                    intent.putExtra("uid", AccountManager.currentUser.getUID());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "MyGubaFans": {
                    Intent intent = new Intent();
                    intent.setClass(context, GubaFollowingAndFollowerListActivity.class);
                    intent.putExtra("ActivityType", 0);//0 我的粉丝 1我的好友
                    // ActivityType 0 selects the fans list; no type extra is set.
                    intent.putExtra("uid", AccountManager.currentUser.getUID());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "privacySetting": {
                    Intent intent = new Intent();
                    intent.setClass(context, HideSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
                case "gubaStockHome": {
                    // The gubaInfo param holds JSON that is parsed into a Guba before the stock
                    // home page opens.
                    StartActivityUtils.startStockHome(context, JsonUtil.fromJson(params.getString("gubaInfo"), Guba.class));
                    return true;
                }
            }
            // Unknown method names are left unhandled and reported as false.
            return false;
        }
    }
}
