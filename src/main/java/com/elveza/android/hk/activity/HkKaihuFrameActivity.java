/*
 * Host activity for recording: it sets the frame layout and immediately shows TakeVideoFragment
 * through the base class's showFragment.
 */
package com.elveza.android.hk.activity;

import android.os.Bundle;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.fragment.TakeVideoFragment;
import com.elveza.kaihu.R;

/**
 * 港股开户视频录制Activity
 */
public class HkKaihuFrameActivity extends KaihuBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showFragment, which places the fragment into this layout.
        setContentView(R.layout.activity_kaihu_frame);

        showTakeVideoFragment();
    }

    private void showTakeVideoFragment() {
        showFragment(TakeVideoFragment.class);
    }
}
