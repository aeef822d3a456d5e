/*
 * Holds a table of related securities, where each row groups codes whose type marks A (1), B (2)
 * or H (3) shares or convertible bonds (4), and answers lookups against it. At class load the
 * table comes from the database cache and is pushed into the A/B/H switch info. update() later
 * fetches a newer table over HTTP, sending the stored version, and on success writes the cache,
 * the version, the in-memory table and the switch info in that order. The lookup methods find the
 * row containing a code and can drop that code and sort the rest by type.
 */
package com.elveza.stock.manager;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.TestConfig;
import com.elveza.library.cache.db.DbCache;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.stock.util.xml.outer.model.AhbSwitchItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RelatedStockBondManager implements Serializable {

    private static final String TAG = "RelatedStockBondManager";
    private static final String KEY_CACHE_RELATED_STOCK_BOND = "KEY_CACHE_RELATED_STOCK_BOND";

    /**
     * Null when nothing is cached yet and no update has succeeded; the lookups then return null or
     * false. Writes go through updateStockBondTable under the class lock.
     */
    private static RelatedStockBondConfig.RelatedStockBond[][] stockBondTable;

    static {
        // May be null, in which case updateABHInfo only logs and returns.
        RelatedStockBondConfig.RelatedStockBond[][] o = DbCache.with(KEY_CACHE_RELATED_STOCK_BOND).get(RelatedStockBondConfig.RelatedStockBond[][].class);
        stockBondTable = o;
        updateABHInfo(o);
    }

    public static synchronized RelatedStockBondConfig.RelatedStockBond[][] getStockBondTable() {
        return stockBondTable;
    }

    private static synchronized void updateStockBondTable(RelatedStockBondConfig.RelatedStockBond[][] table) {
        stockBondTable = table;
    }

    // 根据stockBondTable的数据更新AH股切换信息, 只处理A/B/H股, 不含可转债
    private static void updateABHInfo(RelatedStockBondConfig.RelatedStockBond[][] stockBondTable) {
        if (stockBondTable == null) {
            Logger.info(TAG, "RelatedStockBond.updateABHInfo(), stockBondTable=null!");
            return;
        }

        // This test switch keeps the switch info as it was, while the table itself is still
        // stored.
        if (TestConfig.onlyUseLegacyABHInAPK.get()) {
            Logger.info(TAG, "RelatedStockBond.updateABHInfo(), not updated! onlyUseLegacyABHInAPK=true! stockBondTable.size=" + stockBondTable.length);
            return;
        }

        List<AhbSwitchItem> list = new ArrayList<>(168);
        for (RelatedStockBondConfig.RelatedStockBond[] oneRelated : stockBondTable) {
            // If a row holds two codes of the same type, the later one wins.
            String A=null, B=null, H=null;
            // Bit set of the share types seen in the row: A=1, B=2, H=4. Convertible bonds and
            // other types add nothing.
            int ss=0;
            for (RelatedStockBondConfig.RelatedStockBond stock : oneRelated) {
                if (stock == null || stock.code == null) {
                    continue;
                }

                if (stock.type == 1) { // A
                    A = stock.code;
                    ss |= 1;
                } else if (stock.type == 2) { // B
                    B = stock.code;
                    ss |= 2;
                } else if (stock.type == 3) { // H
                    H = stock.code;
                    ss |= 4;
                }
            }

            // 至少包含两种股票才加入
            if (ss == 0 || ss ==1 || ss == 2 || ss == 4) {
                // Reached when ss is zero or a single bit, i.e. fewer than two share types. A plus
                // H gives 5 and is kept; A plus two convertibles gives 1 and is skipped.
                continue;
            }

            AhbSwitchItem tmp = new AhbSwitchItem(A, B, H);
            list.add(tmp);
        }

        Logger.info(TAG, "RelatedStockBond.updateABHInfo(), size=" + list.size());
        // An empty result leaves the previous switch info in place.
        if (list.size() > 0)
            EmOuterXmlManager.updateAHBSwitchInfo(list);
    }

    /**
     * Returns the first row containing the code as a fixed-size list backed by that row. It
     * returns null when the table is missing or no row matches.
     */
    public static List<RelatedStockBondConfig.RelatedStockBond> findRelatedStockBond(String code) {
        if (stockBondTable == null)
            return null;

        RelatedStockBondConfig.RelatedStockBond[] oneRelated = null;
        Loop:
        for (RelatedStockBondConfig.RelatedStockBond[] core : stockBondTable) {
            for (RelatedStockBondConfig.RelatedStockBond stock : core) {
                if (stock == null || stock.code == null) {
                    continue;
                }

                if (stock.code.equals(code)) {
                    oneRelated = core;
                    break Loop;
                }
            }
        }

        if (oneRelated == null) {
            return null;
        }

        return Arrays.asList(oneRelated);
    }

    /**
     * Copies the matching row, skipping null entries and the code itself, into a new ArrayList
     * that callers may sort or change. It is null when no row matches and empty when the row holds
     * only the code.
     */
    public static List<RelatedStockBondConfig.RelatedStockBond> findRelatedStockBondExcludeMe(String code) {
        List<RelatedStockBondConfig.RelatedStockBond> src = findRelatedStockBond(code);
        if (src == null) {
            return null;
        }

        ArrayList<RelatedStockBondConfig.RelatedStockBond> ret = new ArrayList<>();
        for (RelatedStockBondConfig.RelatedStockBond bond : src) {
            if (bond == null || bond.code == null)
                continue;

            if (bond.code.equals(code))
                continue;

            ret.add(bond);
        }

        return ret;
    }

    /**
     * Only the first entry matching the code decides, so a code in several rows is judged by its
     * earliest occurrence.
     */
    public static boolean isKeZhuanZhai(String code) {
        if (stockBondTable == null)
            return false;

        for (RelatedStockBondConfig.RelatedStockBond[] core : stockBondTable) {
            for (RelatedStockBondConfig.RelatedStockBond stock : core) {
                if (stock == null || stock.code == null) {
                    continue;
                }

                if (stock.code.equals(code)) {
                    return stock.type == 4; // type==4 表示可转债
                }
            }
        }

        return false;
    }

    // 排序: 其他 > A > H > 可转债 > B
    public static List<RelatedStockBondConfig.RelatedStockBond> findRelatedStockBondExcludeMeSorted(String code) {
        List<RelatedStockBondConfig.RelatedStockBond> ret = findRelatedStockBondExcludeMe(code);
        if (ret == null) {
            return null;
        }

        // Ranks ascend: other types 0, A 1, H 2, convertible 3, B 4. So rankOf(A) - rankOf(B) = 1
        // - 4 = -3 puts A before B. Collections.sort is stable, so entries of equal rank keep
        // their row order. No nulls reach here, since the unsorted list already dropped them.
        Collections.sort(ret, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                final RelatedStockBondConfig.RelatedStockBond s1 = (RelatedStockBondConfig.RelatedStockBond) o1;
                final RelatedStockBondConfig.RelatedStockBond s2 = (RelatedStockBondConfig.RelatedStockBond) o2;
                return compareBonds(s1, s2);
            }

            public int compareBonds(RelatedStockBondConfig.RelatedStockBond s1, RelatedStockBondConfig.RelatedStockBond s2) {
                return rankOf(s1) - rankOf(s2);
            }

            private int rankOf(RelatedStockBondConfig.RelatedStockBond s) {
                int score = 0;
                switch (s.type) {
                    case 1:
                        score = 1;
                        break;
                    case 2:
                        score = 4;
                        break;
                    case 3:
                        score = 2;
                        break;
                    case 4:
                        score = 3;
                        break;
                    default:
                        score = 0;
                        break;
                }

                return score;
            }
        });

        return ret;
    }

    /**
     * Starts a background job and returns at once; the table changes only after the job succeeds.
     */
    public synchronized static void update() {
        Logger.info(TAG, "RelatedStockBond.update()..");

        new Job("RelatedStockBondJob") {
            {
                setTag("RelatedStockBondJob");
            }

            @Override
            protected State onExecute() {
                try {
                    String md5 = RelatedStockBondConfig.md5Version.get();
                    // The stored version is sent as the Version query parameter; the version from
                    // the response replaces it below.
                    String url = RelatedStockBondConfig.url.get()+"?Version="+md5;
                    OkHttpClient client = HttpClientProvider.get();
                    Logger.info(TAG, "send request for RelatedStockBond, url=" + url);

                    Request request = new Request.Builder().url(url).get().build();
                    Response response = client.newCall(request).execute();
                    // Only a null response ends as failure. Unparseable JSON, a status other than
                    // 1 or missing data are logged and end as success with the old table kept.
                    if (response == null) {
                        Logger.error(TAG, "RelatedStockBond, response=null");
                        return State.failure();
                    }

                    // Any exception from the call, the body read or parsing is logged and rethrown
                    // as a RuntimeException out of the job.
                    String responseText = response.body().string();
                    Logger.info(TAG, "RelatedStockBond, responseCode=" + response.code() + " --> " + responseText);

                    RelatedStockBondConfig.Response ret = JsonUtil.fromJson(responseText, RelatedStockBondConfig.Response.class);
                    if (ret == null) {
                        Logger.error(TAG, "RelatedStockBond, json fail! response=null");
                        return State.success();
                    }

                    if (ret.status != 1) {
                        Logger.error(TAG, "RelatedStockBond, fail! response.status=" + ret.status + ", response.message=" + ret.message);
                        return State.success();
                    }

                    final RelatedStockBondConfig.RelatedStockBond[][] table = ret.data;
                    if (table == null) {
                        Logger.error(TAG, "RelatedStockBond, stockBondTable=null，need not update!");
                        return State.success();
                    }

                    // 成功了再设置
                    // type=1:A股, type=2:B股, type=3:H股, type=4:可转债
                    DbCache.with(KEY_CACHE_RELATED_STOCK_BOND).expire(15552000000L).put(table);
                    // The version is recorded only after the table has been written to the cache,
                    // so the two stay paired for the next request.
                    RelatedStockBondConfig.md5Version.update(ret.version);
                    Logger.info(TAG, "RelatedStockBond, stockBondTable updated! version:" + ret.version + ", stockBondTable.size()=" + table.length);

                    // The in-memory table is swapped before the switch info is rebuilt from the
                    // same array.
                    updateStockBondTable(table);
                    updateABHInfo(table);

                    return State.success();
                } catch (Exception e) {
                    Logger.logThrowable(TAG, e.getMessage(), e);
                    throw new RuntimeException(e);
                }
            }
        }.start();
    }
}
