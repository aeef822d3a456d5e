/*
 * Binds a list of on/off setting rows, each with a label, a level-2 badge and a switch, and passes
 * switch changes to one listener by position. Level-2 items get a separate view type while
 * PermissionManager2.hasHSPermission() is false, and their holders are forced to zero height so
 * they take no visible space. The adapter never changes an item's on state itself, so the listener
 * has to update the data.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.ui.UISwitch;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

import java.util.List;

public class PKYDSettingAdapter extends RecyclerView.Adapter {

    private final List<PKYDSettingItem> items;
    private LayoutInflater inflater;
    private OnSettingChangeListener listener;

    public PKYDSettingAdapter(List<PKYDSettingItem> items) {
        // The list is kept as given rather than copied, so the caller's later edits show up after
        // a notify call.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // Level2 items without permission are shown as zero-height rows
    private final int BLANK_TYPE = 1;

    @Override
    public int getItemViewType(int position) {
        // Permission is checked each time a view type is requested; rows already laid out keep
        // their height until they are rebound through a notify call.
        PKYDSettingItem item = items.get(position);
        if (item != null && item.isLevel2() && !PermissionManager2.hasHSPermission()) {
            return BLANK_TYPE;
        }
        return super.getItemViewType(position);
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.list_item_pkyd_setting, parent, false);
        if (viewType == BLANK_TYPE) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Blank rows inflate and bind the same layout, and only their height becomes 0, which
            // ListDividerDecoration treats as no gap and no bar.
            params.height = 0;
            itemView.setLayoutParams(params);
        }
        return new CommonViewHolder(itemView);
    }

    public void bindItem(CommonViewHolder holder, final int position) {
        PKYDSettingItem item = items.get(position);
        TextView tv = (TextView) holder.findView(R.id.tv_setting_item);
        TextView tvLv2 = (TextView) holder.findView(R.id.tv_level2_flag);
        UISwitch uis = (UISwitch) holder.findView(R.id.switch_item);

        // The label text comes from a resource key mapped from the item's message type.
        tv.setText(LocaleResources.getString(PKYDSettingItem.getMsgByMsgType(item.getMsgType())));
        tvLv2.setVisibility(item.isLevel2() ? View.VISIBLE : View.GONE);
        uis.updateSwitchState(item.isOn());
        uis.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onSwitchChanged(boolean on) {
                if (listener != null) {
                    listener.onSettingChanged(position, on);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnSettingChangeListener(OnSettingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSettingChangeListener {
        void onSettingChanged(int position, boolean on);
    }
}
