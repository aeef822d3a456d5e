/*
 * Hosts the login settings screen. It requires a non-empty sourceType extra, throwing
 * IllegalArgumentException otherwise, and adds the HK settings fragment with the intent extras
 * when sourceType matches the checked value.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeHkLoginSettingFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

public class TradeLoginSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);

        if (getIntent() != null) {
            String sourceType = getIntent().getStringExtra("sourceType");
            if(TextUtils.isEmpty(sourceType)){
                throw new IllegalArgumentException("arguments sourceType couldn't be null, it must set SourceType when start TradeLoginSettingActivity ");
            }
            if("".equals(sourceType)) {
                addSettingsFragment(TradeHkLoginSettingFragment.class, getIntent().getExtras());
            }
        }
    }

    /**
     * Merges args into arguments the fragment already holds, or sets them when it has none.
     * Existing keys are kept unless args carries the same key.
     */
    private void addSettingsFragment(Class<? extends Fragment> cls, Bundle args) {
        Fragment fragment = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, cls, cls.getSimpleName(), -1, -1, false);
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            fragment.setArguments(args);
        } else {
            bundle.putAll(args);
        }
    }
}
