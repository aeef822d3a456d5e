package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * The replay page: hosts the replay fragment (VodPlayFragment), which gets the page's extras (a
 * channel id, or a record entity with the record play type) as its arguments, and hands it the
 * results of the pages it opens. The fragment is made by name through the fragment factory, so
 * this page (and the launcher that names it) builds apart from the replay fragment; when the
 * fragment cannot be made the page closes with the play error.
 */
public class VodPlayerActivity extends AppCompatActivity {

    static final String VOD_FRAGMENT = "com.elveza.emlive.live.view.fragment.VodPlayFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        try {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), VOD_FRAGMENT);
        } catch (Fragment.InstantiationException e) {
            LogUtil.logException("VodPlayerActivity", e);
            ToastUtil.showPlayError();
            finish();
            return;
        }
        Bundle args = getIntent().getExtras();
        fragment.setArguments(args != null ? args : new Bundle());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
