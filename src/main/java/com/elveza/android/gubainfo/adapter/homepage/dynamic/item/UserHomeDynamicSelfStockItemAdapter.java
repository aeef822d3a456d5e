/*
 * Binds one watch-list stock row with its name, its code, an optional margin-trading icon, the
 * days followed and the current price with its color. Tapping the row opens the stock's page and
 * passes along the whole watch-list taken from the context map. Text fields fall back to "--", and
 * each icon and color is set on every binding because rows are recycled.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.stock.util.SelfStockCodec;

import java.util.List;

/**
 * function: 他的动态-自选股数据条目
 *
 */
public class UserHomeDynamicSelfStockItemAdapter extends ItemViewAdapter<DynamicSelfStock> {

	@Override
	public void bindData(RecyclerViewHolder holder, DynamicSelfStock data, int position) {
		final Context mContext = holder.getContextMap().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
       // This raw List is not inspected here; it is passed unchanged to openStockActivity on
       // click.
       final List mSelfStockList = holder.getContextMap().get(UserHomeDynamicFragment.$SELFSTOCKLIST);

		final LinearLayout ll_self_stock = (LinearLayout) holder.findView(R.id.ll_self_stock);
		TextView tvStkName = (TextView)holder.findView(R.id.tv_stock_name); // 股票名字
		TextView tvStkCode= (TextView)holder.findView(R.id.tv_stock_code); // 股票代码
		TextView tvFocusDays = (TextView)holder.findView(R.id.tv_focus_days); // 关注天数
		TextView tvCurrentPrice = (TextView)holder.findView(R.id.tv_current_price); // 当前价格

		tvStkName.setText(data.getStockName() );
		tvStkCode.setText(data.getStockCode());

		//自选股列表也需要处理融资融券
		if(  data.isRong() ){
			Drawable rongImgDraw =  ResourceUtil.getDrawable(R.drawable.guba_rong);
			// The bounds must be set before setCompoundDrawables, or the icon has no size.
			rongImgDraw.setBounds(0,0,rongImgDraw.getMinimumWidth(),rongImgDraw.getMinimumHeight());
			tvStkCode.setCompoundDrawables(null, null, rongImgDraw, null);
		}else {
			tvStkCode.setCompoundDrawables( null,null,null,null);
		}

		tvFocusDays.setText(QAShowTextUtil.getText(data.getFocusDays(), "--"));
		tvCurrentPrice.setText(QAShowTextUtil.getText(data.getCurrentPrice(), "--"));

		// A color of 0 means none was given, so the neutral resource is used. Any other value is
		// passed to ResourceUtil.getColor as a color resource id.
		int  currentPriceColor = data.getCurrentPriceColor()==0 ? R.color.guba_equal_white : data.getCurrentPriceColor();
		tvCurrentPrice.setTextColor( ResourceUtil.getColor(currentPriceColor));


		ll_self_stock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The secu code is converted by SelfStockCodec into the local stock form before
				// the page is opened.
				String link =  SelfStockCodec.dealStockToLocal(data.getSecuCode());
				StartActivityUtils.openStockActivity(mContext,link ,data.getStockName(), mSelfStockList );
			}
		});
	}


	@Override
	protected int onGetLayoutId() {
		return R.layout.item_gb_dynamic_his_self_stock;
	}
}
