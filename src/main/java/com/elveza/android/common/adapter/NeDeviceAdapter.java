/*
 * Shows NeDevice entries as fixed-height CommonItemView rows, with the device name as title and,
 * when mSfbj passes a check, a localized label on the right. setDevices replaces the adapter's own
 * copy of the list and refreshes the list view; getView styles a row once when it is created and
 * rebinds its text on each reuse.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.NeDevice;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class NeDeviceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned list that is never reassigned, so it is never null; setDevices copies into it.
     */
    private List<NeDevice> mDevices = new ArrayList<>();

    public NeDeviceAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the entries, so later changes to the caller's list appear only after another
     * setDevices call; null or empty input clears all rows.
     */
    public void setDevices(List<NeDevice> devices) {
        if (devices != null && !devices.isEmpty()) {
            mDevices.clear();
            mDevices.addAll(devices);
        } else {
            mDevices.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices != null ? mDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonItemView v;
        // The theme, 50dp height, skin background, right text color and arrow are applied only to
        // new views; reused views keep them.
        if (convertView == null) {
            v = new CommonItemView(new ContextThemeWrapper(mContext, R.style.common_item_style), null, 0);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(mContext, 50.0f)));
            v.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_5));
            v.setRightTextColor(SkinManager.getInstance().getId(R.color.em_skin_color_17));
            v.setRightImageResId(SkinManager.getInstance().getId(R.drawable.trade_hand_offic_arrow));

        } else {
            v = (CommonItemView) convertView;
        }

        NeDevice device = mDevices.get(position);
        // A null entry leaves a reused row showing whatever it displayed before.
        if (device != null) {
            v.setTitleText(device.mSbmc);
            // Right text is set in both branches, so a recycled row never keeps a stale label.
            if ("".equals(device.mSfbj)) {
                v.setRightText(LocaleResources.getString("", ""));
            } else {
                v.setRightText("");
            }

        }
        return v;
    }
}
