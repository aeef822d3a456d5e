/*
 * Holds one category's indicator settings: the ordered keys it offers (indexList), a QuotaItemData
 * per key (indexMap), and the selected key for each slot (quotaArray), which is seeded for slots 0
 * to 3. The list and map are package-private, so MinuteConfigData fills them directly.
 */
package com.elveza.android.minute;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分时线指标类
*/
public class QuotaConfigData implements Serializable{
    
    List<String> indexList;
    Map<String,QuotaItemData> indexMap;
    
    /**
     * Used only through its accessors here; quotaArray slots 0 and 1 start with the same two keys
     * as these fields.
     */
    @Deprecated
    String currentQuota = "klidpi";
    @Deprecated
    String amendQuota = "MACD";
    
    /**
     * Keyed by slot index; MinuteConfigData reads up to quotaNum entries and replaces unavailable
     * ones in place.
     */
    private SparseArray<String> quotaArray = new SparseArray<String>();
    
    public QuotaConfigData(){
        quotaArray.put(0, "klidpi");
        quotaArray.put(1, "MACD");
        quotaArray.put(2, "RSI");
        quotaArray.put(3, "acsoja");
        indexList = new ArrayList<String>();
        indexMap = new HashMap<String,QuotaItemData>();
    }
    
    public List<String> getIndexList(){
        return indexList;
    }
    
    public Map<String,QuotaItemData> getIndexMap(){
        return indexMap;
    }
    
    public SparseArray<String> getQuotaArray(){
        return quotaArray;
    }
    
    public String getCurrentQuota() {
        return currentQuota;
    }
    
    public void setCurrentQuota(String currentQuota) {
        this.currentQuota = currentQuota;
    }
    
    public String getAmendQuota() {
        return amendQuota;
    }
    
    public void setAmendQuota(String amendQuota) {
        this.amendQuota = amendQuota;
    }
}
