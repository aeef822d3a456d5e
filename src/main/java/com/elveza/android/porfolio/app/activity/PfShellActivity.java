/*
 * Hosts one fragment under a title bar. The launching intent names the fragment class and an
 * optional title, and the activity closes if there is no intent. All other extras become the
 * fragment's arguments. The title bar's left button closes the activity, and onSaveInstanceState
 * stores nothing.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

public class PfShellActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_shell);

        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        String titleName = intent.getStringExtra("title_name");
        Class fragmentClz = (Class) intent.getSerializableExtra("fragment_class");

        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (titleName != null) {
            titleBar.setTitleText(titleName);
        }

        // With no fragment class, only the title bar is shown.
        if (fragmentClz == null) {
            return;
        }

        Fragment fragment = Fragment.instantiate(this, fragmentClz.getCanonicalName());
        Bundle bundle = intent.getExtras();
        // The two routing extras are removed so the fragment's arguments carry only its own data.
        bundle.remove("title_name");
        bundle.remove("fragment_class");
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through without throwing even if state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();
    }

    //不保存页面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

}
