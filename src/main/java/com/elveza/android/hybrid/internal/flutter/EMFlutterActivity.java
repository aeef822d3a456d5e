/*
 * Hosts one Flutter page full-screen. start packs the route's url and bundle into intent extras,
 * and onCreate rebuilds the route from them and places the fragment made by FlutterHelper into the
 * container view. The TradeHelper service is refreshed in onCreate and released in onDestroy, so
 * each instance of this screen is bracketed by one refresh/release pair.
 */
package com.elveza.android.hybrid.internal.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.flutter.FlutterHelper;
import com.elveza.android.util.flutter.FlutterRoute;
import com.elveza.holder.ValueHolder;
import com.idlefish.flutterboost.containers.FlutterFragment;

public class EMFlutterActivity extends BaseActivity {

    private FlutterFragment fragment;
    private FlutterRoute route;

    public static void start(Context context, FlutterRoute router) {
        Intent intent = new Intent(context, EMFlutterActivity.class);
        // The extra keys "flutterRouter" and "flutterParams" must match the keys read back in
        // onCreate, or the page opens with a null url and bundle.
        intent.putExtra("flutterRouter", router.getUrl());
        intent.putExtra("flutterParams", router.getBundle());
        // The context may not be an Activity (the settings page routes from the application).
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the release in onDestroy; removing either side unbalances the service.
        ModuleRouter.getService(TradeHelper.class).refresh();

        setContentView(R.layout.hybrid_activity_em_flutter);

        route = new FlutterRoute(
                getIntent().getStringExtra("flutterRouter"),
                getIntent().getBundleExtra("flutterParams")
        );
        // The cast requires FlutterHelper to return a FlutterFragment; any other Fragment type
        // throws ClassCastException here.
        fragment = (FlutterFragment) FlutterHelper.createFragment(route);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            // Colour 0 has every ARGB bit clear, so the bar becomes transparent; without
            // translucency support the default bar is kept.
            StatusBarUtil.setStatusBarColor(this, 0, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4 coming back with RESULT_OK posts ValueHolder(4) on the default
        // EventBus; other results go only to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 4 && resultCode == Activity.RESULT_OK) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder(4));
        }
    }

    @Override
    protected void onDestroy() {
        ModuleRouter.getService(TradeHelper.class).release();
        super.onDestroy();
    }
}
