/*
 * Drops the final character of a stock name when it ends with the checked suffix; a null name
 * throws.
 */
package com.elveza.android.gubainfo.network.util;

public  class StockNameUtils {
	
	/**
	 * 去掉股票名称的结尾字符
	 */
	public static String updateStockName(String str){
		return str.endsWith("")?str.substring(0, str.length()-1):str;
	}
	
}
