/*
 * Binds a user's latest portfolio trade: the return rate colored by its sign, the ranking text,
 * the portfolio name and type label, the follower count, and the trade's time, direction, stock
 * and price. Missing text fields fall back to "----" through QAShowTextUtil.getText. Tapping the
 * stock name opens that stock's page. Tapping the row logs an event and starts the portfolio
 * screen built from its flag and account.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.DisplayFragmentUtil;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.portfolio.ZuheStockIntents;
import com.elveza.android.util.StringUtils;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.bean.DynamicRecentPosition;

import skin.lib.SkinManager;

/**
 * function: 他的动态-组合持仓数据
 *
 */
public class UserHomeDynamicRecentPositionItemAdapter extends ItemViewAdapter<DynamicRecentPosition> {

	@Override
	public void bindData(RecyclerViewHolder holder, DynamicRecentPosition data, int position) {
		// The Context is later cast to DsyActivity, so the value stored under this key must be
		// such an activity.
		final Context mContext = holder.getContextMap().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
		final  String otherUserId = holder.getContextMap().get(UserHomeDynamicFragment.$OTHERUSERID);

		final RelativeLayout ll_recent_position = (RelativeLayout) holder.findView(R.id.ll_recent_position); //最新持仓组合
		TextView tvRatio = (TextView)holder.findView(R.id.tvRate);  //收益率
		TextView tvBlkName = (TextView)holder.findView(R.id.tvBlkName); //涨幅榜 排行文案
		TextView tvZuheName = (TextView)holder.findView(R.id.tvZuheName);  //组合的名字
		TextView tvRealFlag = (TextView)holder.findView(R.id.tvRealFlag); //真实组合还是模拟组合
		TextView tvConCnt = (TextView)holder.findView(R.id.tvConcernCnt); //关注数
		TextView tvCjsj = (TextView)holder.findView(R.id.tvCjsj); //成交时间
		TextView tvMmbz = (TextView)holder.findView(R.id.tvMmbz); //买卖标志
		TextView tvStkName = (TextView)holder.findView(R.id.tvStkName); //股票名字
		TextView tvCjjg = (TextView)holder.findView(R.id.tvCjjg);  //成交价格


		// The neutral color applies only when the rate is empty. Otherwise the rate's first
		// character chooses between the down green and skin color 22.
		int defaultColor_Text = SkinManager.getInstance().getColor(R.color.guba_equal_white);
		if (StringUtils.isNotEmpty(data.getRate())) {
			defaultColor_Text = data.getRate().substring(0, 1).equals("") ? SkinManager.getInstance().getColor(R.color.guba_down_green) : SkinManager.getInstance().getColor(R.color.em_skin_color_22);
		}
		tvRatio.setText(QAShowTextUtil.getText(data.getRate() + "", "----"));
		tvRatio.setTextColor(defaultColor_Text);
		tvBlkName.setText(QAShowTextUtil.getText(data.getBlkName(), "----"));
		tvZuheName.setText(QAShowTextUtil.getText(data.getZuheName(), "----"));


		// Flag values 0, 1 and 2 each show a type label, and any other value hides the label;
		// every branch sets visibility because the view is recycled.
		if(data.getZuheflag() == 0){
			tvRealFlag.setVisibility(View.VISIBLE);
			tvRealFlag.setText(LocaleResources.getString(""));
		}else if(data.getZuheflag() ==1){
			tvRealFlag.setVisibility(View.VISIBLE);
			tvRealFlag.setText(LocaleResources.getString(""));
		}else if(data.getZuheflag() ==2){
			tvRealFlag.setVisibility(View.VISIBLE);
			tvRealFlag.setText(LocaleResources.getString(""));
		}else{
			tvRealFlag.setVisibility(View.GONE);
		}

		// The follower count is formatted by NumberFormatter.formatCount and followed by a fixed
		// suffix.
		tvConCnt.setText(  NumberFormatter.formatCount(data.getConcernCnt()) + LocaleResources.getString(""));
		tvCjsj.setText(  QAShowTextUtil.getText(data.getUpdateDate(), "----"));
		tvMmbz.setText(  QAShowTextUtil.getText(data.getMmbz(), "----"));
		tvStkName.setText(  QAShowTextUtil.getText(data.getStkName(), "----"));
		tvCjjg.setText(  QAShowTextUtil.getText(data.getCjjg(), "----"));

		// The cast throws ClassCastException if the context map holds a Context that is not a
		// DsyActivity.
		UserHomeHelper.ChangePage page = DisplayFragmentUtil.dataOf((DsyActivity) mContext).get(UserHomeHelper.$changePage);

		tvStkName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market code and the name of the traded stock identify the page to open.
				StartActivityUtils.openStockActivity(mContext, data.getStkMktCode(), data.getStkName());  // 跳转至股票详情
			}
		});

		ll_recent_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logged label depends on whether otherUserId is the signed-in user, as
				// UserHomeHelper.isMe decides.
				EMLogEvent.w(v, UserHomeHelper.isMe( otherUserId ) ?"":"");
				String zjzh = data.getZjzh();// 资金账号
				// The intent is built from the portfolio flag and the account from the data, then
				// started from the clicked view's context.
				Intent intent = ZuheStockIntents.createIntent(  data.getZuheflag(),   zjzh);
		  		v.getContext().startActivity(intent);
			}
		});




	}


	@Override
	protected int onGetLayoutId() {
		return R.layout.item_gb_dynamic_his_recent_position;
	}
}
