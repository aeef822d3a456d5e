/*
 * Lists stocks for one trend type, read as an int extra from the Intent, under a title chosen by
 * that type. The nested controller builds two FormTrendList models, one constructed with true and
 * one with false. Both start with the same type, an empty market and flag 0, and both are
 * registered with the request-model manager. A sort-tab click copies the chosen column code and
 * direction into both models and re-requests the first. The title bar's refresh button refreshes
 * only the visible rows while the list is idle. Tapping a row opens stock detail with every listed
 * stock added to a NearStockManager.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.base.StockPickListBase;
import com.elveza.android.stockpick.list.FormTrendList;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;
import com.elveza.service.bean.FormTrend;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class FormTrendActivity extends StockPickDsyActivity {
	private RefreshableTitleBar titleBar;
	private FormTrendListController listController;
	private int formType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stkpick_activity_hk_list);
		
		// Defaults to 0 when the extra is missing, which getTitleByType maps to its first case.
		// formType must be set here, before the controller is created, because both model
		// factories read it.
		this.formType = getIntent().getIntExtra("", 0);
		this.titleBar = (RefreshableTitleBar) findViewById(R.id.title_bar);
		this.titleBar.setTitleText(getTitleByType(this.formType));
		this.titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.titleBar.setOnRefreshListener(new RefreshableTitleBar.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// only refresh while the list is not scrolling
				if (listController.getRecyclerView().getScrollState() == 0) {
					if (!listController.refreshVisibleRows(true)) {
						titleBar.resumeState();
					}
				} else {
					titleBar.resumeState();
				}
			}
		});
		
		this.listController = new FormTrendListController();
		// initialize fills sortTitleBar and sortItems, which the sort click and list callbacks
		// read, so it runs before loadData.
		this.listController.initialize(findViewById(R.id.rl_content));
		this.listController.loadData();
	}

	/**
	 * Types 0 to 5 each map to a localized string; any other value gives a null title.
	 */
	private static String getTitleByType(int type) {
		switch (type) {
			case 0:
				return LocaleResources.getString("");
			case 1:
				return LocaleResources.getString("");
			case 2:
				return LocaleResources.getString("");
			case 3:
				return LocaleResources.getString("");
			case 4:
				return LocaleResources.getString("");
			case 5:
				return LocaleResources.getString("");
			default:
				return null;
		}
	}
	
	private class FormTrendListController extends StockPickListBase implements SortableTitleBar.OnTabItemClickListener {
		private SortableTitleBar sortTitleBar;
		private List<SortableTitleBar.TabItem> sortItems;
		
		@Override
		public void initialize(View rootView) {
			super.initialize(rootView);
			this.sortTitleBar = (SortableTitleBar) rootView.findViewById(R.id.tb_sortable);
			this.sortItems = SortableTitleBarColumns.buildSimpleColumns(this.sortTitleBar);
			this.sortTitleBar.setOnTabItemClickListener(this);
		}

		@Override
		public void onItemSelected(SortableTitleBar.TabItem tabItem, int state) {
			// An empty code means the tab has no mapped column, and the click is ignored without
			// touching the models.
			String sectorCode = SortableTitleBarColumns.findTitle(this.sortItems, tabItem);
			if (TextUtils.isEmpty(sectorCode)) {
				return;
			}
			
			int sort;
			// Indicator state 2 gives flag 0; every other state gives flag 1. For example, state 1
			// sends flag 1 to both models.
			if (state == 2) {
				sort = 0;
			} else {
				sort = 1;
			}

			FormTrendList requestModel = (FormTrendList) getListRequestModel();
			requestModel.setMarket(sectorCode);
			requestModel.setFlag(sort);

			// The secondary model gets the same market and flag, so both models stay on the same
			// sort. Only the primary model is requested after resetList.
			FormTrendList displayModel = (FormTrendList) getSecondaryRequestModel();
			displayModel.setMarket(sectorCode);
			displayModel.setFlag(sort);

			resetList();
			requestModel.request();
		}

		@Override
		public DataBaseRecyclerAdapter onCreateAdapter() {
			return createListAdapter();
		}

		@Override
		public PagedListModel onCreateAndRegisterModel(DataListener listener) {
			return createCachedRequestModel(listener);
		}

		@Override
		protected PagedListModel onCreateSecondaryModel(DataListener listener) {
			return createRemoteRequestModel(listener);
		}
		
		/**
		 * The model constructed with true is the list model; the one constructed with false is the
		 * secondary model. Apart from that flag, the two start out the same.
		 */
		public FormTrendList createCachedRequestModel(DataListener listener) {
			FormTrendList requestModel = new FormTrendList(true, listener);
			requestModel.setTrendType(formType);
			requestModel.setMarket("");
			requestModel.setFlag(0);
			getReqModelManager().register(requestModel);
			
			return requestModel;
		}
		
		protected FormTrendList createRemoteRequestModel(DataListener listener) {
			FormTrendList requestModel = new FormTrendList(false, listener);
			requestModel.setTrendType(formType);
			requestModel.setMarket("");
			requestModel.setFlag(0);
			getReqModelManager().register(requestModel);
			
			return requestModel;
		}

		public FormTrendListAdapter createListAdapter() {
			return new FormTrendListAdapter();
		}

		/**
		 * The first argument is stored as the page index and the second as the page size, whatever
		 * the parameter names say.
		 */
		@Override
		protected void setSecondaryPage(final int column, final int order) {
			((FormTrendList)this.mSecondaryRequestModel).setPageIndex(column);
    		((FormTrendList)this.mSecondaryRequestModel).setPageSize(order);
		}

		@Override
		protected int getSecondaryPageIndex() {
			return ((FormTrendList)this.mSecondaryRequestModel).getPageIndex();
		}

		@Override
		protected String getFooterNoDataTip() {
			// Fills the localized footer text with the entry time held by the primary list model.
			return String.format(LocaleResources.getString(""), ((FormTrendList) this.mListRequestModel).getEntryTime());
		}

		@Override
		public void onListRequestSuccess(boolean isRefresh, boolean isForced, boolean isEmpty) {
			// Re-applies the indicator for the tab and state currently selected on the sort bar.
			this.sortTitleBar.setIndicatorState(this.sortTitleBar.getCurrentItem(), this.sortTitleBar.getCurrentState());
		}

		@Override
		public void onListRequestNoData() {
			// On no data, and on error below, the sort bar returns to the last item and indicator
			// state that loaded successfully. This keeps the shown sort matching the rows still in
			// the list.
			restoreSortSelection();
		}

		@Override
		public void onListRequestError(int resultCode, String reason, boolean isEmpty) {
			restoreSortSelection();
		}
		
		@Override
		public void onRequestSuccess(boolean isRefresh, boolean isForced, boolean isEmpty) {
			titleBar.resumeState();
		}

		@Override
		public void onRequestNoData() {
			titleBar.resumeState();
		}
		
		@Override
		public void onRequestError(int i, String msg, boolean isRefresh) {
			titleBar.resumeState();
		}
		
		private void restoreSortSelection() {
			this.sortTitleBar.setSpecifyItemSelected(
					this.sortTitleBar.getLastSuccessItem(), this.sortTitleBar.getLastSuccessIndicatorState());
		}
		
		/**
		 * With the secondary list disabled and the footer tip enabled, the no-data footer built
		 * above is what the list shows at its end.
		 */
		@Override
		protected boolean isSecondaryListEnabled() {
			return false;
		}
		
		@Override
		protected boolean showFooterNoDataTip() {
			return true;
		}
		
	}

	/**
	 * Binds FormTrend rows and opens stock detail on a tap, using the position stored as the row
	 * view's tag.
	 */
	private static final class FormTrendListAdapter extends SimpleRecyclerAdapter {
		@Override
		public void onFillItemView(CommonViewHolder holder, Object model, int i) {
			bindItemView(holder, (FormTrend) model, i);
		}
		
		@Override
		public int onGetItemLayoutId() {
			return R.layout.stkpick_item_form_trend;
		}
		
		@Override
		public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
			
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tagObject = v.getTag();
					// The Integer tag is set in bindItemView. It holds the position from the last
					// bind, which also indexes getDataList.
					if (tagObject != null && tagObject instanceof Integer) {
						int position = (int) tagObject;
						NearStockManager nearStockManager = NearStockManager.newInstance();
						List<FormTrend> list = getDataList();
						int count = list.size();
						// All rows go into the manager in list order, and the tapped index becomes
						// the current one. For example, tapping the third of five rows gives
						// position 2 within five stocks.
						for (int i = 0; i < count; i++) {
							FormTrend trend = list.get(i);
							nearStockManager.add(trend.getCodeWithMarket(), trend.getName());
						}
						nearStockManager.setCurrentPosition(position);
						FormTrend trend = list.get(position);
						Stock currentStock = new Stock(trend.getCodeWithMarket(), trend.getName());
						StockPickNavigator.openStockDetail(v.getContext(), nearStockManager, currentStock);
					}
				}
			});
			
			return viewHolder;
		}
		
		public void bindItemView(CommonViewHolder holder, FormTrend data, int position) {
			SimpleScaleTextView tvStockName = (SimpleScaleTextView) holder.findView(R.id.tv_stock_name);
			tvStockName.setText(data.getName());
			
			SimpleScaleTextView tvCodeWithMarket = (SimpleScaleTextView) holder.findView(R.id.tv_stock_code);
			tvCodeWithMarket.setText(data.getSecurityCode());
			
			SimpleScaleTextView tvPrice = (SimpleScaleTextView) holder.findView(R.id.tv_current_price);
			// An empty price shows the placeholder but still takes the colour chosen from the
			// change value below.
			if (TextUtils.isEmpty(data.getNew())) {
				tvPrice.setText(PriceFormatter.PLACEHOLDER);
			} else {
				tvPrice.setText(data.getNew());
			}
			
			String chgText = data.getZdf();
			int color;
			SimpleScaleTextView chg = (SimpleScaleTextView) holder.findView(R.id.tv_increase_rate);
			// With no change value, both price and change use the default colour; otherwise
			// StockColors picks a colour from the change text.
			if (TextUtils.isEmpty(chgText)) {
				chg.setText(PriceFormatter.PLACEHOLDER);
				color = StockColors.getDefaultColor();
			} else {
				chg.setText(chgText + "");
				color = StockColors.getColorForValue(chgText);
			}
			
			tvPrice.setTextColor(color);
			chg.setTextColor(color);
			
			// The click listener reads this tag; without it, taps are ignored.
			holder.itemView.setTag(position);
		}
	}
}
