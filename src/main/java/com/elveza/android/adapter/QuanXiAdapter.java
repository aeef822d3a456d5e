/*
 * Renders QuanXi entries as a vertical timeline of rows. Each row has a date, a message, a marker
 * icon and connecting lines above and below. The adapter also listens to a ContentView's scroll
 * position: the row at that position gets the filled marker, and the list repaints on each change.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.ContentView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.bean.QuanXi;

import java.util.List;

public class QuanXiAdapter extends BaseAdapter implements ContentView.ScrollPositionListener{
	/**
	 * A value of -1 selects no row.
	 */
	private int selectedIndex = -1;
	/**
	 * Held by reference, not copied, so the caller's changes show on the next refresh.
	 */
	private List<QuanXi> items;
	private String placeholder = "";
	private Context context;
	public QuanXiAdapter(Context context, List<QuanXi> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		RowHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the item layout root's params are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_qx, null);
			holder = new RowHolder();
			holder.keyView = (TextView) convertView.findViewById(R.id.tv_key);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
			holder.bottomLine = convertView.findViewById(R.id.line_down);
			holder.topLine = convertView.findViewById(R.id.line_up);
			holder.iconView = convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else{
			holder = (RowHolder)convertView.getTag();
		}
		
		holder.keyView.setText(items.get(position).getShowDate());
		holder.keyView.setTextColor(ResourceUtil.getColor(R.color.quanxi_blue));
		holder.valueView.setText(items.get(position).getRightMessage());
		holder.valueView.setTextColor(ResourceUtil.getColor(R.color.quanxi_text));
		// The end lines are hidden. With 3 rows, row 0 hides its top line, row 2 hides its bottom
		// line and row 1 shows both; a single row hides both.
		holder.topLine.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
		holder.bottomLine.setVisibility(position==getCount()-1?View.INVISIBLE:View.VISIBLE);
		// Both branches set the icon, so a recycled row never keeps a stale marker.
		if (position == selectedIndex) {
			holder.iconView.setBackgroundDrawable(ResourceUtil
					.getDrawable(R.drawable.circle_solid));
		} else {
			holder.iconView.setBackgroundDrawable(ResourceUtil
					.getDrawable(R.drawable.ciecle));
		}
		holder.bottomLine.setBackgroundColor(ResourceUtil.getColor(R.color.quanxi_blue));
		holder.topLine.setBackgroundColor(ResourceUtil.getColor(R.color.quanxi_blue));
		return convertView;
	}

	@Override
	public void onPositionChanged(int pos) {
		selectedIndex = pos;
		// A full refresh is needed so the previously selected row loses its filled marker.
		notifyDataSetChanged();
	}
	
	public void setSelectedIndexSilently(int index) {
		// Does not refresh; the new marker appears at the next redraw.
		this.selectedIndex = index;
	}
	static class RowHolder {
		private TextView keyView , valueView;
		View bottomLine , topLine;
		View iconView;
	}

}
