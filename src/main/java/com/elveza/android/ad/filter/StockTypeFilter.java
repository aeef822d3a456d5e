/*
 * Filters ads by the class of the stock being shown. The code given at construction is classified
 * once. Each ad survives if it lists no stock types, or if that class is among its comma-separated
 * types.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.StockTypedAd;
import com.elveza.android.util.CollectionUtils;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按股票类型过滤广告
 */
public class StockTypeFilter< T extends StockTypedAd > implements AdFilter<T> {

	/**
	 * Holds the class of the constructor's code, one of "fund", "" or "other", and stays fixed for
	 * the filter's lifetime.
	 */
	private String stockType;

	/**
	 * @param code 股票的代码
	 */
	public StockTypeFilter(String code) {
		stockType = classifyStockType(code);
	}

	@Override
	public List<T> filter(List<T> items) {
		if(CollectionUtils.isEmpty(items))
			return items;

		List<T> filteredItems = new ArrayList<>();
		String validType = null;
		String[] types = null;
		for(T ad : items) {
			validType = ad.getStockTypes();
			// An ad with no type list applies to every stock and is always kept.
			if(TextUtils.isEmpty(validType)){
				filteredItems.add(ad);
			}else {
				// matchesStockType trims each token, so a list "fund, other" matches a filter
				// classified as "other".
				types = validType.split(",");
				if(matchesStockType(types)){
					filteredItems.add(ad);
				}
			}
		}
		return filteredItems;
	}

	private boolean matchesStockType(String[] stockTypes) {
		for(String stockType : stockTypes) {
			if(this.stockType.equals(stockType.trim())){
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断股票代码的类型:<br/>
	 * 在这个过滤器里关心的类型为: "fund"(基金), "", "other"(其他)
	 */
	public static String classifyStockType(String stockCode){
		// Checks run in order and the first hit wins, so a code passing the fund check is "fund"
		// even if a later check would also match. A code matching none of the checks falls through
		// to "other".
		if(StockMarketUtil.isMarketTypeGroupH(stockCode, -1))
			return "fund";

		if(StockMarketUtil.isLegacyCode(stockCode))
			return "";

		if(StockMarketUtil.isStandardCode(stockCode))
			return "";

		if(StockMarketUtil.isPrefixW(stockCode))
			return "";

		if(StockMarketUtil.isUsExchangeCode(stockCode))
			return "";

		return "other";
	}
}
