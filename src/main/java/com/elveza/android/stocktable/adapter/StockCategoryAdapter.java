/*
 * Drives an expandable list of stock category groups where each group has exactly one child row
 * holding all of its content. If a group has child groups, that row is a nested ExpandableListView
 * backed by a new StockCategoryAdapter over them, so the tree can nest further. Otherwise the row
 * is a grid of the group's categories. getChildType picks between the two layouts, and getChild
 * returns the matching array or list. Category taps in any grid, nested or not, reach the same
 * CategoryClickListener.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.android.stocktable.listener.CategoryClickListener;

import java.util.List;

public class StockCategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Type used when the group has child groups. Groups without them fall back to the base class
     * type, which is 0 for BaseExpandableListAdapter.
     */
    private final int childViewType = 1; // 含子分组的子项类型
    private StockCategoryGroup[] groups;
    private CategoryClickListener listener;

    public StockCategoryAdapter(StockCategoryGroup[] groups, CategoryClickListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1; // 直接把列表放在一个item中
    }

    public StockCategoryGroup getGroupItem(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        StockCategoryGroup g = getGroupItem(groupPosition);
        int childViewType = getChildType(groupPosition, childPosition);
        if (childViewType==this.childViewType) { // 子分组
            return g.getChildGroups();
        } else { // 分类网格
            return g.getCategories();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group has one child at position 0, so the id is groupPosition*1000; group 3 gives
        // 3000. The ids depend only on positions, which matches hasStableIds.
        return groupPosition*1000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The holder kept in the view's tag avoids repeated findViewById calls when a group row is
        // recycled.
        CategoryGroupHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_stock_category_group, parent, false);
            holder = new CategoryGroupHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (CategoryGroupHolder) convertView.getTag();
        }

        StockCategoryGroup g = groups[groupPosition];
        holder.nameView.setText(g.getGroupName());

        holder.iconView.setImageResource(isExpanded ? R.drawable.ic_fold_group : R.drawable.ic_unfold_group);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        int childViewType = getChildType(groupPosition, childPosition);
        if (childViewType==this.childViewType) { // 子分组
            // For this type getChild returns the group's child-group array, so the cast matches.
            StockCategoryGroup[] childGroups = (StockCategoryGroup[]) getChild(groupPosition, childPosition);

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_stock_category_child_group, parent, false);
                CategoryChildHolder holder = new CategoryChildHolder();
                holder.childListView = (ExpandableListView) convertView.findViewById(R.id.lv_child_group);
                convertView.setTag(holder);

                // The nested adapter shares this adapter's listener, which is how taps deep in the
                // tree reach the top-level caller.
                StockCategoryAdapter adapter = new StockCategoryAdapter(childGroups, listener);
                holder.childListView.setAdapter(adapter);
            }

        } else { // 分类网格
            final List<StockCategory> categories = (List<StockCategory>) getChild(groupPosition, childPosition);

            CategoryChildHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_stock_category_child, parent, false);
                holder = new CategoryChildHolder();
                holder.gridView = (GridView) convertView.findViewById(R.id.grid_view);
                convertView.setTag(holder);
            } else {
                holder = (CategoryChildHolder) convertView.getTag();
            }

            // A new grid adapter is set on every bind, so a recycled grid row shows the current
            // group's categories.
            CategoryItemAdapter adapter = new CategoryItemAdapter(categories);
            holder.gridView.setAdapter(adapter);

            // 分类点击事件
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The grid position indexes the same categories list the grid adapter was
                        // built from.
                        listener.onCategoryClick(categories.get(position));
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable themselves; clicks are handled by the inner grid or the
        // nested list.
        return false;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        StockCategoryGroup g = getGroupItem(groupPosition);
        // A non-null child-group array, even an empty one, selects the nested list layout.
        if (g.getChildGroups()!=null) {
            return childViewType;
        }
        return super.getChildType(groupPosition, childPosition);
    }

    private static class CategoryGroupHolder {
        TextView nameView;
        ImageView iconView;
    }

    private static class CategoryChildHolder {
        GridView gridView;
        ExpandableListView childListView;
    }

}
