/*
 * Shows the app's name and its version name on two lines, centred in a single text view built in
 * code.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.util.AppInfo;

/**
 * The "about" page: the app's name and version.
 */
public class AboutMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        about.setText(getString(R.string.app_name) + "\n" + AppInfo.getVersionName());
        setContentView(about);
    }
}
