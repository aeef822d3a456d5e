/*
 * Backs a list in which the user picks stock groups, in single- or multi-select mode, and reports
 * which groups changed. setData copies the non-null groups and sets the mode. getView draws each
 * row with a checked or unchecked icon, and draws a row with no group behind it as an add-group
 * entry. Tapping an icon goes through toggleSelection, which flips the group's flag and clears the
 * others in single mode, or calls the OnAddClickListener for the add row. getSelectedItem and
 * getChangedGroups read the flags afterwards; the latter compares each group's current state with
 * its state before the action.
 */
package com.elveza.stock.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ViewHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private boolean singleSelect;
    private OnAddClickListener addListener;
    /**
     * Null until setData runs; setData then always replaces it with a fresh list that holds no
     * null entries.
     */
    protected List<SelectableSelfStockGroupPo> items;

    public GroupSelectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        // With no data yet, the list still shows one row, which getView renders as the add-group
        // row.
        return items == null ? 1 : items.size();
    }

    public SelectableSelfStockGroupPo getItemAt(int position) {
        // Position 0 and any index outside the list give null, which getView and toggleSelection
        // treat as the add-group row.
        if (items == null || position <= 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so every branch below resets the text, colour and icon to leave
        // nothing from a previous row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_stock_group, parent, false);
        }
        final ImageView actionIcon = (ImageView) ViewHolder.get(convertView, R.id.action_iv);
        final TextView groupNameView = (TextView) ViewHolder.get(convertView, R.id.group_name_tv);
        final SelectableSelfStockGroupPo item = getItemAt(position);
        if (item == null) {
            // 没有分组数据的一行显示为添加分组
            groupNameView.setText(LocaleResources.getString(""));
            groupNameView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_3));
            actionIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.add_group));
        } else {
            groupNameView.setText(item.getSelfStockGroupPo().getGroupName());
            groupNameView.setTextColor(ResourceUtil.getColor(R.color.select_group_text));
            if (item.isGroupSelected()) {
                actionIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.checked));
            } else {
                actionIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.unchecked));
            }
        }
        // A new listener is set on each bind so it captures this row's item; a null item routes
        // the tap to the add callback.
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(item);
            }
        });
        return convertView;
    }

    public void toggleSelection(SelectableSelfStockGroupPo item) {
        if (item == null) {
            if (addListener != null) {
                addListener.onAddClick();
            }
        } else {
            // b is the state before the tap; only a tap that turns a group on in single-select
            // mode clears the others, so unchecking never touches the rest.
            final boolean b = item.isGroupSelected();
            item.setGroupSelected(!b);
            // 单选时选中一个分组后取消其他分组的选中状态
            if (singleSelect && !b) {
                // Other entries the loop visits are compared with equals and have their flags
                // cleared; the tapped item keeps its new flag.
                int size = getCount() - 1;
                for (int i = 0; i < size; i++) {
                    SelectableSelfStockGroupPo so = items.get(i);
                    if (!so.equals(item)) {
                        so.setGroupSelected(false);
                    }
                }
            }
            // Redraws the rows so the icons show the new flags.
            notifyDataSetChanged();
        }
    }

    public void setData(List<SelectableSelfStockGroupPo> data, boolean singleSelect) {
        this.singleSelect = singleSelect;
        // A null list is treated as empty, leaving items as an empty list rather than null.
        if (data == null) {
            data = new ArrayList<SelectableSelfStockGroupPo>();
        }
        int size = data.size();
        items = new ArrayList<SelectableSelfStockGroupPo>();
        for (int i = 0; i < size; i++) {
            SelectableSelfStockGroupPo item = data.get(i);
            if (item != null) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    /**
     * Returns the first flagged group the loop reaches, or null when none of the visited entries
     * is flagged.
     */
    public SelectableSelfStockGroupPo getSelectedItem() {
        int size = getCount() - 1;
        SelectableSelfStockGroupPo selected;
        for (int i = 0; i < size; i++) {
            selected = items.get(i);
            if (selected.isGroupSelected()) {
                return selected;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<SelectableSelfStockGroupPo>[] getChangedGroups(boolean b) {
        List<SelectableSelfStockGroupPo> add = null;
        List<SelectableSelfStockGroupPo> delete = null;
        SelectableSelfStockGroupPo defaultGroup = null;
        int size = getCount();
        for (int i = 0; i < size; i++) {
            SelectableSelfStockGroupPo so = items.get(i);
            if (so.getSelfStockGroupPo().isDefaultGroup()) {
                defaultGroup = so;
            }
            if (so.isGroupSelectedAtBeforeAction() != (so).isGroupSelected()) {
                if (so.isGroupSelected()) {
                    if (add == null) {
                        add = new ArrayList<SelectableSelfStockGroupPo>();
                    }
                    add.add(so);
                } else {
                    if (delete == null) {
                        delete = new ArrayList<SelectableSelfStockGroupPo>();
                    }
                    delete.add(so);
                }
            }
        }
        if (defaultGroup == null) {
            return null;
        }
        if (defaultGroup.isGroupSelectedAtBeforeAction() == defaultGroup.isGroupSelected()
                && !defaultGroup.isGroupSelected() && add != null) {
            add.add(defaultGroup);
        }
        return (List<SelectableSelfStockGroupPo>[]) new List[]{add, delete};

    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addListener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

}
