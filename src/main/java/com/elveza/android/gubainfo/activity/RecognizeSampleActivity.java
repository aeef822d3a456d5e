/*
 * Shows a fixed sample layout whose title bar is bound to this activity and shows a centred
 * localized title.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.core.intl.text.LocaleResources;

public class RecognizeSampleActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_recognize_sample);
        GTitleBar titleBar=(GTitleBar)findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.setTitleNameCenter(LocaleResources.getString(""));
    }


}
