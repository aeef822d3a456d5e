/*
 * Binds each nine-grid entry like the guide grid, with an icon, a name, and a tap that opens the
 * link and logs a non-empty buried point, plus a message badge. The badge normally shows the
 * item's subscript. For the entry whose code is hk_newstocks, it shows the stock count stored by
 * updateStockCount.
 */
package com.elveza.android.trade.index.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.home.bean.TradeIndexNinePalace;
import com.elveza.service.market.bean.ipo.NewStocksResp;

import java.util.List;

import skin.lib.SkinManager;

public class TradeIndexJggAdapter extends SimpleRecyclerAdapter {
	/**
	 * One count for the whole adapter, 0 until updateStockCount runs.
	 */
	private int stockCount;

	@Override
	public void onFillItemView(CommonViewHolder holder, Object data, int position) {
		bindJggItem(holder, (TradeIndexNinePalace.PalaceItem) data, position);
	}

	@Override
	public int onGetItemLayoutId() {
		return R.layout.td_index_jgg_item;
	}

	public void bindJggItem(CommonViewHolder holder, TradeIndexNinePalace.PalaceItem item, int position) {
		ImageView iv_icon = (ImageView) holder.findView(R.id.iv_icon);
		TextView iv_name = (TextView) holder.findView(R.id.iv_name);
		MessageIconView miv_message = (MessageIconView) holder.findView(R.id.miv_message);
		int resId = SkinManager.getInstance().getId(LocaleResources.getResourceId(R.drawable.ic_jgg_edge_default));
		ImageLoader.load(item.getCurrentTheme(), iv_icon, resId);
		iv_name.setText(item.getName());
		miv_message.setMessageText(item.getSubScript());
		// With 3 stocks the badge reads 3 and is visible, and with 0 it is set to GONE; other
		// entries never have their badge visibility changed here.
		if (TextUtils.equals("hk_newstocks", item.getCode())) {
			miv_message.setMessageText(String.valueOf(stockCount));
			miv_message.setVisibility(stockCount > 0 ? View.VISIBLE : View.GONE);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BrowserUtil.openUrl(holder.itemView.getContext(), item.getLink());
				if (StringUtils.isNotEmpty(item.getBuriedPoint())) {
					EMLogEvent.w(view, item.getBuriedPoint());
				}
			}
		});
	}

    public void updateStockCount(List<NewStocksResp.Stock> stocks) {
        // A null list counts as 0, and notifyDataSetChanged rebinds every row so the badge shows
        // the new count.
        stockCount = stocks == null ? 0 : stocks.size();
        notifyDataSetChanged();
    }
}
