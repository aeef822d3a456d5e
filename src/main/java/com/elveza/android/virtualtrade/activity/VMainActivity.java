package com.elveza.android.virtualtrade.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.CustomURL;

/**
 * The virtual-trading entry that a finished login returns to. Virtual trading has no screen of its
 * own in this app: its link ({@link CustomURL#VirtualTrade}) brings the home shell's self-stock
 * page forward, so this page hands that link on and closes.
 */
public class VMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomURL.handle(CustomURL.VirtualTrade.getUrlPattern());
        finish();
    }
}
