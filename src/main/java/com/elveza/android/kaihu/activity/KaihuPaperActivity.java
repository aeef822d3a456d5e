/*
 * Shell activity that reuses the frame layout to show a single PaperContentFragment. It then hands
 * the launch extras bundle to that fragment through setParameter.
 */
package com.elveza.android.kaihu.activity;

import android.os.Bundle;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.fragment.PaperContentFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.kaihu.R;

/**
 * 显示PaperContentFragment的外壳
 */
public class KaihuPaperActivity extends KaihuBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        Bundle bundle = getIntent().getExtras();
        // The returned fragment is cast back so that the extras can be passed to it; the extras
        // are null when the activity was started without any.
        PaperContentFragment fragment = (PaperContentFragment) FragmentUtils
                .showFragmentAnimated(getSupportFragmentManager(), R.id.kaihu_fragment_container, PaperContentFragment.class
                        , PaperContentFragment.class.getSimpleName(), -1, -1, true);
        fragment.setParameter("", bundle);
    }
}
