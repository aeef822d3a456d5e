/*
 * Replaces stock names sent by hybrid code with localized names, looked up through
 * StockDataBaseHelper by code with the sent name as a fallback. The array form copies the list,
 * updates each entry's name in place when a non-empty localized name is found, and returns the
 * list. The single form returns whatever the lookup gives, even an empty value.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.hybrid.internal.api.app.contract.module.LocalizationHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContext;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地化响应
 */
public class LocalizationModule extends LocalizationHybridModule {
	private final HybridContext host;

	public LocalizationModule(HybridContext host) {
		this.host = host;
	}

	@Override
	public void getStockNameArray(GetStockNameArrayRequest request, Callback<GetStockNameArrayResponse> callback) {
		final GetStockNameArrayResponse response = new GetStockNameArrayResponse();
		final List<GetStockNameRequest> stockArray = request.stockArray;
		final List<GetStockNameRequest> result = new ArrayList<>();
		if (CollectionUtils.isEmpty(stockArray)) {
			// 空数组直接返回
			response.stockArray = result;
			callback.onSuccess(response);
		} else {
			// Only the list is copied; its elements are the request's own objects, so names are
			// overwritten on those same objects.
			result.addAll(stockArray);
			for (GetStockNameRequest itemRequest : result) {
				// Null entries stay in the result unchanged rather than being removed.
				if (itemRequest == null) {
					continue;
				}
				String stockName = StockDataBaseHelper.getInstance().getLangStockNameWithoutMarket(itemRequest.code, itemRequest.name);
				// An empty lookup result leaves the sent name, so unknown codes come back as they
				// were sent.
				if (StringUtils.isNotEmpty(stockName)) {
					itemRequest.name = stockName;
				}
			}
			response.stockArray = result;
			callback.onSuccess(response);
		}
	}

	@Override
	public void getStockName(GetStockNameRequest request, Callback<GetStockNameResponse> callback) {
		final GetStockNameResponse response = new GetStockNameResponse();
		// Unlike the array form, the lookup result is returned as it is, without falling back to
		// request.name when it is empty.
		String stockName = StockDataBaseHelper.getInstance().getLangStockNameWithoutMarket(request.code, request.name);
		response.name = stockName;
		callback.onSuccess(response);
	}
}
