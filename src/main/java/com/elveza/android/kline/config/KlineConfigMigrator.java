/*
 * Updates the K-line chart settings held by KLineConfigHolder.klineConfig in two phases. The first
 * phase may replace the whole config once, gated by the KEY_FOR_KLINE_3_8 preference. It then
 * applies checks that add or remove names in the index list and index map, and writes the config
 * back only if something changed. The second phase runs only when the stored last version code is
 * below 6009000. It imports the legacy fuquan preference, the legacy index preference and the
 * "ma_file" MA settings into the same object, deletes each source, and writes again. Any exception
 * is caught and printed, so a failure part-way keeps whatever was already written.
 */
package com.elveza.android.kline.config;

import android.content.Context;

import com.elveza.android.ma.MaConfigStore;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PreferenceUtil;

/**
 * 旧的配置版本迁移。
 * 新增或修改指标参数也在这
 */
public class KlineConfigMigrator {

    // 股票复权

    private static boolean hasFuquanShareFlag() {
        // Tests only that the key is present, not its value, so even a stored default value
        // triggers the import.
        return PreferenceUtil.contains("fuquan_share_key");
    }

    private static void clearFuquanShareFlag() {
        // Removing the key makes later migrate calls skip the fuquan import, so the import runs
        // once.
        PreferenceUtil.remove("fuquan_share_key");
    }

    private static $FuquanType readFuquanType() {
        // The value is stored as a short. If the key is missing, QIAN_FUQUAN is used.
        return $FuquanType.toSynonym(PreferenceUtil.getShort("fuquan_share_key", $FuquanType.QIAN_FUQUAN.toValue().shortValue()));
    }

    // 常用指标

    private static boolean hasIndexShareFlag() {
        return PreferenceUtil.contains("index_share_key");
    }

    private static void clearIndexShareFlag() {
        // Removing the key makes the index import run only once.
        PreferenceUtil.remove("index_share_key");
    }

    /**
     * Maps the legacy stored integer codes 0–22 to indicator names, e.g. 1 → "MACD", 4 → "BOLL",
     * 13 → "TRIX". Any code outside 0–22 falls to the default branch.
     */
    private static String readIndexName() {
        switch (PreferenceUtil.getInt("index_share_key", 0)) {
            case 0:
                return "";
            case 1:
                return "MACD";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "BOLL";
            case 5:
                return "EXPMA";
            case 6:
                return "";
            case 7:
                return "BIAS";
            case 8:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 11:
                return "";
            case 12:
                return "";
            case 13:
                return "TRIX";
            case 14:
                return "";
            case 15:
                return "";
            case 16:
                return "";
            case 17:
                return "";
            case 18:
                return "tesylw";
            case 19:
                return "";
            case 20:
                return "";
            case 21:
                return "pwhsar";
            case 22:
                return "";
            default:
                return "";
        }
    }

    // 均线指标

    private static boolean hasMaFile() {
        // getSharedPreferences opens or creates the "ma_file" store. A store with no entries
        // counts as absent. AppContextHolder must already hold a context, or this throws and the
        // outer catch ends the migration.
        return !AppContextHolder.getContext().getSharedPreferences("ma_file", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    public static void migrate() {
        try {
            // Starts from the currently held config; the reset below may replace it with a fresh
            // object.
            KLineConfigData newData = KLineConfigHolder.klineConfig.get();

            boolean changed = false;

            // The flag defaults to false, so the reset happens on the first run and after
            // preferences are cleared. Once set to true, it is never reset here again.
            if (!PreferenceUtil.getBoolean("KEY_FOR_KLINE_3_8", false)) {

                // 3.8 的必然重置

                newData = new KLineConfigData();
                // The MA settings are reset together with the fresh config, so the two start from
                // defaults at the same time.
                MaConfigStore.reset();
                PreferenceUtil.putBoolean("KEY_FOR_KLINE_3_8", true);
                changed = true;
            }

            // 配置版本迁移默认值覆盖

            if (newData.getIndexList().contains("")) {
                // indexOf finds the first occurrence. Passing an int calls List.remove by
                // position, which removes only that one entry.
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().remove(index);
                changed = true;
            }
            if (newData.getIndexMap().get("") != null) {
                newData.getIndexMap().remove("");
                changed = true;
            }
            // Inserts right after an anchor name. If the anchor is missing, indexOf returns -1 and
            // index + 1 = 0, so the name goes to the front of the list.
            if (!newData.getIndexList().contains("")) {
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().add(index + 1, "");
                changed = true;
            }
            if (newData.getIndexMap().get("") == null) {
                // Only the name is set here; any per-cycle parameters come from IndexData's own
                // initialization.
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                newData.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if (!newData.getIndexList().contains("")) {
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().add(index + 1, "");
                changed = true;
            }
            if (newData.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                // This one IndexPara instance is stored for all twelve cycles, so changing its
                // otherPara through any cycle changes it for all of them.
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                // Seeds the parameters with the default periods from IndexParamConfig, in table
                // order.
                indexPara.otherPara = IndexParamConfig.getParamValues(indexData.indexName);
                indexData.indexPara.put($KlineCycleType.MIN1, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN5, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN15, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN30, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN60, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN120, indexPara);
                indexData.indexPara.put($KlineCycleType.DAY, indexPara);
                indexData.indexPara.put($KlineCycleType.WEEK, indexPara);
                indexData.indexPara.put($KlineCycleType.MONTH, indexPara);
                indexData.indexPara.put($KlineCycleType.SEASON, indexPara);
                indexData.indexPara.put($KlineCycleType.HALFYEAR, indexPara);
                indexData.indexPara.put($KlineCycleType.YEAR, indexPara);
                newData.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            // Places "LON" directly after its anchor, or at position 0 if the anchor is absent.
            if (!newData.getIndexList().contains("LON")) {
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().add(index + 1, "LON");
                changed = true;
            }
            if (newData.getIndexMap().get("LON") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                indexPara.otherPara = IndexParamConfig.getParamValues(indexData.indexName);
                indexData.indexPara.put($KlineCycleType.MIN1, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN5, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN15, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN30, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN60, indexPara);
                indexData.indexPara.put($KlineCycleType.MIN120, indexPara);
                indexData.indexPara.put($KlineCycleType.DAY, indexPara);
                indexData.indexPara.put($KlineCycleType.WEEK, indexPara);
                indexData.indexPara.put($KlineCycleType.MONTH, indexPara);
                indexData.indexPara.put($KlineCycleType.SEASON, indexPara);
                indexData.indexPara.put($KlineCycleType.HALFYEAR, indexPara);
                indexData.indexPara.put($KlineCycleType.YEAR, indexPara);
                newData.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if (!newData.getIndexList().contains("")) {
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().add(index + 1, "");
                changed = true;
            }
            if (newData.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                newData.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if (!newData.getIndexList().contains("")) {
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().add(index + 1, "");
                changed = true;
            }
            if (newData.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                newData.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if (!newData.getIndexList().contains("")) {
                int index = newData.getIndexList().indexOf("");
                // Unlike the other checks, this inserts before the anchor, not after it. If the
                // anchor is missing, add(-1, …) throws IndexOutOfBoundsException. The outer catch
                // then skips every step below, including the write-back.
                newData.getIndexList().add(index, "");
                changed = true;
            }
            if (newData.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                newData.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if (newData.getIndexList().contains("")) {
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().remove(index);
                changed = true;
            }
            if (newData.getIndexMap().get("") != null) {
                newData.getIndexMap().remove("");
                changed = true;
            }
            if (!newData.getIndexList().contains("")) {
                int index = newData.getIndexList().indexOf("");
                newData.getIndexList().add(index + 1, "");
                changed = true;
            }
            if (newData.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                newData.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            // Turns the old two-index flag into an index-type count of 2 and clears the flag, so
            // this conversion happens once.
            if (newData.isShowSecondIndex()) {
                newData.setIndexTypeCount(2);
                newData.setShowSecondIndex(false);
                changed = true;
            }
            // Persists only when a check above changed something; otherwise the stored config is
            // left as it was.
            if (changed) {
                KLineConfigHolder.klineConfig.update(newData);
            }


            // Read after the first-phase update. It decides whether the legacy imports below can
            // still apply.
            int version = KLineConfigHolder.klineConfig.getLastVersionCode();


            // Resets the flag so the second write reflects only the legacy imports below.
            changed = false;


            // For example, 6009000 or 6010000 resets the MA settings and returns without any
            // legacy import. This reset happens on every call that gets this far.
            if (version >= 6009000) {
                // 版本号达到 6009000 时只重置均线配置
                MaConfigStore.reset();
                return;
            }

            if (hasFuquanShareFlag()) {
                // Changes the same object that the first phase may already have written, so the
                // second write keeps both sets of changes.
                newData.setFuquan(readFuquanType());
                clearFuquanShareFlag();
                changed = true;
            }

            if (hasIndexShareFlag()) {
                // readIndexName is read again for each call, but the key is removed only
                // afterwards, so all four calls get the same legacy name.
                newData.setIndexType(1, "", 80, readIndexName());
                newData.setIndexType(1, "", -1, readIndexName());
                newData.setIndexType(1, "", 1, readIndexName());
                newData.setIndexType(1, "others", -1, readIndexName());
                clearIndexShareFlag();
                changed = true;
            }

            if (hasMaFile()) {
                IndexData.IndexPara maIndexPara;
                IndexData indexData;
                // If the map has no entry for this name, indexData is null. The first put then
                // throws, and the outer catch skips the rest of this phase.
                indexData = newData.getIndexMap().get("");

                // Unlike the shared instance in the first phase, each cycle gets its own IndexPara
                // here.
                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.MIN1));
                indexData.indexPara.put($KlineCycleType.MIN1, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.MIN5));
                indexData.indexPara.put($KlineCycleType.MIN5, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.MIN15));
                indexData.indexPara.put($KlineCycleType.MIN15, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.MIN30));
                indexData.indexPara.put($KlineCycleType.MIN30, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.MIN60));
                indexData.indexPara.put($KlineCycleType.MIN60, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.MIN120));
                indexData.indexPara.put($KlineCycleType.MIN120, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.DAY));
                indexData.indexPara.put($KlineCycleType.DAY, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.WEEK));
                indexData.indexPara.put($KlineCycleType.WEEK, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = MaConfigStore.toMaSettingData(MaConfigStore.readMaConfig($KlineCycleType.MONTH));
                indexData.indexPara.put($KlineCycleType.MONTH, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                // The legacy store is not read for SEASON, HALFYEAR or YEAR; each gets a new
                // MaSettingData built from MIN1's cycle value.
                maIndexPara.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
                indexData.indexPara.put($KlineCycleType.SEASON, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
                indexData.indexPara.put($KlineCycleType.HALFYEAR, maIndexPara);

                maIndexPara = new IndexData.IndexPara();
                maIndexPara.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
                indexData.indexPara.put($KlineCycleType.YEAR, maIndexPara);

                // Runs only after all nine readMaConfig calls above.
                MaConfigStore.reset();
                changed = true;
            }

            if (changed) {
                KLineConfigHolder.klineConfig.update(newData);
            }


        } catch (Exception e) {
            // An exception ends the migration here without rethrowing. Updates already written
            // stay written, and the source keys not yet removed are imported again on the next
            // call.
            e.printStackTrace();
        }
    }

}
