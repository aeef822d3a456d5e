package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;
import com.elveza.android.gubainfo.fragment.ReportSearchPostFragment;

/**
 * The reports the signed-in user made and how they were handled.
 */
public class ReportSearchActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Reports"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new ReportSearchPostFragment();
    }
}
