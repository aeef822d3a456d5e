/*
 * Builds, in code, one switch for the notice shown before a quick trade, backed by LoginHelper's
 * confirmed flag. The switch is on while the flag is not set; turning it on resets the flag and
 * turning it off sets it.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.helper.LoginHelper;

/**
 * The virtual trade settings: whether the notice before a quick trade is still shown.
 */
public class VPfTradeSettingsFragment extends PfBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        root.setPadding(32, 32, 32, 32);
        Switch notice = new Switch(inflater.getContext());
        notice.setText("快速交易前提示");
        // Checked means the notice still shows, so the switch starts as the inverse of the stored
        // flag.
        notice.setChecked(!LoginHelper.isConfirmed(inflater.getContext()));
        notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is written at once through the button's context; there is no save
                // step.
                if (isChecked) {
                    LoginHelper.reset(buttonView.getContext());
                } else {
                    LoginHelper.setConfirmed(buttonView.getContext());
                }
            }
        });
        root.addView(notice);
        return root;
    }
}
