/*
 * Keeps a chart's display flags, an ordered catalogue of indicator names with per-cycle
 * parameters, and the indicator chosen for each of four slots in each of four stock categories.
 * Each category is picked by the same ordered StockMarketUtil predicates in getIndexType and
 * setIndexType, so a stock always reads and writes the same slot field.
 * getEnabledIndexListOfSecondaryPic walks indexList in order and drops names that are switched off
 * in indexMap or fail the permission and market checks. getNextIndexType uses that filtered list
 * to step to the next indicator, and getIndexPara reads per-cycle parameters, calling
 * repairIndexData when a name has no entry. The constructor must fill indexMap before any of these
 * lookups, because the filter dereferences each name's entry without a null check.
 */
package com.elveza.android.kline.config;

import com.elveza.android.kline.KlineFlags;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, so every field below, including the list, the map and each IndexData
 * and MaSettingData reachable from them, goes through default Java serialization along with the
 * object.
 */
public class KLineConfigData implements Serializable {

    /**
     * Starts as QIAN_FUQUAN; setFuquan stores whatever it is given with no check, so a null set
     * there comes back unchanged from getFuquan.
     */
    private $FuquanType fuquan = $FuquanType.QIAN_FUQUAN;
    private boolean isShowGap = false;
    private boolean isShowJingjia = false;
    private boolean isShowHighAndLow = false;
    private String klineIndexType = "";
    /**
     * Raw stored flag; isShowDKPoint() reports it only when KlineFlags.isDebugOff() also holds, so
     * a stored true can still read as false.
     */
    private boolean isShowDKPoint = false;
    private boolean isShowSecondIndex = false;

    /**
     * The only display flag here that starts as true; the other boolean flags start as false.
     */
    private boolean isShowVirtualVol = true;

    /**
     * Maps an indicator name to its IndexData; the constructor fills it, repairIndexData rebuilds
     * one entry, and getIndexType, getEnabledIndexListOfSecondaryPic and getIndexPara all read it
     * by name.
     */
    private Map<String, IndexData> indexMap;

    /**
     * Public final array of four elements; final fixes only the reference, so callers can still
     * overwrite the elements in place.
     */
    public final String[] INDEX_TYPE_COUNT = new String[]{"", "", "", ""};
    /**
     * Starts at 1 and setIndexTypeCount stores any int without a range check; nothing shown here
     * reads it besides its getter.
     */
    private int indexTypeCount = 1;
    /**
     * Sixteen slot fields follow: slot numbers 1 to 4, each split into the four category suffixes
     * _ab, _jj_zq, _dp_bk and _others that getIndexType and setIndexType choose between.
     */
    private String indexType1_ab = "";
    private String indexType1_jj_zq = "";
    private String indexType1_dp_bk = "";
    private String indexType1_others = "";
    /**
     * Only four slot fields start non-blank: slot 2 for _ab and _dp_bk holds "tesylw", slot 3 for
     * _others and slot 4 for _jj_zq hold "MACD".
     */
    private String indexType2_ab = "tesylw";
    private String indexType2_jj_zq = "";
    private String indexType2_dp_bk = "tesylw";
    private String indexType2_others = "";
    private String indexType3_ab = "";
    private String indexType3_jj_zq = "";
    private String indexType3_dp_bk = "";
    private String indexType3_others = "MACD";
    private String indexType4_ab = "";
    private String indexType4_jj_zq = "MACD";
    private String indexType4_dp_bk = "";
    private String indexType4_others = "";

    /**
     * Ordered catalogue of indicator names; its order is the order
     * getEnabledIndexListOfSecondaryPic returns and getNextIndexType steps through.
     */
    private List<String> indexList = new ArrayList<>();

    /**
     * Fills indexList with forty names and then fills indexMap; both must be set before any getter
     * that dereferences map entries runs.
     */
    public KLineConfigData() {
        // Forty add calls in fixed order; moving a name changes where getNextIndexType goes next,
        // since it steps by position in the filtered copy of this list.
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        // "tesylw" sits at position 4; getEnabledIndexListOfSecondaryPic keeps it only when
        // checkHasMoneyIndex accepts it for the current stock.
        indexList.add("tesylw");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        // The named entries "MACD", "BIAS", "BOLL", "EXPMA", "BRAR", "TRIX", "LON" and "pwhsar"
        // land at positions 14, 17, 20, 21, 25, 26, 35 and 39.
        indexList.add("MACD");
        indexList.add("");
        indexList.add("");
        indexList.add("BIAS");
        indexList.add("");
        indexList.add("");
        indexList.add("BOLL");
        indexList.add("EXPMA");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("BRAR");
        indexList.add("TRIX");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("LON");
        indexList.add("");
        indexList.add("");
        indexList.add("");
        indexList.add("pwhsar");


        // Builds a fresh HashMap; data and para are reused as scratch variables, and each block
        // below creates a new IndexData and puts it under its indexName.
        indexMap = new HashMap<>();
        IndexData data = null;
        IndexData.IndexPara para = null;
        // First block: each of the twelve cycles gets its own IndexPara with its own
        // MaSettingData, so changing one cycle's MA settings leaves the other cycles alone.
        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        // MaSettingData is given the cycle's toValue() narrowed with shortValue(); the same
        // conversion is used in repairIndexData and getIndexPara.
        para.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
        data.indexPara.put($KlineCycleType.MIN1, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.MIN5.toValue().shortValue());
        data.indexPara.put($KlineCycleType.MIN5, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.MIN15.toValue().shortValue());
        data.indexPara.put($KlineCycleType.MIN15, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.MIN30.toValue().shortValue());
        data.indexPara.put($KlineCycleType.MIN30, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.MIN60.toValue().shortValue());
        data.indexPara.put($KlineCycleType.MIN60, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.MIN120.toValue().shortValue());
        data.indexPara.put($KlineCycleType.MIN120, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.DAY.toValue().shortValue());
        data.indexPara.put($KlineCycleType.DAY, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.WEEK.toValue().shortValue());
        data.indexPara.put($KlineCycleType.WEEK, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.MONTH.toValue().shortValue());
        data.indexPara.put($KlineCycleType.MONTH, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.SEASON.toValue().shortValue());
        data.indexPara.put($KlineCycleType.SEASON, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.HALFYEAR.toValue().shortValue());
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        para = new IndexData.IndexPara();
        para.maPara = new MaSettingData($KlineCycleType.YEAR.toValue().shortValue());
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        // Second block style: a single IndexPara is created and the same object is put under all
        // twelve cycles.
        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        // getParamValues runs once per block, looked up by the indexName just assigned, and its
        // result is shared by all twelve cycles.
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        // Because every cycle holds the same IndexPara reference, editing otherPara through any
        // one cycle changes the value seen for every cycle of this indicator.
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        // Entry with an empty indexPara map; getIndexPara builds a default IndexPara for it on
        // every request, since no cycle is stored.
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        // Same shared-IndexPara pattern as the block above; one getParamValues result backs all
        // twelve cycles.
        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        // Six entries in a row with no cycle parameters; later lookups through getIndexPara fall
        // back to building defaults.
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);

        // This and the following blocks repeat the shared pattern: one IndexPara, twelve cycle
        // keys, then a put under the block's indexName.
        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        // The shared-reference rule holds for every block of this shape: the twelve cycle keys all
        // point at a single IndexPara.
        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        data = new IndexData();
        data.indexName = "";
        para = new IndexData.IndexPara();
        para.otherPara = IndexParamConfig.getParamValues(data.indexName);
        data.indexPara.put($KlineCycleType.MIN1, para);
        data.indexPara.put($KlineCycleType.MIN5, para);
        data.indexPara.put($KlineCycleType.MIN15, para);
        data.indexPara.put($KlineCycleType.MIN30, para);
        data.indexPara.put($KlineCycleType.MIN60, para);
        data.indexPara.put($KlineCycleType.MIN120, para);
        data.indexPara.put($KlineCycleType.DAY, para);
        data.indexPara.put($KlineCycleType.WEEK, para);
        data.indexPara.put($KlineCycleType.MONTH, para);
        data.indexPara.put($KlineCycleType.SEASON, para);
        data.indexPara.put($KlineCycleType.HALFYEAR, para);
        data.indexPara.put($KlineCycleType.YEAR, para);
        indexMap.put(data.indexName, data);

        // Four final entries with no parameters close the map.
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);
        data = new IndexData();
        data.indexName = "";
        indexMap.put(data.indexName, data);

    }

    /**
     * Returns the live list, not a copy, so a caller that adds, removes or reorders names changes
     * what the filter and getNextIndexType see.
     */
    public List<String> getIndexList() {
        return indexList;
    }

    /**
     * Returns the live map; entries a caller puts or removes here are what getIndexType and
     * getIndexPara look up afterwards.
     */
    public Map<String, IndexData> getIndexMap() {
        return indexMap;
    }

    /**
     * Rebuilds one missing indexMap entry by name, and is called only from getIndexPara when the
     * lookup returns null.
     */
    private void repairIndexData(String indexName) {
        IndexData data = null;
        IndexData.IndexPara para = null;
        // The switch has a single case and no default, so any name outside that case leaves
        // indexMap unchanged and getIndexPara then returns null.
        switch (indexName) {
            case "":
                data = new IndexData();
                data.indexName = "";
                // Rebuilds per-cycle MA parameters the same way the constructor's first block
                // does, giving each of the twelve cycles its own IndexPara and MaSettingData.
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
                data.indexPara.put($KlineCycleType.MIN1, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.MIN5.toValue().shortValue());
                data.indexPara.put($KlineCycleType.MIN5, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.MIN15.toValue().shortValue());
                data.indexPara.put($KlineCycleType.MIN15, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.MIN30.toValue().shortValue());
                data.indexPara.put($KlineCycleType.MIN30, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.MIN60.toValue().shortValue());
                data.indexPara.put($KlineCycleType.MIN60, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.MIN120.toValue().shortValue());
                data.indexPara.put($KlineCycleType.MIN120, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.DAY.toValue().shortValue());
                data.indexPara.put($KlineCycleType.DAY, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.WEEK.toValue().shortValue());
                data.indexPara.put($KlineCycleType.WEEK, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.MONTH.toValue().shortValue());
                data.indexPara.put($KlineCycleType.MONTH, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.SEASON.toValue().shortValue());
                data.indexPara.put($KlineCycleType.SEASON, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.HALFYEAR.toValue().shortValue());
                data.indexPara.put($KlineCycleType.HALFYEAR, para);
                para = new IndexData.IndexPara();
                para.maPara = new MaSettingData($KlineCycleType.YEAR.toValue().shortValue());
                data.indexPara.put($KlineCycleType.YEAR, para);
                // HashMap.put replaces any existing value under the same key, so the rebuilt entry
                // takes the place of whatever was stored there.
                indexMap.put(data.indexName, data);
                break;
        }
    }

    public $FuquanType getFuquan() {
        return fuquan;
    }

    public void setFuquan($FuquanType fuquan) {
        this.fuquan = fuquan;
    }

    public boolean isShowGap() {
        return isShowGap;
    }

    public void setShowGap(boolean isShowGap) {
        this.isShowGap = isShowGap;
    }

    public boolean isShowJingjia() {
        return isShowJingjia;
    }

    public void setShowJingjia(boolean isShowJingjia) {
        this.isShowJingjia = isShowJingjia;
    }

    public boolean isShowHighAndLow() {
        return isShowHighAndLow;
    }

    public void setShowHighAndLow(boolean isShowHighAndLow) {
        this.isShowHighAndLow = isShowHighAndLow;
    }

    public int getIndexTypeCount() {
        return indexTypeCount;
    }

    public void setIndexTypeCount(int indexTypeCount) {
        this.indexTypeCount = indexTypeCount;
    }

    /**
     * Stored value ANDed with KlineFlags.isDebugOff(); for example, a stored true with
     * isDebugOff() false reads as false.
     */
    public boolean isShowDKPoint() {
        return (isShowDKPoint && KlineFlags.isDebugOff());
    }

    public void setShowDKPoint(boolean isShowDKPoint) {
        this.isShowDKPoint = isShowDKPoint;
    }

    /**
     * Compares the stored name with a literal; klineIndexType must be non-null, because equals is
     * called on it directly.
     */
    public String getKlineIndexType() {
        if (klineIndexType.equals("")) {
            // This read path calls setKlineIndexType, writing the shown literal back into the
            // field before returning that same literal.
            setKlineIndexType("");
            return "";
        }
        // Past the first test, the stored name is returned unless this combined test, which
        // repeats the first name check and adds that neither hasHSPermissionType3 nor
        // hasHSPermissionType4 holds, is met.
        if (klineIndexType.equals("") && !PermissionManager2.hasHSPermissionType3() && !PermissionManager2.hasHSPermissionType4()) {
            return "";
        } else {
            return klineIndexType;
        }
    }

    public void setKlineIndexType(String klineIndexType) {
        this.klineIndexType = klineIndexType;
    }

    public boolean isShowSecondIndex() {
        return isShowSecondIndex;
    }

    public void setShowSecondIndex(boolean isShowSecondIndex) {
        this.isShowSecondIndex = isShowSecondIndex;
    }

    public boolean isShowVirtualVol() {
        return isShowVirtualVol;
    }

    public void setShowVirtualVol(boolean isShowVirtualVol) {
        this.isShowVirtualVol = isShowVirtualVol;
    }

    /**
     * Resolves a slot number and a stock to one indicator name, then passes that name through
     * three permission gates and an isOn check in indexMap.
     */
    public String getIndexType(int index, String stockCode, int marketType) {
        // An index outside 1 to 4 skips every branch, so this initial literal is what reaches the
        // gates.
        String indexType = "";
        if (index == 1) {
            // Category order matters: isSupportedStock or isMarketTypeGroupD wins first, then
            // isMarketTypeGroupH or isMarketType8Or4, then isLongOrType1Or5 or
            // isPrefixedBasicCode, and anything else falls to _others.
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType = indexType1_ab;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType = indexType1_jj_zq;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType = indexType1_dp_bk;
            } else {
                // Example: for index 3 and a stock that fails all three tests, indexType3_others
                // is read, which holds "MACD" by default.
                indexType = indexType1_others;
            }
        } else if (index == 2) {
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType = indexType2_ab;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType = indexType2_jj_zq;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType = indexType2_dp_bk;
            } else {
                indexType = indexType2_others;
            }
        } else if (index == 3) {
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType = indexType3_ab;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType = indexType3_jj_zq;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType = indexType3_dp_bk;
            } else {
                indexType = indexType3_others;
            }
        } else if (index == 4) {
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType = indexType4_ab;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType = indexType4_jj_zq;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType = indexType4_dp_bk;
            } else {
                indexType = indexType4_others;
            }
        }
        // First gate, reached only when KlineFlags.isDebugOff() is false and the name matches this
        // test: the blank result is returned unless either hasHSPermissionType3 or
        // hasHSPermissionType4 holds.
        if (indexType.equals("") && !KlineFlags.isDebugOff() && !PermissionManager2.hasHSPermissionType3() && !PermissionManager2.hasHSPermissionType4()) {
            return "";
        }
        // Second gate: "pwhsar" and the two other names in this test need either
        // hasHSPermissionType3 or hasHSPermissionType4.
        if ((indexType.equals("") || indexType.equals("") || indexType.equals("pwhsar")) && !PermissionManager2.hasHSPermissionType3() && !PermissionManager2.hasHSPermissionType4()) {
            return "";
        }
        // Third gate: the names in this test need hasHSPermission().
        if ((indexType.equals("") || indexType.equals("")) &&
                !PermissionManager2.hasHSPermission()) {
            return "";
        }

        // Returns the chosen name only when indexMap has an entry for it with isOn set; a missing
        // entry or a switched-off one yields the blank result, so "MACD" is returned only if such
        // an entry exists and is on.
        if (indexMap.get(indexType) != null) {
            if (indexMap.get(indexType).isOn) {
                return indexType;
            }
            return "";
        }
        return "";
    }

    /**
     * Writes indexName into the slot field that getIndexType would read for the same index and
     * stock, using the same category order.
     */
    public void setIndexType(int index, String stockCode, int marketType, String indexName) {
        // Unlike getIndexType, index 1 is not tested explicitly here.
        if (index == 2) {
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType2_ab = indexName;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType2_jj_zq = indexName;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType2_dp_bk = indexName;
            } else {
                indexType2_others = indexName;
            }
        } else if (index == 3) {
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType3_ab = indexName;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType3_jj_zq = indexName;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType3_dp_bk = indexName;
            } else {
                indexType3_others = indexName;
            }
        } else if (index == 4) {
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType4_ab = indexName;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType4_jj_zq = indexName;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType4_dp_bk = indexName;
            } else {
                indexType4_others = indexName;
            }
        } else {
            if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                    StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
                indexType1_ab = indexName;
            } else if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||
                    StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
                indexType1_jj_zq = indexName;
            } else if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) ||
                    StockMarketUtil.isPrefixedBasicCode(stockCode)) {
                indexType1_dp_bk = indexName;
            } else {
                indexType1_others = indexName;
            }
        }
    }

    /**
     * Steps to the indicator after the current one in the filtered list and wraps at the end.
     */
    public String getNextIndexType(int index, String stockCode, int marketType) {
        List<String> indexList = getEnabledIndexListOfSecondaryPic(stockCode, marketType);
        // indexOf gives -1 when the current name is not in the filtered list, for example after
        // being gated to blank, so the increment below lands on position 0.
        int currentIdex = indexList.indexOf(getIndexType(index, stockCode, marketType));
        currentIdex = currentIdex + 1;
        // Wrap-around, e.g. with list [A, B, C]: current B at 1 goes to 2 and returns C, while
        // current C at 2 becomes 3, equals size and resets to 0, returning A.
        if (currentIdex == indexList.size()) {
            currentIdex = 0;
        }
        // If the filtered list is empty, size 0 equals the incremented -1+1, the index resets to
        // 0, and get(0) throws IndexOutOfBoundsException.
        return indexList.get(currentIdex);
    }

    /**
     * Builds a new list each call by filtering indexList in order; a name is kept only if it
     * passes every continue test below.
     */
    public List<String> getEnabledIndexListOfSecondaryPic(String stockCode, int marketType) {
        List<String> list = new ArrayList<>();
        for (String indexName : indexList) { // 过滤掉关闭的指标
            // indexMap.get returns null for a name without an entry, and reading isOn on null
            // throws NullPointerException, so every name in indexList needs a map entry.
            if (!indexMap.get(indexName).isOn) {
                continue;
            }
            if (indexName.equals("")) {
                continue;
            }
            // Same debug and permission rule as the first gate in getIndexType, with
            // KlineFlags.isDebugOff() false and neither permission 3 nor 4.
            if (indexName.equals("") && !KlineFlags.isDebugOff()
                    && !PermissionManager2.hasHSPermissionType3()
                    && !PermissionManager2.hasHSPermissionType4()) {
                continue;
            }
            // "tesylw" and the other names here are kept only when checkHasMoneyIndex accepts them
            // for this stock and market type.
            if ((indexName.equals("") || indexName.equals("")
                    || indexName.equals("") || indexName.equals("")
                    || indexName.equals("tesylw") || indexName.equals("")) && !checkHasMoneyIndex(stockCode, marketType, indexName)) {
                continue;
            }
            // "pwhsar" and the other names here need either hasHSPermissionType3 or
            // hasHSPermissionType4, matching the second gate in getIndexType.
            if ((indexName.equals("") || indexName.equals("pwhsar")
                    || indexName.equals("")) && !PermissionManager2.hasHSPermissionType3()
                    && !PermissionManager2.hasHSPermissionType4()) {
                continue;
            }
            // This name is further limited to stocks for which checkHasChangeHandIndex returns
            // true.
            if (indexName.equals("") && !checkHasChangeHandIndex(stockCode, marketType)) {
                continue;
            }
            // These names need hasHSPermission(), matching the third gate in getIndexType.
            if ((indexName.equals("") || indexName.equals(""))
                    && !PermissionManager2.hasHSPermission()) {
                continue;
            }
            // Duplicates in indexList pass through as duplicates, since nothing here deduplicates;
            // indexOf in getNextIndexType then finds only the first copy.
            list.add(indexName);
        }
        return list;
    }

    /**
     * 返回主图考虑了权限的指标列表
     */
    public List<String> getIndexListOfPrimaryPic() {
        // Builds a fresh list each call, so callers may modify it without touching this object's
        // state.
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("BOLL");
        list.add("EXPMA");
        list.add("");
        // The one permission-dependent entry: with either hasHSPermissionType3 or
        // hasHSPermissionType4 the list has six names, otherwise five.
        if (PermissionManager2.hasHSPermissionType3() || PermissionManager2.hasHSPermissionType4()) {
            list.add("");
        }
        list.add("");
        return list;
    }

    /**
     * Returns the parameters for one indicator and cycle, rebuilding a missing map entry first;
     * the result may be null.
     */
    public IndexData.IndexPara getIndexPara(String indexName, $KlineCycleType type) {
        IndexData data = indexMap.get(indexName);
        if (data == null) {
            // repairIndexData covers only its single switch case, so this second lookup stays null
            // for any other missing name.
            repairIndexData(indexName);
            data = indexMap.get(indexName);
        }
        // a name whose entry is blanked in this slice (a hidden string) has no data to repair
        if (data == null) {
            return null;
        }
        // For entries built with the shared pattern, every cycle returns the same IndexPara
        // object, so edits to it affect all cycles.
        IndexData.IndexPara para = data.indexPara.get(type);
        // A default built here is returned but never put into data.indexPara, so each call for
        // such a cycle gets a new object and edits to it are not kept.
        if (para == null) {
            para = new IndexData.IndexPara();
            // For the name matched here, an MaSettingData keyed by the cycle's short value is
            // built; every other name gets IndexParamConfig.getParamValues.
            if (indexName.equals("")) {
                para.maPara = new MaSettingData(type.toValue().shortValue());
            } else {
                para.otherPara = IndexParamConfig.getParamValues(indexName);
            }
        }
        return para;
    }

    /**
     * Decides whether indexName is offered for a stock; result starts false and each independent
     * rule below can only set it to true, so any single matching rule is enough and rule order
     * does not matter.
     */
    public static boolean checkHasMoneyIndex(String stockCode, int marketType, String indexName) {
        boolean result = false;
        // Rule one: for stocks passing any of these four predicates, every name other than the
        // three excluded here is accepted.
        if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                StockMarketUtil.isMarketTypeGroupD(stockCode, marketType) ||
                StockMarketUtil.isPrefixedBasicCode(stockCode) ||
                StockMarketUtil.isLongOrType1Or5(stockCode, marketType)) {
            if (!indexName.equals("") &&
                    !indexName.equals("") &&
                    !indexName.equals("")) {
                result = true;
            }
        }
        // Rule two: stocks in market group H or market type 8 or 4 accept the one name in this
        // test.
        if (StockMarketUtil.isMarketTypeGroupH(stockCode, marketType) ||//是基金债券
                StockMarketUtil.isMarketType8Or4(stockCode, marketType)) {
            if (indexName.equals("")) {
                result = true;
            }
        }
        // Rule three: codes passing isPrefixW accept this name.
        if (StockMarketUtil.isPrefixW(stockCode)) {
            if (indexName.equals("")) {
                result = true;
            }
        }
        // Rule four: isSupportedStock or isMarketTypeGroupD stocks accept these two names, even
        // though rule one may have excluded them.
        if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||
                StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {//是ab股
            if (indexName.equals("") ||
                    indexName.equals("")) {
                result = true;
            }
        }
        // Rule five: isLongOrType1Or5 stocks or Hong Kong index codes per isHkIndexCode accept
        // this name.
        if (StockMarketUtil.isLongOrType1Or5(stockCode, marketType) || StockMarketUtil.isHkIndexCode(stockCode)) {
            if (indexName.equals("")) {
                result = true;
            }
        }
        // Last rule: these names are accepted for every stock, whatever the market tests above
        // returned.
        if (indexName.equals("") || indexName.equals("")) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true for isSupportedStock or isMarketTypeGroupD stocks and for codes passing
     * isPrefixW or isUsExchangeCode; every other stock returns false, which makes
     * getEnabledIndexListOfSecondaryPic drop its one gated name.
     */
    public static boolean checkHasChangeHandIndex(String stockCode, int marketType) {
        if (StockMarketUtil.isSupportedStock(stockCode, marketType) ||//是ab股
                StockMarketUtil.isMarketTypeGroupD(stockCode, marketType)) {
            return true;
        }
        // Only the stock code is tested here, so the market type plays no part in this rule.
        if (StockMarketUtil.isPrefixW(stockCode) || StockMarketUtil.isUsExchangeCode(stockCode)) {
            return true;
        }
        return false;
    }
}
