/*
 * Binds a section header with a title, a middle text and a "more" text. The header at adapter
 * position 0 sits flush at the top, and every other header gets a 10dp top gap.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicSelfStockTitle;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * function: 他的动态-自选股数据
 *
 */
public class UserHomeDynamicSelfStockTitleAdapter extends ItemViewAdapter<DynamicSelfStockTitle> {
	/**
	 * The gap is converted from dp to pixels once, when the class loads.
	 */
	private static int marginTop = DensityUtil.dpToPx(10f);

	@Override
	public void bindData(RecyclerViewHolder holder, DynamicSelfStockTitle title, int position) {
		LinearLayout llDynamicTitle = (LinearLayout) holder.findView(R.id.ll_dynamic_title);
		// Both branches set the margins explicitly, because a recycled header moved to or from
		// position 0 would otherwise keep its old gap.
		if( position==0){ // 自选股列表的标题
			// The cast requires the header layout's root to be laid out directly by the
			// RecyclerView.
			RecyclerView.LayoutParams mlayoutParams = (RecyclerView.LayoutParams) llDynamicTitle.getLayoutParams();
			mlayoutParams.setMargins(0,0,0,0);
			llDynamicTitle.setLayoutParams(mlayoutParams);
		}else {
			RecyclerView.LayoutParams mlayoutParams = (RecyclerView.LayoutParams) llDynamicTitle.getLayoutParams();
			mlayoutParams.setMargins(0, marginTop,0,0);
			llDynamicTitle.setLayoutParams(mlayoutParams);
		}

		String strTitle = title.getTitle();
		String strTitleMiddle = title.getTitleMiddle();
		String strTitleMore = title.getTitleMore();

		TextView tvTitle= (TextView)holder.findView(R.id.text_dynamic_title );
		TextView tvTitleMiddle= (TextView)holder.findView(R.id.text_dynamic_title_middle );
		TextView tvTitleMore= (TextView)holder.findView(R.id.text_dynamic_title_more );

		tvTitle.setText(strTitle);
		tvTitleMiddle.setText(strTitleMiddle);
		tvTitleMore.setText(strTitleMore);

	}

	@Override
	protected int onGetLayoutId() {
		return R.layout.item_gb_dynamic_self_stock_title;
	}
}
