/*
 * Shows the user's followed indexes as a row of tabs, each a block with price, change and percent,
 * followed by one trailing tab that holds a "more" button and a "settings" button. Selecting an
 * index tab expands a pager of minute charts for that index, and selecting the same tab again
 * folds it. loadIndexTabs builds both the tabs and the chart pages from the same list, so tab i
 * and page i always refer to the same index. While the pager is folded, refreshPanelState polls
 * two index quotes and merges their rise/flat/fall counts into riseFallBar; while it is open,
 * RiseFallData events for the current index feed the bar instead. A main-thread ticker queries
 * fluctuations every ten minutes while the pager is visible, and the fold state is saved in
 * onPause and read back when the tabs are rebuilt.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p2206.IndexQuoteRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.stocktable.activity.EditConcernedIndexActivity;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.HSIndexPagerAdapter;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.category.IndexCategories;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.category.TabLayoutHelper;
import com.elveza.android.stocktable.ui.fragment.decision.data.api.FluctuationApi;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.DateQueryResult;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationEvent;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationItem;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView.IndexData;
import com.elveza.android.stocktable.ui.view.RiseFallBar;
import com.elveza.android.stocktable.ui.view.RiseFallBar.RiseFallData;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Activity state comes from QuoteTabBaseFragment through isActive and setActive, which this class
 * overrides to drive the current chart, the index list request and the ticker.
 */
public class QuoteHSIndexFragment extends QuoteTabBaseFragment {

	private RiseFallBar riseFallBar;
	private TabLayout tabLayout;
	private View vpContainer;
	private ViewPager viewPager;
	private TextView flucTimeView;
	private TextView flucContentView;
	private final int mode = 1;
	/**
	 * Only a FluctuationEvent whose requestId equals this value updates the fluctuation text. Each
	 * new query overwrites it, so a late reply to an older query is dropped.
	 */
	private int fluctuationId = Integer.MIN_VALUE;
	/**
	 * Bound to the main looper, so timeTicker and everything it calls run on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	// 异动时间ticker
	private Runnable timeTicker = new Runnable() {
		@Override
		public void run() {
			SimpleDateFormat sdf = new SimpleDateFormat("");
			String date = sdf.format(Calendar.getInstance().getTime());
			// The query result arrives later as a FluctuationEvent handled by
			// onEvent(FluctuationEvent).
			queryFluctuation(date);
			// The ticker reschedules itself 10 * 60000 = 600000 ms ahead, so it keeps repeating
			// until stopTicker removes it from mainHandler.
			mainHandler.postDelayed(this, 10 * 60000);
		}
	};

	/**
	 * Latest counts from the first index quote job. This field and szData persist across callbacks
	 * so that each job's reply can be merged with the other job's last reply.
	 */
	private RiseFallData shData = new RiseFallData();
	private RiseFallData szData = new RiseFallData();
	/**
	 * Filled at construction and then reloaded in place by loadIndexTabs. The same list instance
	 * is shared by the tap handler, onEvent and requestIndexList, and its order defines both tab
	 * order and page order.
	 */
	private List<IndexCategory> indexCategories = StockTablePrefs.loadConcernedIndexes();
	/**
	 * One chart fragment per index, in the same order as indexCategories. The pager adapter is
	 * created with this list.
	 */
	private ArrayList<SelfStockMinuteChartFragment> chartFragments = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy. Both onEvent methods depend on this
		// registration.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_quote_hs_index,container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView can be null if onCreateView produced no view; without a view there is nothing to
		// bind.
		View view = getView();
		if (view == null) {
			return;
		}
		initViews(view);

		// This must run after initViews, because it uses tabLayout and viewPager.
		loadIndexTabs();
	}

	private void initViews(View view) {
		riseFallBar = view.findViewById(R.id.rise_fall_bar);
		final ImageView scrollRightIcon = (ImageView) view.findViewById(R.id.iv_scroll_right);
		tabLayout = (TabLayout) view.findViewById(R.id.tab_index);
		// Screen width minus 20dp, for example 1080 - 60 = 1020 px when 20dp is 60 px. Each tab is
		// then capped at 340 px, so about three tabs fit on screen.
		final int availWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(20);
		TabLayoutHelper.setTabMaxWidth(tabLayout, availWidth / 3);

		final View scrollContainer = view.findViewById(R.id.fl_iv_container);
		scrollContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow scrolls the tabs right by one full visible width per click.
				tabLayout.smoothScrollBy(availWidth, 0);
			}
		});
		tabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// canScrollHorizontally(1) is false once the tab strip has reached its right end;
				// the arrow is then disabled and its icon dimmed to 0.3 alpha.
				if (!tabLayout.canScrollHorizontally(1)) {
					scrollContainer.setEnabled(false);
					scrollRightIcon.setAlpha(0.3f);
				} else {
					scrollContainer.setEnabled(true);
					scrollRightIcon.setAlpha(1.0f);
				}
			}
		});
		tabLayout.addOnTabSelectedListener(tabSelectedListener);
		setupTabDivider();

		vpContainer = view.findViewById(R.id.ll_vp_container);
		View fluctuationView = view.findViewById(R.id.ll_fluctuation);
		fluctuationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), FluctuationActivity.class);
				QuoteHSIndexFragment.this.startActivity(intent);
			}
		});
		flucTimeView = view.findViewById(R.id.tv_fluc_time);
		flucContentView = view.findViewById(R.id.tv_fluc_content);
		viewPager = view.findViewById(R.id.index_vp);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			// Only a single tap makes onTouchEvent return true here, so onTouch consumes taps and
			// returns false for swipes, leaving paging to the ViewPager.
			private GestureDetector gestureDetector = new GestureDetector(AppContextHolder.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}
			});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					int position = viewPager.getCurrentItem();
					// The stock list is built from every followed index in order, so the stock
					// screen can move between neighbours. The current page index is also the index
					// into that list.
					NearStockManager clt = NearStockManager.newInstance();
					for (IndexCategory category : indexCategories) {
						clt.add(category.getCodeWithMarket(), category.getName());
					}
					clt.setCurrentPosition(position);
					com.elveza.stock.bean.Stock st = clt.getStockAt(position);
					openStockActivity(clt, st);
					EMLogEvent.w(tabLayout, "");
					return true;
				} else {
					return false;
				}
			}
		});
		// When the user swipes between pages, pageListener keeps the selected tab in step with the
		// page.
		viewPager.addOnPageChangeListener(pageListener);
	}

	private void setupTabDivider() {
		// This expects the TabLayout's first child to be the LinearLayout that holds the tab
		// views. The divider is drawn between tabs with 12dp padding.
		LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
		linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		linearLayout.setDividerDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_tab_index_divider));
		linearLayout.setDividerPadding(DensityUtil.dpToPx(12));
	}

	/**
	 * Rebuilds everything from the saved index list: one chart fragment and one HSIndexBlockView
	 * tab per index, then a trailing button tab. The tab count is therefore the index count plus
	 * one. It runs from onActivityCreated and again after the edit screen returns RESULT_OK.
	 */
	private void loadIndexTabs() {
		// The list is cleared and refilled instead of replaced, so every holder of this instance
		// sees the new indexes.
		indexCategories.clear();
		indexCategories.addAll(StockTablePrefs.loadConcernedIndexes());
		chartFragments.clear();
		List<Stock> stocks = new ArrayList<>(indexCategories.size());
		for (IndexCategory indexCategory : indexCategories) {
			final Stock stock = new Stock(indexCategory.getCodeWithMarket(), indexCategory.getName());
			stocks.add(stock);
			SelfStockMinuteChartFragment f = new SelfStockMinuteChartFragment();
			f.setRiseFallEventEnabled(true);
			f.setVolumeVisible(true);
			chartFragments.add(f);
		}

		// The adapter is created only on the first call. Later reloads keep it and pass the new
		// stocks through updateStocks.
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			adapter = new HSIndexPagerAdapter(getChildFragmentManager(),chartFragments);
			viewPager.setAdapter(adapter);
		}
		if(adapter instanceof HSIndexPagerAdapter){
			((HSIndexPagerAdapter) adapter).updateStocks(stocks);
		}
		tabLayout.removeAllTabs();

		for (IndexCategory indexCategory : indexCategories) {
			TabLayout.Tab tab = tabLayout.newTab();
			HSIndexBlockView view = new HSIndexBlockView(getContext());
			view.setPadding(0, DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(12));
			IndexData data = new IndexData();
			data.setTitle(indexCategory.getName());
			data.setSubtitle(indexCategory.getCodeWithMarket());
			view.setIndexData(data);
			tab.setCustomView(view);
			// Passing false adds the tab without selecting it, so building the tabs does not
			// trigger onTabSelected.
			tabLayout.addTab(tab, false);
		}
		// This trailing tab holds the two buttons. isLastTab ignores it on select and reselect,
		// and updateIndexBlocks skips it because its view is not an HSIndexBlockView.
		TabLayout.Tab tab = tabLayout.newTab();
		LinearLayout containerLayout = new LinearLayout(getContext());
		containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		containerLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView view = new TextView(getContext());
		view.setWidth(DensityUtil.dpToPx(40));
		view.setPadding(0, 0, DensityUtil.dpToPx(10), 0);
		view.setText(LocaleResources.getString(""));
		view.setTextSize(13);
		view.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.ic_index_more), null, null);
		view.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), QuoteListActivity.class);
				intent.putExtra("target_path", "/hsindex");
				QuoteHSIndexFragment.this.startActivity(intent);
				EMLogEvent.w(tabLayout, "");
			}
		});
		TextView view1 = new TextView(getContext());
		view1.setWidth(DensityUtil.dpToPx(40));
		view1.setPadding(DensityUtil.dpToPx(10), 0, 0, 0);
		view1.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.ic_index_setting), null, null);
		view1.setText(LocaleResources.getString(""));
		view1.setTextSize(13);
		view1.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
		view1.setGravity(Gravity.CENTER);
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), EditConcernedIndexActivity.class);
				// Request code 1 is matched in onActivityResult, which rebuilds the tabs after a
				// successful edit.
				QuoteHSIndexFragment.this.startActivityForResult(intent, 1);
				EMLogEvent.w(tabLayout, "");
			}
		});
		containerLayout.addView(view);
		containerLayout.addView(view1);
		tab.setCustomView(containerLayout);
		tabLayout.addTab(tab, false);

		// Selecting tab 0 goes through onTabSelected, which shows the pager and starts the ticker.
		// If the saved state is folded, no tab is selected here.
		if (!StockTablePrefs.isIndexFolded()) {
			final TabLayout.Tab tab0 = tabLayout.getTabAt(0);
			if (tab0 != null) {
				tab0.select();
			}
		}
	}

	private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// The last tab only hosts buttons, so it never selects a page or changes the pager.
			if (isLastTab(tab)) {
				return;
			}
			// 清除其它tab indicator状态
			for (int i = 0; i < tabLayout.getTabCount(); i++) {
				TabLayout.Tab t = tabLayout.getTabAt(i);
				if (t != null) {
					View view = t.getCustomView();
					if (view instanceof HSIndexBlockView) {
						HSIndexBlockView v = (HSIndexBlockView) view;
						if (v.isIndicatorOn()) {
							v.setIndicatorOn(false);
							view.invalidate();
						}
					}
				}
			}

			// After the loop above, only the newly selected tab shows its indicator.
			View view = tab.getCustomView();
			if (view instanceof HSIndexBlockView) {
				HSIndexBlockView v = (HSIndexBlockView) view;
				v.setIndicatorOn(true);
				view.invalidate();
			}
			// The ticker starts only on the switch from hidden to visible. startTicker posts an
			// immediate query, so restarting it on every tab change would re-query each time.
			if (vpContainer.getVisibility() != View.VISIBLE) {
				toggleTicker(true);
			}
			vpContainer.setVisibility(View.VISIBLE);
			// Tab positions equal page positions because both are built from indexCategories.
			// Passing false jumps to the page without animation.
			viewPager.setCurrentItem(tab.getPosition(), false);
			// With the pager now visible, this takes the minute-chart branch and reactivates the
			// current chart.
			refreshPanelState();
			EMLogEvent.w(tabLayout,  "");
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
			if (isLastTab(tab)) {
				return;
			}
			// Reselecting toggles the fold. For example, a visible pager becomes GONE, the ticker
			// stops, the indicator turns off, and refreshPanelState then starts the rise/fall
			// polling jobs.
			boolean visible = vpContainer.getVisibility() == View.VISIBLE;
			vpContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
			toggleTicker(!visible);
			View view = tab.getCustomView();
			if (view instanceof HSIndexBlockView) {
				HSIndexBlockView v = (HSIndexBlockView) view;
				v.setIndicatorOn(vpContainer.getVisibility() == View.VISIBLE);
				view.invalidate();
			}
			refreshPanelState();
			EMLogEvent.w(tabLayout,  vpContainer.getVisibility() == View.VISIBLE ? "" : "");
		}

		private boolean isLastTab(TabLayout.Tab tab) {
			return tab.getPosition() == tabLayout.getTabCount() - 1;
		}
	};

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab row in step with swipes.
			TabLayout.Tab tab = tabLayout.getTabAt(position);
			if (tab != null) {
				// Calling select on a tab that is already selected would reach onTabReselected and
				// fold the pager, so that case is skipped.
				if(!tab.isSelected()){
					tab.select();
				}
				View view = tab.getCustomView();
				if (view instanceof HSIndexBlockView) {
					view.setSelected(true);
					view.invalidate();
				}
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 > 1:更新涨跌统计
	 *
	 * @param data
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(RiseFallData data) {
		// Runs on the posting thread, which is why it uses postInvalidateData. Data is applied
		// only while the pager is open and only if its code matches the index on the current page.
		// The catch also covers a page position that is outside indexCategories.
		try {
			if (vpContainer == null || vpContainer.getVisibility() != View.VISIBLE) return;
			if (data == null) return;

			int position = viewPager.getCurrentItem();
			IndexCategory currentCategory = indexCategories.get(position);
			if(!currentCategory.getCodeWithMarket().equals(data.getCode())){
				return;
			}
			riseFallBar.postInvalidateData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 > 2:异动更新
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FluctuationEvent event) {
		// Delivered on the main thread (ThreadMode.MAIN), so the text views can be changed
		// directly.
		if (event == null) {
			return;
		}
		try {
			if (event.requestId == fluctuationId) {
				updateFluctuationText(event);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@UiThread
	private void updateFluctuationText(FluctuationEvent event) {
		// Failed events and other payload types leave the text unchanged. Only the first item of
		// the list is shown. An empty or null list replaces the content with a fixed string and
		// leaves the time as it was.
		if (event.success && event.data instanceof DateQueryResult) {
			DateQueryResult result = (DateQueryResult) event.data;
			List<FluctuationItem> list = result.getDateInfo().getItems();
			if (list != null && list.size() > 0) {
				FluctuationItem item = list.get(0);
				if (flucTimeView != null && flucContentView != null) {
					flucTimeView.setText(item.getTime());
					flucContentView.setText(item.getTitle());
				}
			} else {
				if (flucContentView != null) {
					flucContentView.setText(LocaleResources.getString(""));
				}
			}
		}
	}

	@Override
	public void reSkin(SkinTheme theme) {
		super.reSkin(theme);
		if (tabLayout != null) {
			TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 2);
			if (tab != null && tab.getCustomView() instanceof TextView) {
				((TextView) tab.getCustomView()).setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
				((TextView) tab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.ic_index_more), null, null);
			}
			tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
			if (tab != null && tab.getCustomView() instanceof TextView) {
				((TextView) tab.getCustomView()).setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
				((TextView) tab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.ic_index_setting), null, null);
			}
			// Reapplies the divider drawable so it is taken from the current skin.
			setupTabDivider();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the active state on resume, which restarts the data requests and the ticker
		// through setActive.
		if (isActive() && getUserVisibleHint()) {
			setActive(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ticker stops whenever the fragment pauses. It is restarted through setActive or by a
		// tab selection.
		stopTicker();
		// The saved flag is read by loadIndexTabs to decide whether to auto-select the first tab.
		StockTablePrefs.setIndexFolded(vpContainer.getVisibility() != View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);

		// Only the chart on the current page is switched. The bounds check covers a pager whose
		// chart list is empty or not yet rebuilt.
		if (viewPager != null) {
			int position = viewPager.getCurrentItem();
			if (position < 0 || position >= chartFragments.size()) {
				return;
			}
			SelfStockMinuteChartFragment fragment = chartFragments.get(position);
			if (fragment != null && fragment.isAdded()) {
				fragment.setActive(active);
			}
		}
		// When active, refreshAll runs and the ticker starts only if the pager is open; any other
		// case stops the ticker.
		if (active && isAdded()) {
			refreshAll();
			if (vpContainer != null && vpContainer.getVisibility() == View.VISIBLE) {
				startTicker();
			}
		} else {
			stopTicker();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used when opening EditConcernedIndexActivity.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			loadIndexTabs();
		}
	}

	private void toggleTicker(boolean start) {
		if (start) {
			startTicker();
		} else {
			stopTicker();
		}
	}

	/**
	 * Updates the tab blocks through requestIndexList, then either the rise/fall bar or the chart,
	 * depending on the fold state.
	 */
	private void refreshAll() {
		// update index tabs
		requestIndexList();

		// update rise&fall data
		refreshPanelState();
	}

	private void startTicker() {
		// Removing the callback first leaves at most one pending ticker. post then runs it at
		// once, and it repeats every ten minutes after that.
		mainHandler.removeCallbacks(timeTicker);
		mainHandler.post(timeTicker);
	}

	private void stopTicker() {
		mainHandler.removeCallbacks(timeTicker);
	}

	private void queryFluctuation(String date) {
		if (TextUtils.isEmpty(date)) {
			return;
		}
		// Only the id is kept here; the data comes back through the FluctuationEvent subscriber.
		fluctuationId = FluctuationApi.getInstance().query(date, true).requestId;
	}

	/**
	 * When folded, this deactivates the current chart and starts two looping socket jobs that feed
	 * riseFallBar. When open, it restarts the current chart instead.
	 */
	private void refreshPanelState(){
		if (vpContainer != null && vpContainer.getVisibility() != View.VISIBLE) {
			int position = viewPager.getCurrentItem();
			SelfStockMinuteChartFragment fragment = chartFragments.get(position);
			if (fragment != null && fragment.isAdded()) {
				fragment.inactivate();
			}
			// Rise Fall bar 数据更新
			final DataBundle params = new DataBundle();
			// The code comes from IndexCategories.category1, not from the user's list, so the bar
			// always covers the same index.
			params.put(IndexQuoteRequest.KEY_CODE, IndexCategories.category1.getCodeWithMarket());
			// The loop reports dead once the pager becomes visible or the view is gone, which ends
			// the polling when the panel expands.
			LoopJob.Life loopLife = new LoopJob.Life() {
				@Override
				protected void onBegin(LoopJob loopJob) {

				}

				@Override
				protected void onEnd(LoopJob loopJob) {

				}

				@Override
				public State getState(LoopJob loopJob) {
					return (vpContainer == null || vpContainer.getVisibility() == View.VISIBLE ? State.STATE_DEAD : State.STATE_ALIVE);
				}
			};
			String name = "QuoteHSIndexFragment_P2206_Index_SH";
			SocketJobBuilder.create(new IndexQuoteRequest(), name)
					.request(params)
					.build()
					.bindTo(this)
					.bindTo(new FragmentLife(this))
					.life(MarketHoursLife.usMarket)
					.life(loopLife)
					.onSuccess(new JobCallback() {
						@Override
						public void run(Job job) {
							DataBundle result = job.getResponse();

							// The three counts are unboxed from the response and stored in shData,
							// then merged with the last szData.
							Short fall = result.get(IndexQuoteRequest.KEY_DOWN_COUNT);
							Short flat = result.get(IndexQuoteRequest.KEY_FLAT_COUNT);
							Short rise = result.get(IndexQuoteRequest.KEY_UP_COUNT);
							shData.setFall(fall.shortValue());
							shData.setFlat(flat.shortValue());
							shData.setRise(rise.shortValue());
							mergeAndPost(shData, szData);
						}
					})
					.onFail(new JobCallback() {
						@Override
						public void run(Job job) {
							Logger.logError("QuoteHSIndexFragment", "request indexData onFail 5068.");
						}
					})
					.build().execute();

			// The second job is the same except that it queries IndexCategories.category2 and
			// writes szData.
			params.put(IndexQuoteRequest.KEY_CODE, IndexCategories.category2.getCodeWithMarket());
			name = "QuoteHSIndexFragment_P2206_Index_SZ";
			SocketJobBuilder.create(new IndexQuoteRequest(), name)
					.request(params)
					.build()
					.bindTo(this)
					.bindTo(new FragmentLife(this))
					.life(MarketHoursLife.usMarket)
					.life(loopLife)
					.onSuccess(new JobCallback() {
						@Override
						public void run(Job job) {
							DataBundle result = job.getResponse();

							Short fall = result.get(IndexQuoteRequest.KEY_DOWN_COUNT);
							Short flat = result.get(IndexQuoteRequest.KEY_FLAT_COUNT);
							Short rise = result.get(IndexQuoteRequest.KEY_UP_COUNT);
							szData.setFall(fall.shortValue());
							szData.setFlat(flat.shortValue());
							szData.setRise(rise.shortValue());
							mergeAndPost(shData, szData);
						}
					})
					.onFail(new JobCallback() {
						@Override
						public void run(Job job) {
							Logger.logError("QuoteHSIndexFragment", "request indexData onFail 5068.");
						}
					})
					.build().execute();
		}else{ // Minute Chart

			if (viewPager == null) {
				return;
			}
			int position = viewPager.getCurrentItem();
			if (position < 0 || position >= chartFragments.size()) {
				return;
			}
			SelfStockMinuteChartFragment fragment = chartFragments.get(position);
			if (fragment != null && fragment.isAdded()) {
				// Calling inactivate and then setActive(true) restarts the chart for the current
				// page.
				fragment.inactivate();
				fragment.setActive(true);
			}
		}
	}

	/**
	 * Nothing is posted while either index's total count is zero, so the bar waits until both jobs
	 * have data. Example: sh 1000/50/800 and sz 1200/60/1100 give rise 2200, flat 110, fall 1900.
	 */
	private void mergeAndPost(RiseFallData shData, RiseFallData szData) {
		int shTotal = shData.getRise() + shData.getFlat() + shData.getFall();
		if (shTotal == 0) {
			return;
		}
		int szTotal = szData.getRise() + szData.getFlat() + szData.getFall();
		if (szTotal == 0) {
			return;
		}
		RiseFallData data = new RiseFallData();
		data.setRise(shData.getRise() + szData.getRise());
		data.setFlat(shData.getFlat() + szData.getFlat());
		data.setFall(shData.getFall() + szData.getFall());
		if (riseFallBar != null) {
			riseFallBar.postInvalidateData(data);
		}
	}

	/**
	 * Requests rows for every followed index, in list order, with IN_COUNT set to the number of
	 * codes. updateIndexBlocks treats row i as belonging to tab i.
	 */
	private void requestIndexList() {
		final String codes[] = new String[indexCategories.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = indexCategories.get(i).getCodeWithMarket();
		}
		DataBundle params = new DataBundle();
		params.put(NeipanRankRequest.KEY_START, 0);
		params.put(NeipanRankRequest.REQ_LIMIT, 0);
		params.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
		params.put(NeipanRankRequest.KEY_FILTER, (short) 0);
		params.put(NeipanRankRequest.SORT_TYPE, SortType.DESC);
		params.put(NeipanRankRequest.SORT_FIELD, (short) 0);
		params.put(NeipanRankRequest.IN_COUNT, (short) codes.length);
		params.put(NeipanRankRequest.FIELDS, new SocketField[]{
				NeipanRankRequest.FIELD_CODE,    // 0:股票代码
				NeipanRankRequest.FIELD_NAME,    // 1:股票名称
				NeipanRankRequest.FIELD_STATUS,
				NeipanRankRequest.FIELD_CHANGE,  // 3:涨跌
				NeipanRankRequest.FIELD_PERCENT, // 4:涨跌幅
		});
		params.put(NeipanRankRequest.CODES, codes);
		String name = "QuoteHSIndexFragment_P5068_Index";
		SocketJobBuilder.create(new NeipanRankRequest(), name)
				.request(params)
				.build()
				.bindTo(this)
				.bindTo(new FragmentLife(this))
				.life(MarketHoursLife.usMarket)
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataBundle result = job.getResponse();
						List<DataBundle> rows = result.get(NeipanRankRequest.RESULT_LIST);
						// The rows are passed to updateIndexBlocks, which fills the tab blocks.
						updateIndexBlocks(rows);
					}
				})
				.onFail(new JobCallback() {
					@Override
					public void run(Job job) {
						Logger.logError("QuoteHSIndexFragment", "request indexData onFail 5068.");
					}
				})
				.build().execute();
	}

	private void updateIndexBlocks(List<DataBundle> rows) {
		// A null or empty result leaves the tab blocks unchanged.
		if (rows == null || rows.size() == 0) {
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			DataBundle row = rows.get(i);
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				View view = tab.getCustomView();
				// Rows whose tab is missing or is the trailing button tab are skipped.
				if (view instanceof HSIndexBlockView) {
					String code = row.get(NeipanRankRequest.FIELD_CODE);
					String name = row.get(NeipanRankRequest.FIELD_NAME);
					Integer status = row.get(NeipanRankRequest.FIELD_STATUS);
					Integer change = row.get(NeipanRankRequest.FIELD_CHANGE);
					Integer percent = row.get(NeipanRankRequest.FIELD_PERCENT);
					short decimals = row.get(NeipanRankRequest.FIELD_DECIMALS); // 精度

					// When status is 0, price, change and percent all show the placeholder;
					// otherwise the values are formatted with the row's decimal count.
					String priceStr = (status == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatPrice(status, decimals, decimals));
					String changeStr = (status == 0 ? DataFormatter.PLACEHOLDER : PriceFormatter.formatPriceWithSign(change, decimals, decimals, true));
					// The percent is always formatted with two decimals.
					String percentStr = (status == 0 ? DataFormatter.PLACEHOLDER : PriceFormatter.formatPercentWithSign(percent, 2, 2));

					IndexData data = new IndexData();
					data.setTitle(name);
					data.setSubtitle(code);
					data.setBottomValue(changeStr);
					data.setTopValue(priceStr);
					data.setExtra(percentStr);
					// The raw change is passed along with the text, so the block view gets its
					// signed value directly.
					data.setChange(change);

					HSIndexBlockView view2 = (HSIndexBlockView) view;
					view2.setIndexData(data);
					view.postInvalidate();
				}
			}
		}
	}

	private void openStockActivity(NearStockManager clt, com.elveza.stock.bean.Stock st) {
		// The stock screen opens only for a stock that has both a code and a name.
		if (st == null || StringUtils.isEmpty(st.getCode()) || StringUtils.isEmpty(st.getStockName())) {
			return;
		}
		Intent intent = new Intent();
		// The activity is named by class name, and it receives the tapped stock together with the
		// neighbour list.
		intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", st);
		bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", clt);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (tabLayout != null) {
			// Recomputes the tab width cap after a configuration change such as rotation, using
			// the same formula as initViews.
			int availWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(20);
			TabLayoutHelper.setTabMaxWidth(tabLayout, availWidth / 3);
		}
	}
}
