/*
 * Lists stock names for navigation and colors the row at the selected index differently; -1 marks
 * none selected.
 */
package com.elveza.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

import java.util.List;

import skin.lib.SkinManager;

public class StockNavigationAdapter extends BaseAdapter {
	private List<Stock> stocks;
	
	private int selectedIndex = -1;
	
	public StockNavigationAdapter(List<Stock> stocks) {
		this.stocks = stocks;
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty.
		return stocks == null ? 0 : stocks.size();
	}	

	@Override
	public Object getItem(int position) {
		return stocks == null ? null : stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_stock_navigation, parent, false);
		}
		// The cast assumes the inflated item's root is a TextView.
		TextView textView = (TextView) convertView;
		textView.setText(stocks.get(position).getStockName());
		if (position == selectedIndex) {
			// The selected row uses a fixed skin color. Other rows get a color state list, so
			// their color follows the view's state.
			textView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_119));
		} else {
			textView.setTextColor(SkinManager.getInstance().getColorStateList(R.color.selector_normal_color66_1_selected_color119));
		}
		return convertView;
	}

	/**
	 * Refreshes the whole list so both the old and the new selected rows repaint.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}
	
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

}
