/*
 * Backs a draggable list of display-key configs, where each row shows a key name and a switch that
 * sets whether that key is displayed. DragListView calls canStartDrag, then onDragPosition as the
 * pointer moves, then onDragEnd. While dragItem is set, getView hides that row, and each hover
 * reorders the list through moveBefore and setItems. setItems rewrites sort indexes to match list
 * positions. getItemsSnapshot resets the click state of hidden keys and returns a shallow copy for
 * saving.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ViewUtils;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情个股自选明细表设置adapter
 */
public class DisplayKeyAdapter extends BaseAdapter implements DragListView.DragListener {
	protected LayoutInflater inflater;
	protected ArrayList<SelfDisplayKeyConfigPo> items;
	/**
	 * Written only by getCount, and used as the bound by the drag callbacks and moveBefore, so it
	 * lags items until the list view calls getCount again.
	 */
	public int itemCount;
	/**
	 * Non-null from canStartDrag until onDragEnd; getView draws the matching row invisible,
	 * leaving a gap where the item will drop.
	 */
	public SelfDisplayKeyConfigPo dragItem;
	/**
	 * Guards the list replacement in setItems and the loop in getItemsSnapshot; getItemAt and
	 * getView read items without it.
	 */
	private final Object lock = new Object();
	/**
	 * Set true when a switch flips or rows are reordered; nothing in this class resets it.
	 */
	public boolean modified = false;

	public DisplayKeyAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<SelfDisplayKeyConfigPo>();
	}

	@Override
	public int getCount() {
		itemCount = items != null ? items.size() : 0;
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public SelfDisplayKeyConfigPo getItemAt(int position) {
		return items.get(position);
	}

	public int getDragHandleId() {
		return R.id.drag_iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertViewTemp = convertView;
		if (convertViewTemp == null) {
			convertViewTemp = inflater.inflate(R.layout.item_self_stock_table_key_set, parent, false);
		}
		
		TextView keyName = (TextView) ViewUtils.findView(convertViewTemp, R.id.key_name_tv);
		final UISwitch uis = (UISwitch) ViewUtils.findView(convertViewTemp, R.id.display_switch);
		
		final SelfDisplayKeyConfigPo config =  getItemAt(position);
		// Rows are matched with equals; the dragged row is only hidden and its name and switch are
		// not rebound.
		if (null != dragItem && config.equals(dragItem)) {
			convertViewTemp.setVisibility(View.INVISIBLE);
		} else {
			convertViewTemp.setVisibility(View.VISIBLE);
			keyName.setText(config.getKeyName());
			uis.updateSwitchState(config.isDisplay());
			// Recycled rows get a fresh delegate on each bind, so the switch writes to the config
			// at this position, and the change lands directly on the object held in items.
			uis.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

				@Override
				public void onSwitchChanged(boolean isOn) {
					modified = true;
					config.setKeyDisplay(isOn);
				}
			});
			uis.setNotSwitch(false);
			View dragIv = ViewUtils.findView(convertViewTemp, R.id.drag_iv);
			dragIv.setVisibility(View.VISIBLE);
		}

		return convertViewTemp;
	}

	/* (non-Javadoc)
	 * @see com.elveza.android.ui.DragListView.DragListener#canStartDrag(int)
	 */
	@Override
	public boolean canStartDrag(int position) {
		if (position < 0)
			return false;
		if (position >= itemCount)
			return false;
		dragItem = items.get(position);
		// Refreshes the list so the newly dragged row is drawn invisible.
		notifyDataSetChanged();
		return true;
	}

	/* (non-Javadoc)
	 * @see com.elveza.android.ui.DragListView.DragListener#onDragPosition(int)
	 */
	@Override
	public void onDragPosition(int position) {
		if (position < 0)
			return;
		if (position >= itemCount)
			return;
		// The hovered row is passed as before and the dragged item as after, so the dragged item
		// takes the hovered slot.
		moveBefore(items.get(position), dragItem);
	}

	/* (non-Javadoc)
	 * @see com.elveza.android.ui.DragListView.DragListener#onDragEnd()
	 */
	@Override
	public void onDragEnd() {
		dragItem = null;
		notifyDataSetChanged();
	}

	/**
	 * 拖动之后要，在adapter里面移动数据
	 * @param before
	 * @param after
	 */
	public void moveBefore(SelfDisplayKeyConfigPo before, SelfDisplayKeyConfigPo after) {
		// Example: in [A,B,C,D], with before=B (index 1) and after=D (index 3), slot 1 gets D and
		// slots 2 to 3 take B and C, giving [A,D,B,C]. With before=C and after=A, slots 0 to 1
		// take B and C and slot 2 gets A, giving [B,C,A,D].
		if (before == null || after == null)
			return;
		modified = true;
		List<SelfDisplayKeyConfigPo> sourceTemp = new ArrayList<SelfDisplayKeyConfigPo>(itemCount);
		int afterIndex = -1;
		int beforeIndex = -1;
		for (int i = 0; i < itemCount; i++) {
			SelfDisplayKeyConfigPo tempItem = items.get(i);
			sourceTemp.add(i, tempItem);
			if (after.equals(tempItem)) {
				afterIndex = i;
			}
			if (before.equals(tempItem)) {
				beforeIndex = i;
			}
		}
		// If either item is not among the first itemCount rows, the list is left as it is.
		if (afterIndex == -1 || beforeIndex == -1) {
			return;
		}
		if (afterIndex > beforeIndex) {
			for (int j = beforeIndex; j <= afterIndex; j++) {
				if (j == beforeIndex) {
					sourceTemp.set(j, after);
				} else {
					sourceTemp.set(j, items.get(j - 1));
				}
			}
		} else if (afterIndex < beforeIndex) {
			for (int j = afterIndex + 1; j <= beforeIndex; j++) {
				sourceTemp.set(j - 1, items.get(j));
				if (j == beforeIndex) {
					sourceTemp.set(j, after);
				}
			}
		}
		
		// Passing false makes setItems renumber sort indexes to the new order.
		setItems(sourceTemp, false);
	}

	/**
	 * 使用list里面的数据，更新adapter里面的数据，并且调用notify
	 * **/
	public void setItems(List<SelfDisplayKeyConfigPo> source, boolean commit) {
		if (source == null) {
			return;
		}
		// With commit false, each non-null entry's sort index becomes its position, so [A,D,B,C]
		// gives D index 1. With commit true, the indexes already on the objects are kept.
		if (!commit) {
			int len = source.size();
			SelfDisplayKeyConfigPo tmp;
			for (int k = 0; k < len; k++) {
				tmp = source.get(k);
				if (tmp != null) {
					tmp.setSortIndex(k);
				}
			}
		}
		synchronized (lock) {
			items.clear();
			items.addAll(source);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取item数据list的浅拷贝
	 **/
	public List<SelfDisplayKeyConfigPo> getItemsSnapshot() {
		synchronized (lock) {
			//未显示项的点击状态设置为默认模式
			int len = items.size();
			SelfDisplayKeyConfigPo tmp;
			for (int k = 0; k < len; k++) {
				tmp = items.get(k);
				// This mutates the shared config objects, so the reset also shows in the adapter's
				// own rows, not only in the returned copy.
				if (tmp != null && !tmp.isDisplay()) {
					tmp.setClickState(0);
				}
			}
			return (List<SelfDisplayKeyConfigPo>) items.clone();
		}
	}

}
