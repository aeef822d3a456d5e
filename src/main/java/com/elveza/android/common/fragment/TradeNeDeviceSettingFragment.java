/*
 * Builds a vertical list in code with three title/value rows taken from the NeDevice passed under
 * the "DEVICE_INFO" argument key.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.NeDevice;

/**
 * 登录设备详情页：显示账户设置页所选登录设备的名称、型号与最近登录时间。
 */
public class TradeNeDeviceSettingFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // With no arguments or no device the page returns an empty layout with no rows.
        NeDevice device = getArguments() != null ? (NeDevice) getArguments().getSerializable("DEVICE_INFO") : null;
        if (device != null) {
            // Rows appear in the order name, model, last-login time, each showing the device field
            // as stored.
            addRow(content, LocaleResources.getString("ne_device_name", "设备名称"), device.mSbmc);
            addRow(content, LocaleResources.getString("ne_device_model", "设备型号"), device.mSbxh);
            addRow(content, LocaleResources.getString("ne_device_last_login", "最近登录时间"), device.mScdlsj);
        }
        return content;
    }

    private void addRow(LinearLayout content, String title, String value) {
        CommonItemView item = new CommonItemView(getContext(), null);
        item.setTitleText(title);
        item.setRightText(value);
        // Each row is full width and a fixed 50dp high.
        content.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(getContext(), 50.0f)));
    }
}
