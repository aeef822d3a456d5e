/*
 * Holds the minute chart's indicator settings: one QuotaConfigData per stock category, plus how
 * many indicator slots to check and a main indicator key. The constructor fills each category's
 * list and map of offered keys. getQuotaConfigDataByStock maps a stock to its category and
 * restores entries missing from deserialized data. It then replaces each unavailable selected slot
 * and returns the shared, mutable category object, so edits made by callers persist in this
 * instance.
 */
package com.elveza.android.minute;

import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.List;

public class MinuteConfigData implements Serializable {
    
    /**
     * Read and written only through its accessors here.
     */
    private boolean isBeforeOpenOn = false;
    
    /**
     * Number of slots getQuotaConfigDataByStock checks and repairs; with the default of 1, only
     * slot 0 is examined.
     */
    private int quotaNum = 1;
    
    /**
     * Used only through its getter and setter in this class.
     */
    private String mainQuota = "uxmlyd";
    
    @Deprecated
    private boolean hasAmendIndex = false;

    
    /**
     * Public and mutable; each category's list order is the order in which its init method adds
     * keys, and its map holds one QuotaItemData per key.
     */
    public QuotaConfigData HS_AB = new QuotaConfigData();
    public QuotaConfigData HS_JJ = new QuotaConfigData();
    public QuotaConfigData HS_INDEX =new QuotaConfigData();
    public QuotaConfigData WAI_HUI = new QuotaConfigData();
    public QuotaConfigData CM_CJE = new QuotaConfigData();
    public QuotaConfigData HK_NOCM = new QuotaConfigData();
    public QuotaConfigData OTHERS = new QuotaConfigData();
    public QuotaConfigData HZ_DA_PAN = new QuotaConfigData();
    public QuotaConfigData HK_DA_PAN = new QuotaConfigData();
    
    //初始化每个类别的指标
    public MinuteConfigData(){
        // Each init method only appends to its category's collections, so running one twice would
        // duplicate the list entries.
        initTypeHS_AB();
        initTypeHS_JJ();
        initTypeHS_INDEX();
        initTypeWAI_HUI();
        initTypeCM_CJE();
        initTypeHK_NOCM();
        initTypeOTHERS();
        initTypeHZ_DA_PAN();
        initTypeHK_DA_PAN();
    }
    
    public boolean isBeforeOpenOn() {
        return isBeforeOpenOn;
    }
    public void setBeforeOpenOn(boolean isBeforeOpenOn) {
        this.isBeforeOpenOn = isBeforeOpenOn;
    }
    
    public int getQuotaNum() {
        return quotaNum;
    }
    public void setQuotaNum(int quotaNum) {
        this.quotaNum = quotaNum;
    }
    
    public String getMainQuota() {
        return mainQuota;
    }
    public void setMainQuota(String mainQuota) {
        this.mainQuota = mainQuota;
    }
    
    
    public boolean isHasAmendIndex() {
        return hasAmendIndex;
    }
    public void setHasAmendIndex(boolean hasAmendIndex) {
        this.hasAmendIndex = hasAmendIndex;
    }
    
    public QuotaConfigData getQuotaConfigDataByStock(Stock stock) {
        QuotaConfigData quotaConfigData;
        
        //依据股票获取其类型
        int type = StockQuotaUtil.getStockType(stock);
        
        //老的数据中可能缺少新增的指标，此处补齐
        upgradeTo7002000();
        
        // Category codes come from StockQuotaUtil.getStockType. Code 3 is split by
        // stock.isDaPan(), and code 6 by whether StockMarketUtil.isHkIndexCode accepts the
        // market-qualified code; any code outside 1 to 7 uses OTHERS.
        switch (type) {
            case 1:
                quotaConfigData = HS_AB;
                break;
            case 2:
                quotaConfigData = HS_JJ;
                break;
            case 3:
                if(stock.isDaPan()){
                    quotaConfigData = HZ_DA_PAN;
                }else{
                    quotaConfigData = HS_INDEX;
                }
                break;
            case 4:
                quotaConfigData = WAI_HUI;
                break;    
            case 5:
                quotaConfigData = CM_CJE;
                break;
            case 6:
                if(StockMarketUtil.isHkIndexCode(stock.getStockCodeWithMarket())){
                    quotaConfigData = HK_DA_PAN;
                }else{
                    quotaConfigData = HK_NOCM;
                }
                
                break;
            case 7:
                // Code 7 shares the HK_DA_PAN settings with the index codes under 6.
                quotaConfigData = HK_DA_PAN;
                break;
            default:
                quotaConfigData = OTHERS;
                break;
        }
        // SparseArray.size counts stored entries, not the highest key; the constructor seeds four,
        // so a quotaNum of up to 4 passes by default, and a larger one skips all repairs.
        if(quotaConfigData.getQuotaArray().size() >= quotaNum){
            for(int i = 0; i < quotaNum; i++){
   
                // Slots are walked in order, so a repaired slot i-1 is already settled when slot i
                // needs a fallback.
                if(StockQuotaUtil.isQuotaUnavailable(quotaConfigData.getQuotaArray().get(i))){
                    if (i == 0) {
                        // Slot 0 falls back to StockQuotaUtil.getDefaultMainQuota for this stock.
                        String mainQuotaStr =StockQuotaUtil.getDefaultMainQuota(stock);
                        quotaConfigData.getQuotaArray().put(i,mainQuotaStr);
                    } else {
                        List<String> tempList = StockQuotaUtil
                                .getAvailableQuotaList(quotaConfigData);
                        int index = tempList.indexOf(quotaConfigData
                                .getQuotaArray().get(i - 1));
                        // Later slots take the key after slot i-1's key in the available list,
                        // wrapping around: with list [A,B,C] and slot i-1 holding C, index 2 gives
                        // (2+1)%3=0, so A; if slot i-1's key is not in the list, indexOf gives -1
                        // and the first entry is picked.
                        int nextIndex = (index + 1) % tempList.size();
                        quotaConfigData.getQuotaArray().put(i,
                                tempList.get(nextIndex));
                    }
                }
            }
        }
        
        return quotaConfigData;
    }
    
    /**
     * Java deserialization skips this class's constructor and field initializers, so a field
     * missing from the stream stays null. These checks re-add the two HS_AB keys and rebuild the
     * two DA_PAN categories in that case. The method runs on every lookup but adds only what is
     * absent, so repeat calls change nothing further.
     */
    private void upgradeTo7002000(){
        // List and map are updated together, so each listed key has a QuotaItemData.
        if (!HS_AB.indexList.contains("tzqodh")) {
            HS_AB.indexList.add("tzqodh");
            HS_AB.indexMap.put("tzqodh", new QuotaItemData("tzqodh"));
        }
        
        if (!HS_AB.indexList.contains("ekndoh")) {
            HS_AB.indexList.add("ekndoh");
            HS_AB.indexMap.put("ekndoh", new QuotaItemData("ekndoh"));
        }
        
        // The fresh object has empty collections, so initTypeHK_DA_PAN leaves it just like one
        // from a new instance.
        if(HK_DA_PAN == null){
            HK_DA_PAN = new QuotaConfigData();
            initTypeHK_DA_PAN();
        }
        
        if(HZ_DA_PAN == null){
            HZ_DA_PAN = new QuotaConfigData();
            initTypeHZ_DA_PAN();
        }
    }
    
    //A_B (A股和B股)指标数据
    private void initTypeHS_AB(){
        //列表加上要显示的默认指标
        HS_AB.indexList.add("klidpi");
        // The map below is filled in a different order, but HashMap lookups go by key, so only
        // this list's order fixes the order of keys.
        HS_AB.indexList.add("oponqz");
        HS_AB.indexList.add("auzjwv");
        HS_AB.indexList.add("MACD");
        // upgradeTo7002000 re-adds these two keys, so a fresh instance already passes its checks;
        // when re-added there, they go at the end of the list, not at this position.
        HS_AB.indexList.add("tzqodh");
        HS_AB.indexList.add("ekndoh");
        HS_AB.indexList.add("RSI");
        HS_AB.indexList.add("acsoja");
        HS_AB.indexList.add("nzhxvy");
        HS_AB.indexList.add("kvaqev");
        HS_AB.indexList.add("wnnxrx");
        
        HS_AB.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        HS_AB.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        HS_AB.indexMap.put("oponqz", new QuotaItemData("oponqz"));
        HS_AB.indexMap.put("auzjwv", new QuotaItemData("auzjwv"));
        HS_AB.indexMap.put("kvaqev", new QuotaItemData("kvaqev"));
        HS_AB.indexMap.put("nzhxvy", new QuotaItemData("nzhxvy"));
        HS_AB.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        HS_AB.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_AB.indexMap.put("RSI", new QuotaItemData("RSI"));
        HS_AB.indexMap.put("ekndoh", new QuotaItemData("ekndoh"));
        HS_AB.indexMap.put("tzqodh", new QuotaItemData("tzqodh"));
    }
    
    //HS_JJ (基金)指标数据
    private void initTypeHS_JJ(){
        // The same keys as HS_AB except tzqodh, ekndoh, nzhxvy and kvaqev.
        HS_JJ.indexList.add("klidpi");
        HS_JJ.indexList.add("oponqz");
        HS_JJ.indexList.add("auzjwv");
        HS_JJ.indexList.add("MACD");
        HS_JJ.indexList.add("RSI");
        HS_JJ.indexList.add("acsoja");
        HS_JJ.indexList.add("wnnxrx");
        HS_JJ.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        HS_JJ.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        HS_JJ.indexMap.put("oponqz", new QuotaItemData("oponqz"));
        HS_JJ.indexMap.put("auzjwv", new QuotaItemData("auzjwv"));
        HS_JJ.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        HS_JJ.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_JJ.indexMap.put("RSI", new QuotaItemData("RSI"));
    }
    
    //HS_INDEX (上证和深证指数)指标数据
    private void initTypeHS_INDEX(){
        // HS_AB's keys without oponqz, auzjwv, tzqodh and ekndoh.
        HS_INDEX.indexList.add("klidpi");
        HS_INDEX.indexList.add("MACD");
        HS_INDEX.indexList.add("RSI");
        HS_INDEX.indexList.add("acsoja");
        HS_INDEX.indexList.add("nzhxvy");
        HS_INDEX.indexList.add("kvaqev");
        HS_INDEX.indexList.add("wnnxrx");
        HS_INDEX.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        HS_INDEX.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        HS_INDEX.indexMap.put("kvaqev", new QuotaItemData("kvaqev"));
        HS_INDEX.indexMap.put("nzhxvy", new QuotaItemData("nzhxvy"));
        HS_INDEX.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        HS_INDEX.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_INDEX.indexMap.put("RSI", new QuotaItemData("RSI"));
    }
   
    //WAI_HUI (外汇)指标数据
    private void initTypeWAI_HUI(){
        WAI_HUI.indexList.add("fuyofj");
        WAI_HUI.indexList.add("MACD");
        WAI_HUI.indexList.add("RSI");
        WAI_HUI.indexList.add("acsoja");
        WAI_HUI.indexList.add("wnnxrx");
        // Slot 0 is overwritten because the constructor's default, klidpi, is not in this
        // category's list; slots 1 to 3 keep MACD, RSI and acsoja, which are in it.
        WAI_HUI.getQuotaArray().put(0, "fuyofj");
        WAI_HUI.indexMap.put("fuyofj", new QuotaItemData("fuyofj"));
        WAI_HUI.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        WAI_HUI.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        WAI_HUI.indexMap.put("MACD", new QuotaItemData("MACD"));
        WAI_HUI.indexMap.put("RSI", new QuotaItemData("RSI"));
    }
    
    //CM_CJE 指标数据
    private void initTypeCM_CJE(){
        CM_CJE.indexList.add("wnnxrx");
        CM_CJE.indexList.add("MACD");
        CM_CJE.indexList.add("RSI");
        CM_CJE.indexList.add("acsoja");
        CM_CJE.indexList.add("klidpi");
        // Slot 0 starts as wnnxrx, which is also the first list entry; klidpi stays offered, but
        // at the end of the list.
        CM_CJE.getQuotaArray().put(0, "wnnxrx");
        CM_CJE.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        CM_CJE.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        CM_CJE.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        CM_CJE.indexMap.put("MACD", new QuotaItemData("MACD"));
        CM_CJE.indexMap.put("RSI", new QuotaItemData("RSI"));
    }
    
    //HK_NOCM (港股)指标数据
    private void initTypeHK_NOCM(){
        // The OTHERS keys with blhwbd inserted before wnnxrx.
        HK_NOCM.indexList.add("klidpi");
        HK_NOCM.indexList.add("MACD");
        HK_NOCM.indexList.add("RSI");
        HK_NOCM.indexList.add("acsoja");
        HK_NOCM.indexList.add("blhwbd");
        HK_NOCM.indexList.add("wnnxrx");
        HK_NOCM.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        HK_NOCM.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        HK_NOCM.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        HK_NOCM.indexMap.put("MACD", new QuotaItemData("MACD"));
        HK_NOCM.indexMap.put("RSI", new QuotaItemData("RSI"));
        HK_NOCM.indexMap.put("blhwbd", new QuotaItemData("blhwbd"));
    }
    
    //OTHERS 其他类型指标数据
    private void initTypeOTHERS(){
        // All four of the constructor's default slot keys are in this list, so no slot is
        // overwritten here.
        OTHERS.indexList.add("klidpi");
        OTHERS.indexList.add("MACD");
        OTHERS.indexList.add("RSI");
        OTHERS.indexList.add("acsoja");
        OTHERS.indexList.add("wnnxrx");
        OTHERS.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        OTHERS.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        OTHERS.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        OTHERS.indexMap.put("MACD", new QuotaItemData("MACD"));
        OTHERS.indexMap.put("RSI", new QuotaItemData("RSI"));
    }
    
    //HZ_DA_PAN 指标数据
    private void initTypeHZ_DA_PAN(){
        // HS_INDEX's keys plus ovhsjh, placed before wnnxrx.
        HZ_DA_PAN.indexList.add("klidpi");
        HZ_DA_PAN.indexList.add("MACD");
        HZ_DA_PAN.indexList.add("RSI");
        HZ_DA_PAN.indexList.add("acsoja");
        HZ_DA_PAN.indexList.add("nzhxvy");
        HZ_DA_PAN.indexList.add("kvaqev");
        HZ_DA_PAN.indexList.add("ovhsjh");
        HZ_DA_PAN.indexList.add("wnnxrx");
        HZ_DA_PAN.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        HZ_DA_PAN.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        HZ_DA_PAN.indexMap.put("kvaqev", new QuotaItemData("kvaqev"));
        HZ_DA_PAN.indexMap.put("nzhxvy", new QuotaItemData("nzhxvy"));
        HZ_DA_PAN.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        HZ_DA_PAN.indexMap.put("MACD", new QuotaItemData("MACD"));
        HZ_DA_PAN.indexMap.put("RSI", new QuotaItemData("RSI"));
        HZ_DA_PAN.indexMap.put("ovhsjh", new QuotaItemData("ovhsjh"));
    }
    
    //HK_DA_PAN 指标数据
    private void initTypeHK_DA_PAN(){
        // The OTHERS keys plus rdhsjm before wnnxrx; upgradeTo7002000 reruns this setup when the
        // field is null.
        HK_DA_PAN.indexList.add("klidpi");
        HK_DA_PAN.indexList.add("MACD");
        HK_DA_PAN.indexList.add("RSI");
        HK_DA_PAN.indexList.add("acsoja");
        HK_DA_PAN.indexList.add("rdhsjm");
        HK_DA_PAN.indexList.add("wnnxrx");
        HK_DA_PAN.indexMap.put("klidpi", new QuotaItemData("klidpi"));
        HK_DA_PAN.indexMap.put("wnnxrx", new QuotaItemData("wnnxrx"));
        HK_DA_PAN.indexMap.put("acsoja", new QuotaItemData("acsoja"));
        HK_DA_PAN.indexMap.put("MACD", new QuotaItemData("MACD"));
        HK_DA_PAN.indexMap.put("RSI", new QuotaItemData("RSI"));
        HK_DA_PAN.indexMap.put("rdhsjm", new QuotaItemData("rdhsjm"));
    }
    
}
