/*
 * Maps groups and their visible children onto one flat row index, so that a position can be traced
 * back to its group. updateGroupEnds must run first; until then getGroupForPosition answers group
 * 0. Each lookup also records whether the position was the last row of its group, which
 * isLastInGroup reads afterwards.
 */
package com.elveza.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 将分组及其子项映射为扁平位置，用于按位置查找所属分组
 */
public abstract class ExpandableFlatAdapter<G, C> extends BaseExpandableListAdapter {
	private List<G> groups;
	private List<List<C>> children;

	private ExpandStateChecker expandState;
	private int[] groupEnds;
	private boolean lastInGroup;

	public void setExpandState(ExpandStateChecker expandState) {
		this.expandState = expandState;
	}

	public interface ExpandStateChecker {
		boolean isGroupExpanded(int groupPosition);
	}

	/**
	 * 计算每组在扁平列表中的结束位置（累加），groupPosition 对应的组按切换后的展开状态计算
	 *
	 * @param groupPosition 即将切换展开状态的组
	 */
	public void updateGroupEnds(int groupPosition) {
		if (expandState == null) {
			return;
		}
		groupEnds = new int[groups.size()];

		int startTotal = 0;
		int endTotal = 0;
		for (int i = 0; i < groups.size(); i++) {
			// Example: child counts are 2, 3 and 1, groups 0 and 2 are expanded, and group 1 is
			// collapsed and about to expand (groupPosition 1). The rows are 1+2, 1+3 and 1+1, so
			// groupEnds is [3,7,9]. Position 6 then maps to group 1 and is its last row, while
			// positions outside 0..8 fall through to 0.
			if (i == groupPosition) {
				startTotal = expandState.isGroupExpanded(i) ? 0 : children.get(i).size();
			} else {
				startTotal = expandState.isGroupExpanded(i) ? children.get(i).size() : 0;
			}
			endTotal += startTotal + 1;
			groupEnds[i] = endTotal;
		}
	}

	public boolean isLastInGroup() {
		return lastInGroup;
	}

	public int getGroupForPosition(int realPosition) {
		if (groupEnds == null) {
			return 0;
		}
		for (int i = 0; i < groups.size(); i++) {
			int start = i == 0 ? 0 : groupEnds[i - 1];
			if (realPosition >= start && realPosition < groupEnds[i]) {
				lastInGroup = realPosition == groupEnds[i] - 1;
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	public abstract View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

	/**
	 * 吸顶的分组头，与列表中的分组项是同一个视图。
	 */
	public View getHeaderView(int groupPosition, boolean isExpanded, View convertView, EListView parent) {
		return getGroupItemView(groupPosition, isExpanded, convertView, parent);
	}
}
