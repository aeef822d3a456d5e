/*
 * Hosts the label screen in a plain container. It reads the label name, image URL and id (default
 * -1) from the launching intent, adds a LabelSocialSpecFragment for them on first creation, and
 * reuses the fragment manager's restored fragment after recreation. Activity results are passed on
 * to the fragment while it is attached.
 */
package com.elveza.emlive.svod;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;

public class LabelSpecActivity extends BaseActivity {

    BaseLabelStockSpecFragment labelFragment;

    @Override
    public void initViews() {
        // The base title bar is hidden because the fragment sets up its own title bar.
        setTitleBarVisible(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String labelTitle = null;
        int labelId = -1;
        String labelImgUrl = null;
        Intent intent = getIntent();
        if (intent != null) {
            labelTitle = intent.getStringExtra("label_name");
            labelImgUrl = intent.getStringExtra("label_img_url");
            // -1 stands for no id in the intent, and in that case no fragment is created.
            labelId = intent.getIntExtra("label_id", -1);
        }

        setContentView(R.layout.activity_comm_container);

        // A recreated page keeps the fragment that the fragment manager has put back.
        if (savedInstanceState != null) {
            labelFragment = (BaseLabelStockSpecFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (labelId != -1) {
            labelFragment = LabelSocialSpecFragment.newInstance(labelId, labelTitle, labelImgUrl);
        }

        fragmentTransaction.add(R.id.container, labelFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to a fragment that exists and is currently added.
        if (labelFragment != null && labelFragment.isAdded()) {
            labelFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void adjustStatusBar() {

    }
}
