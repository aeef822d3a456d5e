/*
 * Backs an expandable list in which each group row shows a label with its server count, and each
 * child row shows one server, green when connected and dark gray otherwise. Labels keep the order
 * given to setGroups. The label list and the map stay in step because both are refilled together,
 * and every lookup by position goes from label index to label to server list. Rows are plain
 * TextViews built in code or reused from the convert view.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.server.ServerInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器分组列表的适配器：每组一个标签（组名与服务器数），组下逐行列出服务器地址，已连接的服务器以绿色显示。
 */
public class ServerGroupAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * An index in this list is the group position; groups maps each label to its servers.
     */
    private final List<String> labels = new ArrayList<>();
    private final Map<String, List<ServerInfo>> groups = new LinkedHashMap<>();

    public ServerGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * 以标签为键设置所有分组，按加入的顺序显示。
     */
    public void setGroups(Map<String, List<ServerInfo>> serverGroups) {
        labels.clear();
        groups.clear();
        for (Map.Entry<String, List<ServerInfo>> entry : serverGroups.entrySet()) {
            labels.add(entry.getKey());
            // Copies each list, so later changes to the caller's lists don't show until setGroups
            // or updateGroup runs again. Labels are unique because they come from map keys.
            groups.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        notifyDataSetChanged();
    }

    /**
     * 替换某个标签下的服务器列表；没有这个标签时不变。
     */
    public void updateGroup(String label, List<ServerInfo> servers) {
        if (groups.containsKey(label)) {
            // Replaces only labels that already exist, so the group count and group positions
            // never change here.
            groups.put(label, new ArrayList<>(servers));
        }
    }

    @Override
    public int getGroupCount() {
        return labels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects groupPosition to be in range; an index outside 0..getGroupCount()-1 throws from
        // List.get.
        return groups.get(labels.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return labels.get(groupPosition);
    }

    @Override
    public ServerInfo getChild(int groupPosition, int childPosition) {
        return groups.get(labels.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups; this matches hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private TextView reuse(View convertView, int paddingLeftDp, float textSizeSp) {
        // Reuses any recycled TextView. Padding and text size are set again on each call, so a
        // reused view always gets the values for this row.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Uses 8 dp for the top, right and bottom, truncated to pixels (22 px at density 2.75).
        // The left padding of 36 dp for groups and 48 dp for children indents children under their
        // group.
        int pad = (int) (8 * density);
        view.setPadding((int) (paddingLeftDp * density), pad, pad, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = reuse(convertView, 36, 16);
        view.setTextColor(Color.BLACK);
        view.setText(getGroup(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        TextView view = reuse(convertView, 48, 14);
        ServerInfo server = getChild(groupPosition, childPosition);
        view.setTextColor(server.isConnected() ? Color.rgb(0, 150, 0) : Color.DKGRAY);
        view.setText(server.toString());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
