/*
 * Holds quote fields for an A-share side and an H-share side of a paired stock, keeping raw
 * integer prices alongside display strings produced by PriceFormatter. The main constructor fills
 * only one side: a full code containing "|" goes to the H fields, anything else to the A fields.
 * It also sets the side's colour from the sign of the rate and flags the side as changed against a
 * previous price. mergeHSandHK then copies the A side of one instance and the H side of another
 * into a new object and attaches the premium ratio, which setsRatio parses and formats.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.PriceFormatter;

public class AHPremiumInfo {
	private String hsCode;
	private String hsFullCode;
	private String hsName;
	private int hsColor;//A股价格颜色值1 涨 ，2 跌
	/**
	 * Raw integer price as received; hsCurrentPrice holds the formatted text of the same value
	 * when set through setHSPrice.
	 */
	private int hsPrice;
	private String hsCurrentPrice;
	private String sHSYestPrice;//昨收
	/**
	 * Integer previous close, kept beside its formatted form so mergeHSandHK can copy the number.
	 */
	private int iHSYestPrice;
	private String hsRate;
	private String hsDelta;
	

	private String hkCode;
	private String hkFullCode;
	private String hkName;
	private int hkColor;//H股价格颜色值1 涨 ，2 跌
	private int hkPrice;
	private String hkCurrentPrice;
	private String sHKYestPrice;
	private int iHKYestPrice;
	private String hkRate;
	private String hkDelta;

	/**
	 * Display text of the premium ratio; dRatio is its parsed number, and both are written
	 * together by setsRatio.
	 */
	private String sRatio;
	private double dRatio;
	private int ratioColor;
	private int colors[];
	private String[] datas;

	/**
	 * True when the side's price had no previous value or differs from it; mergeHSandHK carries
	 * these flags over.
	 */
	private boolean isHSChanged;
	private boolean isHKChanged;

	public AHPremiumInfo() {

	}

	/**
	 * 构造
	 * 
	 */
	public AHPremiumInfo(String fullStockCode, String stockName, int iCurNew, int iRate,
			int iRise, int PCloseZX, int PClosePrec, int iPrec, Integer oldpvalue) {
		// A "|" in the code marks the H side; otherwise every value lands in the A fields and the
		// H fields stay at their defaults.
		if (fullStockCode.contains("|"))// H股
		{
			setHKCodes(fullStockCode);
			setHkName(stockName);
			setHKPrice(iCurNew, PClosePrec, iPrec);
			// The H rate is always formatted with 2 decimals, while the A branch passes iPrec.
			setHKRate(iRate, 2);
			setHKDelta(iRise, PClosePrec, iPrec);
			setHKYestPrice(PCloseZX, PClosePrec, iPrec);
			// A zero rate sets no colour, so the field keeps its default 0 rather than 1 or 2.
			if(iRate>0){
				setHkColor(1);
				
			}
			else if(iRate<0)
				setHkColor(2);

			//设置更新状态
			if (oldpvalue == null || iCurNew != oldpvalue) {
				// Reached when there is no previous price or it differs, for example old 1050 and
				// new 1060; an equal price leaves the flag false.
				isHKChanged = true;
			}
		} else {// A股
			setHSCodes(fullStockCode);
			setHsName(stockName);
			setHSPrice(iCurNew, iPrec);
			setHSRate(iRate, iPrec);
			setHSDelta(iRise, iPrec);
			setHSYestPrice(PCloseZX, iPrec);
			if(iRate>0){
				setHsColor(1);
				
			}
			else if(iRate<0)
				setHsColor(2);
			
			//设置更新状态
			if (oldpvalue == null || iCurNew != oldpvalue) {
				isHSChanged = true;
			}
		}
	}

	/**
	 * 构造
	 * 
	 */
	public static AHPremiumInfo mergeHSandHK(AHPremiumInfo hsa, AHPremiumInfo hkp, String sRatio) {
		// Both sides are required; if either is missing there is nothing to pair and the caller
		// gets null.
		if (hsa == null || hkp == null)
			return null;

		AHPremiumInfo ahp = new AHPremiumInfo();
		ahp.setHSCodes(hsa.getHsFullCode());
		ahp.setHsName(hsa.getHsName());
		ahp.setHsPrice(hsa.getHsPrice());
		ahp.setHsCurrentPrice(hsa.getHsCurrentPrice());
		// Only the integer previous close and rate string are copied; the formatted previous close
		// and the deltas are not carried into the merged object.
		ahp.setHSYestPrice(hsa.getiHSYestPrice());
		ahp.setHsRate(hsa.getHsRate());
		ahp.setHSChanged(hsa.isHSChanged());

		ahp.setHKCodes(hkp.getHkFullCode());
		ahp.setHkName(hkp.getHkName());
		ahp.setHkPrice(hkp.getHkPrice());
		ahp.setHkCurrentPrice(hkp.getHkCurrentPrice());
		ahp.setHKYestPrice(hkp.getiHKYestPrice());
		ahp.setHkRate(hkp.getHkRate());
		ahp.setHKChanged(hkp.isHKChanged());
		// Requires a numeric ratio string, optionally with a percent sign, because setsRatio parses it with Double.valueOf.
		ahp.setsRatio(sRatio);
		
		// Colours are copied as stored, so a side whose rate was zero keeps colour 0.
		ahp.setHsColor(hsa.getHsColor());
		ahp.setHkColor(hkp.getHkColor());

		return ahp;
	}
	
	
	/**
	 * 设置名字代码（完整代码（H股|+code））
	 * 
	 * @param fullCode
	 * @param aName
	 */
	public void setCodeNames(String fullCode, String aName) {
		// Null or blank codes leave all fields unchanged.
		if (fullCode == null || fullCode.trim().length() <= 0)
			return;
		if (fullCode.contains("|")) {// h
			hkFullCode = fullCode;
			// The H code is the text after "|", e.g. "X|00005" gives "00005".
			hkCode = fullCode.split("\\|")[1];
			hkName = aName;
		} else {
			hsFullCode = fullCode;
			// The A code drops the first two characters, e.g. "ab600000" gives "600000"; a code
			// shorter than two characters throws.
			hsCode = fullCode.substring(2);
			hsName = aName;
		}
	}

	public String getHsCode() {
		return hsCode;
	}

	public void setHsCode(String hsCode) {
		this.hsCode = hsCode;
	}

	/**
	 * Accepts either code form: text after "|" if present, otherwise the code minus its first two
	 * characters.
	 */
	public void setHSCodes(String hsFullCode) {
		if (hsFullCode == null)
			return;

		this.hsFullCode = hsFullCode;
		if (hsFullCode.contains("|")) {
			hsCode = hsFullCode.split("\\|")[1];
		} else {
			hsCode = hsFullCode.substring(2);
		}
	}

	/**
	 * @return the hsFullCode
	 */
	public String getHsFullCode() {
		return hsFullCode;
	}

	/**
	 * @param hsFullCode the hsFullCode to set
	 */
	public void setHsFullCode(String hsFullCode) {
		this.hsFullCode = hsFullCode;
	}

	/**
	 * @return the name
	 */
	public String getHsName() {
		return hsName;
	}

	/**
	 * @param name the name to set
	 */
	public void setHsName(String name) {
		// Null is stored as an empty string so the name is never null after this call.
		if (name == null) {
			hsName = "";
		} else {
			hsName = name;
		}
	}

	public int getHsPrice() {
		return hsPrice;
	}

	public void setHsPrice(int hsPrice) {
		this.hsPrice = hsPrice;
	}

	/**
	 * Formats the raw integer with iXsws decimals so the number and its text stay in step.
	 */
	public void setHSPrice(int hsPrice, int iXsws) {
		this.hsPrice = hsPrice;
		hsCurrentPrice = PriceFormatter.formatPrice((long) hsPrice, iXsws);
	}

	public String getHsCurrentPrice() {
		return hsCurrentPrice;
	}

	public void setHsCurrentPrice(String hsCurrentPrice) {
		this.hsCurrentPrice = hsCurrentPrice;
	}

	public String getHsRate() {
		return hsRate;
	}

	public void setHsRate(String hsRate) {
		this.hsRate = hsRate;
	}

	public void setHSRate(int rate, int iXsws) {
		hsRate = PriceFormatter.formatPrice((long) rate, iXsws);
	}

	public String getHsDelta() {
		return hsDelta;
	}

	public void setHsDelta(String hsDelta) {
		this.hsDelta = hsDelta;
	}

	public void setHSDelta(int delta, int iXsws) {
		hsDelta = PriceFormatter.formatPrice((long) delta, iXsws);
	}

	/**
	 * @return the sHSYestPrice
	 */
	public String getHSYestPrice() {
		return sHSYestPrice;
	}
	
	/**
	 * @return the iHSYestPrice
	 */
	public int getiHSYestPrice() {
		return iHSYestPrice;
	}

	/**
	 * @param sHSYestPrice the sHSYestPrice to set
	 */
	public void setHSYestPrice(String sHSYestPrice) {
		this.sHSYestPrice = sHSYestPrice;
	}

	/**
	 * @param iHSYestPrice the iHSYestPrice to set
	 */
	public void setHSYestPrice(int iHSYestPrice) {
		this.iHSYestPrice = iHSYestPrice;
	}

	/**
	 * @param iHSYestPrice the iHSYestPrice to set
	 */
	public void setHSYestPrice(int iHSYestPrice, int iXsws) {
		this.iHSYestPrice = iHSYestPrice;
		sHSYestPrice = PriceFormatter.formatPrice((long) iHSYestPrice, iXsws);
	}
	
	public void setHsColor(int color){
		this.hsColor = color;
	}
	
	public int getHsColor(){
		return this.hsColor;
	}

	public String getHkCode() {
		return hkCode;
	}

	public void setHKCodes(String hkFullCode) {
		if (hkFullCode == null)
			return;
		
		this.hkFullCode = hkFullCode;
		if (hkFullCode.contains("|")) {
			hkCode = hkFullCode.split("\\|")[1];
		} else {
			hkCode = hkFullCode.substring(2);
		}
	}

	public void setHkCode(String hkCode) {
		this.hkCode = hkCode;
	}

	/**
	 * @return the fullCode
	 */
	public String getHkFullCode() {
		return hkFullCode;
	}

	/**
	 * @param hkFullCode the hkFullCode to set
	 */
	public void setHkFullCode(String hkFullCode) {
		this.hkFullCode = hkFullCode;
	}

	/**
	 * @return the name
	 */
	public String getHkName() {
		return hkName;
	}

	/**
	 * @param name the name to set
	 */
	public void setHkName(String name) {
		// Unlike setHsName, a null name keeps whatever H name was stored before.
		if (name != null)
			hkName = name;
	}

	public int getHkPrice() {
		return hkPrice;
	}

	public void setHkPrice(int hkPrice) {
		this.hkPrice = hkPrice;
	}

	/**
	 * H values are formatted through the three-argument formatter, taking both precision arguments
	 * from the constructor.
	 */
	public void setHKPrice(int hkPrice, int hkPrec, int iPrec) {
		this.hkPrice = hkPrice;
		hkCurrentPrice = PriceFormatter.formatPrice(hkPrice, hkPrec, iPrec);
	}

	public String getHkCurrentPrice() {
		return hkCurrentPrice;
	}

	public void setHkCurrentPrice(String hkCurrentPrice) {
		this.hkCurrentPrice = hkCurrentPrice;
	}

	/**
	 * @return the rate
	 */
	public String getHkRate() {
		return hkRate;
	}

	/**
	 * @param hkRate the rate to set
	 */
	public void setHkRate(String hkRate) {
		this.hkRate = hkRate;
	}

	public void setHKRate(int rate, int iXsws) {
		hkRate = PriceFormatter.formatPrice((long) rate, iXsws);
	}

	public String getHkDelta() {
		return hkDelta;
	}

	public void setHkDelta(String hkDelta) {
		this.hkDelta = hkDelta;
	}

	public void setHKDelta(int delta, int hkPrec, int iPrec) {
		hkDelta = PriceFormatter.formatPrice(delta, hkPrec, iPrec);
	}

	/**
	 * @return the sHKYestPrice
	 */
	public String getHKYestPrice() {
		return sHKYestPrice;
	}
	
	/**
	 * @return the iHKYestPrice
	 */
	public int getiHKYestPrice() {
		return iHKYestPrice;
	}

	/**
	 * @param sHKYestPrice the sHKYestPrice to set
	 */
	public void setHKYestPrice(String sHKYestPrice) {
		this.sHKYestPrice = sHKYestPrice;
	}

	/**
	 * @param iHKYestPrice the iHKYestPrice to set
	 */
	public void setHKYestPrice(int iHKYestPrice) {
		this.iHKYestPrice = iHKYestPrice;
	}

	/**
	 * @param iHKYestPrice the iHKYestPrice to set
	 */
	public void setHKYestPrice(int iHKYestPrice, int hkPrec, int iPrec) {
		this.iHKYestPrice = iHKYestPrice;
		sHKYestPrice = PriceFormatter.formatPrice(iHKYestPrice, hkPrec,iPrec);
	}

	/**
	 * @return the dRatio
	 */
	public double getdRatio() {
		return dRatio;
	}

	/**
	 * @param sRatio the sRatio to set
	 */
	public void setsRatio(String sRatio) {
		// The percent sign is stripped before parsing, so "12.5%" and "12.5" both give 12.5; a
		// null string throws.
		dRatio = Double.valueOf(sRatio.replace("%", ""));
		// Colour is taken from the original string, before any percent sign is added.
		this.setRatioColor(PriceFormatter.colorOf(sRatio));
		// A zero ratio shows the placeholder instead of "0%"; otherwise the text always ends in
		// one "%".
		if (dRatio == 0) {
			this.sRatio = PriceFormatter.PLACEHOLDER;
		} else {
			if (sRatio.contains("%")) {
				this.sRatio = sRatio;
			} else {
				this.sRatio = sRatio + "%";
			}
		}
	}

	/**
	 * @return the sRatio
	 */
	public String getsRatio() {
		return sRatio;
	}

	public int getRatioColor() {
		return ratioColor;
	}

	public void setRatioColor(int c) {
		ratioColor = c;
	}

	public void setHKChanged(boolean isHKChanged) {
		this.isHKChanged = isHKChanged;
	}

	public boolean isHKChanged() {
		return isHKChanged;
	}

	public void setHSChanged(boolean isHSChanged) {
		this.isHSChanged = isHSChanged;
	}

	public boolean isHSChanged() {
		return isHSChanged;
	}

	public String getDataAt(int id) {
		String res = null;
		// Returns null when the array is absent or id is past its end.
		if (datas != null && id < datas.length) {
			res = datas[id];
		}
		return res;
	}
	
	public void setHkColor(int color){
		this.hkColor = color;
	}

	public int getHkColor(){
		return  this.hkColor;
	}

	public int getColorAt(int id) {
		// -1 is returned when no colour exists for id.
		int res = -1;
		if (colors != null && id < colors.length) {
			res = colors[id];
		}
		return res;
	}

	public int getChangedBackgroundColor() {
		// Delegates to PriceFormatter, so every instance reports the same highlight colour.
		return PriceFormatter.getChangedBackgroundColor();
	}

	@Override
	public String toString() {
		return "【" + "HSCode:" + hsFullCode + ",HSName:" + hsName + ",HSPrice:" + hsCurrentPrice + ",HSRate:" + hsRate + ",HSDelta:" + hsDelta
				+ "HKCode:" + hkFullCode + ",HKName:"+ hkName +",HKPrice:" + hkCurrentPrice + ",HKRate:" + hkRate+",HKDelta:" + hkDelta + "】";
	}

}
