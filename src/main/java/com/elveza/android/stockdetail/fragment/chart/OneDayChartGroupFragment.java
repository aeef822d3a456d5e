/*
 * Lays out a one-day chart group: the main one-day chart fragment, an optional queue fragment
 * (broker queue or buy/sell queue) and an optional buy/sell-and-deal fragment, each in its own
 * container. onBindStock is the central step: it decides which children are shown, sizes the quote
 * container, and pushes orientation, mode, tag suffix and the shared config holder into the
 * children before binding the stock. A bind that arrives before onCreateView has created the main
 * child is remembered in pendingBind and replayed from onActivityCreated. Activation, inactivation
 * and chart-mode changes are forwarded to the children.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartConfigHolder;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Stock;

public class OneDayChartGroupFragment extends ChartFragment {
	private ViewGroup rootView;
	private ViewGroup quoteContainer;
	private ViewGroup chartContainer;
	private ViewGroup queueContainer;
	private ViewGroup buySellContainer;
	private Stock stock;

	private StockItemBaseFragment oneDayChartFragment;
	private StockItemBaseFragment queueChartFragment;
	private StockItemBaseFragment buySellChartFragment;
	private boolean portraitOrientation;
	private ChartFragment.ChartMode chartMode = ChartFragment.ChartMode.MAIN_CHART;
	private boolean pendingBind = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_one_day_chart_group, null);
		quoteContainer = (ViewGroup) rootView.findViewById(R.id.one_day_quote_container);
		chartContainer = (ViewGroup) rootView.findViewById(R.id.one_day_chart_container);
		queueContainer = (ViewGroup) rootView.findViewById(R.id.queue_chart_container);
		buySellContainer = (ViewGroup) rootView.findViewById(R.id.buy_sell_and_deal_detail_chart_container);

		oneDayChartFragment = (StockItemBaseFragment)showOrCreateFragment(R.id.one_day_chart_container, OneDayChartFragment.class,
				"OneDayChartFragment");
		// Returning true consumes every touch that reaches the root view itself, so it is not
		// passed on to the parent.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replays a bind that onBindStock deferred because the main child did not exist yet.
		if (pendingBind && stock != null) {
			onBindStock(stock);
		}
	}

	/**
	 * Also stores getChartMode() into chartMode, which onBindStock then forwards to the children,
	 * so it must run before that forwarding. Portrait gives match-parent for
	 * SELF_STOCK_LAND_CHART, the compare height for both compare modes, the expanded height minus
	 * 80dp when the stock has buy/sell data, and otherwise the main height; landscape always gives
	 * match-parent. Example: portrait MAIN_CHART with buy/sell data, an expanded height of 900px
	 * and density 3 gives 900 - 240 = 660px.
	 */
	private int computeChartHeight(Stock stock, boolean portraitOrientation) {
		chartMode = getChartMode();
		if (portraitOrientation) {
			if (chartMode == ChartMode.SELF_STOCK_LAND_CHART) {
				return ViewGroup.LayoutParams.MATCH_PARENT;
			}
			if (chartMode == ChartFragment.ChartMode.COMPARE_CHART_NO2 || chartMode == ChartFragment.ChartMode.COMPARE_CHART_NO1) {
				return StockChartGroupFragment.compareChartHeight;
			}
			if (StockQuotaUtil.hasBuySellData(stock)) {
				return StockChartGroupFragment.expandedChartHeight + getQueueOffset();
			}
			return StockChartGroupFragment.mainChartHeight;
		}
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected void onBindStock(Stock stock) {
		this.stock = stock;
		// Before onCreateView the main child is null, so the bind is only recorded.
		if (oneDayChartFragment == null) {
			pendingBind = true;
			return;
		}
		pendingBind = false;
		// If the fragment is not attached, the bind is dropped with pendingBind already cleared;
		// rebindStock can replay it later.
		if (!isAdded()) {
			return;
		}
		// A new buy/deal fragment is created on every bind; the previous one is kept only so it
		// can be hidden when the new stock has no buy/sell data.
		StockItemBaseFragment oldBuySellChartFragment = buySellChartFragment;
		buySellChartFragment = (StockItemBaseFragment)BuyDealFragmentFactory.createBuyDealFragment(stock, getChildFragmentManager(),
																				R.id.buy_sell_and_deal_detail_chart_container);
		String orientationValue = (String) getParameter("KEY_CHART_ORIENTATION_TYPE");
		portraitOrientation = "CHART_ORIENTATION_PORTRAIT".equals(orientationValue);
		String tag = getParameter("REQS_TAG_SUFFIX", "");

		setGroupHeight(quoteContainer, computeChartHeight(this.stock, portraitOrientation));// 分时图动态高度（除五档外）

		// Children share this group's config holder unless they already have one; getConfigHolder
		// creates it on first use.
		if (((ChartFragment) oneDayChartFragment).getConfigHolder() == null) {
			((ChartFragment) oneDayChartFragment).setChartConfig(getConfigHolder());
		}
		oneDayChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", orientationValue);
		((ChartFragment) oneDayChartFragment).setChartMode(chartMode);
		oneDayChartFragment.setParameter("REQS_TAG_SUFFIX", tag);
		oneDayChartFragment.bindStock(stock);

		if (StockQuotaUtil.hasBuySellData(stock)) {
			resetGroupHeight(queueContainer);// 队列高度初始化
			if (isBrokerQueueEnabled()) {
				// 经纪商队列
				queueChartFragment = (StockItemBaseFragment)showOrCreateFragment(R.id.queue_chart_container,
						BrokerQueueChartFragment.class, "BrokerQueueChartFragment");
				setGroupHeight(quoteContainer, computeChartHeight(this.stock, portraitOrientation));// 分时图动态高度（除五档外）
			} else {
				queueChartFragment = (StockItemBaseFragment)showOrCreateFragment(R.id.queue_chart_container,
						BuySellQueueChartFragment.class, "BuySellQueueFragment");
			}
			queueChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", orientationValue);
			queueChartFragment.bindStock(stock);

			ChartFragment queueChart = (ChartFragment) queueChartFragment;
			if (queueChart.getConfigHolder() == null) {
				queueChart.setChartConfig(getConfigHolder());
			}
			// The queue is shown only in portrait MAIN_CHART mode and hidden otherwise.
			if (portraitOrientation && chartMode == ChartFragment.ChartMode.MAIN_CHART) {
				queueContainer.setVisibility(View.VISIBLE);
			} else {
				queueContainer.setVisibility(View.GONE);
			}

		} else {
			queueContainer.setVisibility(View.GONE);
			if (queueChartFragment != null) {
				((ChartFragment) queueChartFragment).hideChart();
			}
		}

		if (StockQuotaUtil.hasBuySellData(stock) && buySellChartFragment != null) {
			buySellChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", orientationValue);
			((ChartFragment) buySellChartFragment).setChartMode(chartMode);
			buySellChartFragment.setParameter("REQS_TAG_SUFFIX", tag);
			buySellChartFragment.bindStock(stock);
			ViewGroup.LayoutParams layoutParams = buySellContainer.getLayoutParams();
			// The buy/sell column gets a fixed width of 102dp converted to pixels.
			layoutParams.width = DensityUtil.dpToPx(102.0F);
			buySellContainer.setLayoutParams(layoutParams);
			buySellContainer.setVisibility(View.VISIBLE);
			ChartFragment buySellChart = (ChartFragment) buySellChartFragment;
			if (buySellChart.getConfigHolder() == null) {
				buySellChart.setChartConfig(getConfigHolder());
			}
		} else {

			// Without buy/sell data the container is hidden, and it is the previous fragment's
			// chart that gets hidden, not the newly created one.
			buySellContainer.setVisibility(View.GONE);
			if (oldBuySellChartFragment != null) {
				((ChartFragment) oldBuySellChartFragment).hideChart();
			}
		}

	}

	@Override
	public ChartConfigHolder getConfigHolder() {
		// Created lazily and stored, so repeated calls return the same holder and every child
		// given it shares one configuration.
		ChartConfigHolder configHolder = super.getConfigHolder();
		if (configHolder == null) {
			configHolder = new ChartConfigHolder();
			setChartConfig(configHolder);
		}
		return configHolder;
	}

	@Override
	protected void onInactivate() {
		if (oneDayChartFragment != null) {
			oneDayChartFragment.inactivate();
		}
		if (queueChartFragment != null) {
			queueChartFragment.inactivate();
		}
		if (buySellChartFragment != null) {
			buySellChartFragment.inactivate();
		}
	}

	@Override
	protected void onActivate() {
		// Nothing is activated until a stock has been set.
		if (getStock() == null)
			return;

		if (oneDayChartFragment != null) {
			oneDayChartFragment.activate();
		}
		if (queueChartFragment != null) {
			queueChartFragment.activate();
		}
		if (buySellChartFragment != null) {
			buySellChartFragment.activate();
		}
	}

	@Override
	protected void onChartModeChanged(ChartMode oldMode, ChartMode newMode) {
		super.onChartModeChanged(oldMode, newMode);
		// Only COMPARE_CHART_NO1 and MAIN_CHART change the layout; other modes are just forwarded
		// to the children. MAIN_CHART adds the 80dp quota band when more than one quota is
		// configured.
		if (newMode == ChartMode.COMPARE_CHART_NO1) {
			if (StockQuotaUtil.hasBuySellData(getStock())) {
				queueContainer.setVisibility(View.GONE);
			}
			setGroupHeight(quoteContainer, StockChartGroupFragment.compareChartHeight);
		} else if (newMode == ChartMode.MAIN_CHART) {
			updateQuotaHeight(StockQuotaUtil.getMinuteConfig().getQuotaNum() > 1);
			if (StockQuotaUtil.hasBuySellData(getStock())) {
				queueContainer.setVisibility(View.VISIBLE);
			}
		}
		if (oneDayChartFragment != null) {
			((ChartFragment) oneDayChartFragment).switchChartMode(newMode);
		}
		// Children whose containers are hidden do not receive the mode switch.
		if (queueChartFragment != null && queueContainer.getVisibility() == View.VISIBLE) {
			((ChartFragment) queueChartFragment).switchChartMode(newMode);
		}
		if (buySellChartFragment != null && buySellContainer.getVisibility() == View.VISIBLE) {
			((ChartFragment) buySellChartFragment).switchChartMode(newMode);
		}
	}

	// Applies the height only when it differs from the current one.
	private void setGroupHeight(ViewGroup quoteContainer, int quoteHeight) {
		if (quoteContainer != null) {
			ViewGroup.LayoutParams params = quoteContainer.getLayoutParams();
			if (params.height != quoteHeight) {
				params.height = quoteHeight;
				quoteContainer.setLayoutParams(params);
			}
		}
	}

	/**
	 * The broker queue wraps its content; the buy/sell queue gets a fixed 80dp.
	 */
	private void resetGroupHeight(ViewGroup originContainer) {
		if (originContainer != null) {
			ViewGroup.LayoutParams params = originContainer.getLayoutParams();
			if (isBrokerQueueEnabled()) {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				originContainer.setLayoutParams(params);
			} else {
				params.height = DensityUtil.dpToPx(80.0F);
				originContainer.setLayoutParams(params);
			}
		}
	}

	public void setCoverStock(Stock coverStock) {
		if (oneDayChartFragment != null) {
			// The tag suffix is switched to -cover before the cover stock is shown, and it stays
			// that way until a later bind sets it again.
			oneDayChartFragment.setParameter("REQS_TAG_SUFFIX", "-cover");
			((OneDayChartFragment)oneDayChartFragment).showCoverStock(coverStock);
		}

	}

	public void updateQuotaHeight(boolean quotaDraw) {
		// Example: a 600px base height with quotaDraw set, at density 3, becomes 600 + 240 =
		// 840px.
		int quoteHeight = computeChartHeight(this.stock, portraitOrientation);// 分时图动态高度
		if (quotaDraw) {
			quoteHeight += DensityUtil.dpToPx(80f);
		}
		setGroupHeight(quoteContainer, quoteHeight);
	}

	// 经纪商队列
	private boolean isBrokerQueueEnabled() {
		// Requires a bound stock, isGangGu true and the permission check passing; the same result
		// also decides the queue height in resetGroupHeight.
		return stock != null && stock.isGangGu() && PermissionManager2.hasHKOrLandIPPermission();
	}

	private int getQueueOffset() {
		// The value is negative, so adding it to the expanded height shrinks the chart by 80dp.
		return -DensityUtil.dpToPx(80.0F);
	}

	/**
	 * 重新设置股票
	 */
	public void rebindStock() {
		// Does nothing until a stock has been bound at least once.
		if (stock != null) {
			onBindStock(stock);
		}
	}
}
