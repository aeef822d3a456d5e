/*
 * Hosts a single H5Fragment in the web_container view and passes the activity's callbacks to it.
 * New intents, back presses, the title bar's left button and activity results all look the
 * fragment up by container id and forward to it. The returned Resources are always reset to a
 * default Configuration.
 */
package com.elveza.emlive.home.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.fragment.H5Fragment;

public class H5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide web_container, because every later lookup finds the fragment by
        // that id.
        setContentView(R.layout.activity_live_h5);
        // A new fragment is added only when there is no saved state. It receives the launching intent's extras as
        // arguments, and gets no arguments when there are none.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            H5Fragment fragment = new H5Fragment();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.web_container, fragment);
            transaction.commit();
        }
        setTitleText("");
        // The left button only asks the web fragment to step back and records RESULT_CANCELED; it
        // does not finish the activity itself.
        setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
                if (fragment != null && fragment instanceof BaseWebH5Fragment) {
                    ((BaseWebH5Fragment) fragment).goBack();
                }
                H5Activity.this.setResult(Activity.RESULT_CANCELED);
            }
        }, 0);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launching one,
        // before the fragment is handed the same intent.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null && fragment instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) fragment).onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does not close the activity here;
        // it only steps the fragment back if it is an H5Fragment, then records RESULT_CANCELED.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null && fragment instanceof H5Fragment) {
            ((H5Fragment) fragment).goBack();
        }
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null) {
            // Every result is passed on whatever its request code; with an empty container it is
            // dropped.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Always apply the default configuration (e.g. font scale 1.0)
        try {
            // setToDefaults replaces the whole configuration, and this runs on every getResources
            // call, so any user or system configuration change is overwritten before the resources
            // are returned; a NullPointerException leaves them unchanged.
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (NullPointerException e) {
        }
        return resources;
    }

    public void applyStatusBarColor() {
        clearActions();
    }
}
