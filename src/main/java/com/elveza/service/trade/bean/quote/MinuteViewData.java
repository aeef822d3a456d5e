/*
 * Gathers what is needed to draw an intraday minute chart: reference prices, the parsed time-slot
 * rows with and without the auction part, running max/min pairs, axis labels and colors, and
 * drawing switches. Most of these are public fields that outside code reads and writes directly;
 * only some prices and the center-line settings go through getters and setters. The constructor
 * primes the three max/min pairs so that the first scanned value replaces them.
 */
package com.elveza.service.trade.bean.quote;

import android.graphics.Color;

import java.io.Serializable;

public class MinuteViewData implements Serializable {

	private long currentPrice;
	private long upPrice;
	private long downPrice;
	private long closePrice;
	private double gudong;

	public boolean isWaihui = false;
	private int position = 0;
	private String centerRate = "0.00%";// 中间参考线的开盘涨跌幅
	/**
	 * Starts at -1 rather than 0 until setOpenPrice stores a value.
	 */
	private int openPrice = -1;
	private int huGangTongFlag = 0;
	public boolean isFirstIn = true;

	/**
	 * Both tables start null and stay so until filled from outside this class.
	 */
	public long[][] data = null; // 存放分关解析的数据
	public long[][] dataWithJJ = null; // 存放分关+集合竞价合并后的数据
	public int length = 0; // 分关数据长度（不包含集合竞价）
	public int lengthWithJJ = 0;
	public int totalCntJJ = 0; // 集合竞价的时候的
	public String startTime = "";
	public String middleTime = "";
	public String endTime = "";
	/**
	 * 是否分关+集合竞价，中午午休分关或者其他情况时候为false
	 */
	public boolean isNotSymmetric = false;

	private int centerPriceColor = Color.GRAY;

	public boolean needPaintMinute = true;
	public boolean needPaintAvgLine = true;
	public boolean needPaintTPFlag = false;
	public boolean checkAmountWhenDrawMinLine = false;

	public boolean isGcOrR = false;

	public long max1 = 0;
	public long min1 = 0;

	public long max2 = 0;
	public long min2 = 0;

	public long max3 = 0;
	public long min3 = 0;

	public int type = 0;

	/**
	 * Each side has two levels, defaulting to rates 1.00% and 0.50% above the center and -0.50%
	 * and -1.00% below it, with prices shown as 0.00 until computed.
	 */
	public String[] upPrices = { "0.00", "0.00" };
	public String[] upRates = { "1.00%", "0.50%" };
	public String[] downPrices = { "0.00", "0.00" };
	public String[] downRates = { "-0.50%", "-1.00%" };
	public int[] upPriceColors = { Color.RED, Color.RED };
	/**
	 * Down colors are given as a raw ARGB int while up colors use Color.RED.
	 */
	public int[] downPriceColors = { 0xff00cc00, 0xff00cc00 };

	public int decLen = 0;// 价格有几位小数
	public int decLen2 = 0;// 成交量显示小数位
	private long centerPrice;
	private long limitPrice;
	private long topPrice;

	public float leftRate = 1.0f;



	public MinuteViewData() {

		// The maxima start at Integer.MIN_VALUE and the minima at Integer.MAX_VALUE, widened to
		// long, so any first sample within int range replaces both; if no sample is folded in,
		// each max stays below its min.
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;

		max2 = Integer.MIN_VALUE;
		min2 = Integer.MAX_VALUE;

		max3 = Integer.MIN_VALUE;
		min3 = Integer.MAX_VALUE;
	}

	public long getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(long currentPrice) {
		this.currentPrice = currentPrice;
	}

	public long getUpPrice() {
		return upPrice;
	}

	public void setUpPrice(long upPrice) {
		this.upPrice = upPrice;
	}

	public long getDownPrice() {
		return downPrice;
	}

	public void setDownPrice(long downPrice) {
		this.downPrice = downPrice;
	}

	public long getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(long closePrice) {
		this.closePrice = closePrice;
	}

	public double getGudong() {
		return gudong;
	}

	public void setGudong(double gudong) {
		this.gudong = gudong;
	}

	public int getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(int openPrice) {
		this.openPrice = openPrice;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getHuGangTongFlag() {
		return huGangTongFlag;
	}

	public void setHuGangTongFlag(int huGangTongFlag) {
		this.huGangTongFlag = huGangTongFlag;
	}

	public long getCenterPrice() {
		return centerPrice;
	}

	public void setCenterPrice(long centerPrice) {
		this.centerPrice = centerPrice;
	}

	public String getCenterRate() {
		return centerRate;
	}

	public void setCenterRate(String centerRate) {
		this.centerRate = centerRate;
	}

	public int getCenterPriceColor() {
		return centerPriceColor;
	}

	public void setCenterPriceColor(int centerPriceColor) {
		this.centerPriceColor = centerPriceColor;
	}

	public long getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(long limitPrice) {
		this.limitPrice = limitPrice;
	}

	public long getTopPrice() {
		return topPrice;
	}

	public void setTopPrice(long topPrice) {
		this.topPrice = topPrice;
	}
}
