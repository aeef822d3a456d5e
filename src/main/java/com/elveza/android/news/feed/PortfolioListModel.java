/*
 * Loads a paged portfolio list from MyNewsApi, twenty items per page, through PagedListModel. A
 * refresh requests page 1 with the flag true. Load-more pre-increments pageNumber and passes the
 * flag false. parseResult appends to dataList and decides whether paging continues, and
 * onRequestFailed undoes the increment.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.mynews.api.MyNewsApi;
import com.elveza.service.news.bean.PortfolioData;
import com.elveza.service.news.bean.PortfolioResult;

import java.util.List;

/**
 * 从用户的自选股的列表(动态列表)
 */
public class PortfolioListModel extends PagedListModel {

	private final int defaultPageSize = 20;
	private int pageSize = defaultPageSize;
	protected int pageNumber = 1;
	/**
	 * Total page count from the last response; only parseResult reads it.
	 */
	private int pageCount;

	@Override
	protected boolean fillListData(Object data, boolean isRefresh) {
		return parseResult((PortfolioResult) data, isRefresh);
	}

	public PortfolioListModel(boolean immediate, DataListener dataCallback) {
		super(immediate, dataCallback);
	}

	@Override
	protected ConnectRequest buildRequest() {
		pageNumber = 1;
		return MyNewsApi.getInstance().requestPortfolio(pageNumber, pageSize, true);
	}

	@Override
	protected ConnectRequest buildMoreRequest() {
		return MyNewsApi.getInstance().requestPortfolio(++pageNumber, pageSize, false);
	}

	protected boolean parseResult(PortfolioResult result, boolean isRefresh) {
		if (isRefresh) {
			dataList.clear();
		}
		List<PortfolioData> newList = result.getDatas();
		if (newList == null) { // No items.
			return false;
		}
		pageCount = result.getPageCount();
		dataList.addAll(result.getDatas());
		// Paging continues only when this page was full and the server reports pages beyond it;
		// page 3 of 3 with 20 items stops.
		return result.getDatas().size() >= pageSize && pageNumber < pageCount;
	}


	@Override
	protected void onRequestFailed(boolean isRefresh) {
		super.onRequestFailed(isRefresh);
		// A failure on page 4 steps back to 3 so a retry asks for 4 again.
		if (isRefresh || pageNumber < 2)
			pageNumber = 1;
		else
			pageNumber--;
	}

}
