/*
 * Turns a Stock into the code used in requests: "" for null, the stock's request code by default,
 * its last three characters for a sector, and the raw request code again if any step throws.
 */
package com.elveza.android.news.content;

import com.elveza.stock.bean.Stock;

public class StockRequestCodes {

	public static String getStockRequestCode(Stock stock) {
		if (stock == null) {
			return "";
		}
		String request = "";
		request = stock.getRequestCode();
		try {
			if (stock.getStockCodeWithMarket().startsWith("")
					&& !stock.getStockCodeWithMarket().equals("")) {
				request = "";
			} else if (stock.getStockCodeWithMarket().startsWith("")) {
				request = "";
			} else if (stock.isBankuai()) {// 板块代码只取后三位
				// Example: "BK0477" gives "477"; a code shorter than three characters throws and
				// ends in the catch below.
				request = request.substring(request.length() - 3,
						request.length());
			}
		} catch (Exception e) {
			request = stock.getRequestCode();
		}
		return request;
	}
}
