/*
 * Shows each string of the list as the text of one qualification row.
 */
package com.elveza.android.trade.index.adapter;

import com.elveza.android.trade.R;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

public class TradeIndexQualificationAdapter extends SimpleRecyclerAdapter {
	@Override
	public void onFillItemView(CommonViewHolder holder, Object data, int position) {
		// Data items must be Strings; anything else throws ClassCastException.
		String item = (String) data;
		bindQualification(holder, item, position);
	}

	@Override
	public int onGetItemLayoutId() {
		return R.layout.td_index_qualification_item;
	}

	public void bindQualification(CommonViewHolder holder, String data, int position) {
		holder.setText2(R.id.tv_qualification_name, data);
	}
}
