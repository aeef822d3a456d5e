/*
 * Stores self-stock data in four SQLite tables, each filtered by uid: groups, the stocks of each
 * group, the index bars of each group, and display-key settings. Each public writer hands its
 * steps to inTransaction as a DbWork. The commit happens only when every step finishes without an
 * exception, so a group row and its stock rows are saved together or not at all. Private static
 * helpers take the open database and write rows with replace-on-conflict. Readers and
 * inTransaction are synchronized on the one instance from getInstance. A reader returns an empty
 * list when the database is null, and on a query error it logs and returns the rows read so far.
 */
package com.elveza.stock.selfstock.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the self-stock database ({@link SelfStockDbHelper}): the groups of a user,
 * the stocks of each group in their order, the index bar of each group and its display-key
 * settings. Writes of several rows run in one transaction.
 */
public class SelfStockDao {
    private static final String TAG = "SelfStockDao";
    /**
     * Column names appear only as string literals in each query and ContentValues below, so
     * renaming a column means changing every one of those literals.
     */
    private static final String GROUP_TABLE = "SelfStockGroupTable";
    private static final String STOCK_TABLE = "SelfStockTable";
    private static final String INDEX_TABLE = "SelfStockIndexTable";
    private static final String KEY_TABLE = "SelfDisplayKeyConfigTable";

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference to a not yet fully built object.
     */
    private static volatile SelfStockDao instance;

    private final SelfStockDbHelper dbHelper;

    private SelfStockDao() {
        // The helper gets its context from AppContextHolder once, when getInstance first builds
        // the object.
        dbHelper = new SelfStockDbHelper(AppContextHolder.getContext());
    }

    public static SelfStockDao getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (SelfStockDao.class) {
                if (instance == null) {
                    instance = new SelfStockDao();
                }
            }
        }
        return instance;
    }

    /** Runs {@code work} in one transaction; false when the database is missing or the work fails. */
    private synchronized boolean inTransaction(String what, DbWork work) {
        // When the helper returns no database, nothing runs and the caller gets false, the same
        // answer as a failed write.
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return false;
        }
        // setTransactionSuccessful is reached only if run returns normally. endTransaction in
        // finally then commits, or rolls back every write the work made if it threw. The exception
        // is logged under what and swallowed, so callers see only false.
        db.beginTransaction();
        try {
            work.run(db);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.error(TAG, what, e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * run declares no checked exceptions, so only runtime failures (SQLite errors, a
     * NullPointerException from a null list) reach the catch in inTransaction.
     */
    private interface DbWork {
        void run(SQLiteDatabase db);
    }

    // ---- groups ----

    /** The groups of {@code uid} in their sort order, without their stocks. */
    public synchronized ArrayList<SelfStockGroupPo> loadGroups(String uid) {
        ArrayList<SelfStockGroupPo> groups = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return groups;
        }
        // try-with-resources closes the cursor even when reading a row throws. Rows come back
        // ordered by sortIndex.
        try (Cursor c = db.query(GROUP_TABLE, null, "uid=?", new String[]{uid}, null, null, "sortIndex ASC")) {
            while (c.moveToNext()) {
                // The group is built without stocks; callers load them per group with loadStocks.
                // Absent or NULL columns read as null or 0 through string and integer.
                SelfStockGroupPo group = new SelfStockGroupPo(uid, string(c, "groupId"), string(c, "groupName"),
                        string(c, "groupVersion"), string(c, "groupSource"), string(c, "appVersionName"));
                group.setLocalVersion(string(c, "localVersion"));
                group.setGetStockState(integer(c, "getStockState"));
                group.setHoldState(integer(c, "holdState"));
                group.setSortIndex(integer(c, "sortIndex"));
                groups.add(group);
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadGroups", e);
        }
        return groups;
    }

    /** Replaces every group of {@code uid}, with their stocks, indexes and display keys. */
    public boolean saveGroups(final String uid, final List<SelfStockGroupPo> groups) {
        return inTransaction("saveGroups", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                // Every row of the user in all four tables is deleted first, so groups missing
                // from the list disappear. Because this happens in the transaction, a failure
                // later in the loop restores the old data. An empty list leaves the user with
                // nothing stored. A null list throws inside run and returns false.
                deleteUserRows(db, uid);
                for (SelfStockGroupPo group : groups) {
                    writeGroup(db, group, true);
                    writeIndexes(db, group);
                    writeDisplayKeys(db, displayKeysOf(group));
                }
            }
        });
    }

    /** Adds a new group with its index and display keys. */
    public boolean insertGroup(final SelfStockGroupPo group) {
        return inTransaction("insertGroup", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                // Same steps as one pass of the saveGroups loop but without deleting anything.
                // Since writeGroup replaces on conflict, an existing row for the same group is
                // overwritten rather than rejected.
                writeGroup(db, group, true);
                writeIndexes(db, group);
                writeDisplayKeys(db, displayKeysOf(group));
            }
        });
    }

    /** Saves the group's row, and its stocks when {@code withStocks}. */
    public boolean saveGroup(final SelfStockGroupPo group, final boolean withStocks) {
        return inTransaction("saveGroup", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                writeGroup(db, group, withStocks);
            }
        });
    }

    /**
     * Both groups are written in one transaction, so either both rows change or neither does.
     */
    public boolean saveTwoGroups(final SelfStockGroupPo first, final SelfStockGroupPo second, final boolean withStocks) {
        return inTransaction("saveTwoGroups", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                writeGroup(db, first, withStocks);
                writeGroup(db, second, withStocks);
            }
        });
    }

    public boolean saveGroupList(final List<SelfStockGroupPo> groups, final boolean withStocks) {
        return inTransaction("saveGroupList", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                for (SelfStockGroupPo group : groups) {
                    writeGroup(db, group, withStocks);
                }
            }
        });
    }

    /** Saves the rows (name, versions, order) of the groups, not their stocks. */
    public boolean updateGroups(List<SelfStockGroupPo> groups) {
        // withStocks false rewrites only the group rows; their stock rows are left as stored.
        return saveGroupList(groups, false);
    }

    /** Deletes a group with its stocks, indexes and display keys. */
    public boolean deleteGroup(final String uid, final String groupId) {
        return inTransaction("deleteGroup", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                String[] args = {uid, groupId};
                db.delete(GROUP_TABLE, "uid=? AND groupId=?", args);
                db.delete(STOCK_TABLE, "uid=? AND groupId=?", args);
                db.delete(INDEX_TABLE, "uid=? AND groupId=?", args);
                // Display keys are matched on workSiteId with the group id as value, while the
                // other three tables use groupId.
                db.delete(KEY_TABLE, "uid=? AND workSiteId=?", args);
            }
        });
    }

    /** Deletes everything stored for {@code uid}. */
    public boolean deleteGroups(final String uid) {
        return inTransaction("deleteGroups", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                deleteUserRows(db, uid);
            }
        });
    }

    /**
     * Clears one user across all four tables; shared by saveGroups and deleteGroups and always
     * called inside a transaction.
     */
    private static void deleteUserRows(SQLiteDatabase db, String uid) {
        String[] args = {uid};
        db.delete(GROUP_TABLE, "uid=?", args);
        db.delete(STOCK_TABLE, "uid=?", args);
        db.delete(INDEX_TABLE, "uid=?", args);
        db.delete(KEY_TABLE, "uid=?", args);
    }

    /**
     * Null name and version are stored as empty strings, a null localVersion as "-1" and a null
     * appVersionName as "1.0". An existing row that conflicts on a unique key is deleted and the
     * new one inserted.
     */
    private static void writeGroup(SQLiteDatabase db, SelfStockGroupPo group, boolean withStocks) {
        ContentValues values = new ContentValues();
        values.put("uid", group.getUid());
        values.put("groupId", group.getGroupId());
        values.put("groupName", nonNull(group.getGroupName()));
        values.put("groupVersion", nonNull(group.getGroupVersion()));
        values.put("groupSource", group.getGroupSource());
        values.put("localVersion", group.getLocalVersion() == null ? "-1" : group.getLocalVersion());
        values.put("getStockState", group.getGetStockState());
        values.put("holdState", group.getHoldState());
        values.put("sortIndex", group.getSortIndex());
        values.put("appVersionName", group.getAppVersionName() == null ? "1.0" : group.getAppVersionName());
        db.insertWithOnConflict(GROUP_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A null stock list leaves the stored stocks untouched, while an empty list reaches the
        // delete below and clears them.
        if (!withStocks || group.getSelfStockPos() == null) {
            return;
        }
        // Old stock rows are removed first so stocks dropped from the list vanish and the order is
        // rebuilt from the list.
        db.delete(STOCK_TABLE, "uid=? AND groupId=?", new String[]{group.getUid(), group.getGroupId()});
        List<SelfStockPo> stocks = group.getSelfStockPos();
        // sortIndex is the list position, counting skipped entries. For [A, null, B], A gets 0 and
        // B gets 2, and the ascending order in loadStocks still keeps A before B.
        for (int i = 0; i < stocks.size(); i++) {
            SelfStockPo stock = stocks.get(i);
            // Entries without a stock, its info or its code are not stored.
            if (stock == null || stock.getStockInfoPo() == null || stock.getCodeWithMarket() == null) {
                continue;
            }
            writeStock(db, group.getUid(), group.getGroupId(), stock, i);
        }
    }

    // ---- stocks ----

    /** The stocks of one group in their order. */
    public synchronized List<SelfStockPo> loadStocks(String uid, String groupId) {
        ArrayList<SelfStockPo> stocks = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return stocks;
        }
        try (Cursor c = db.query(STOCK_TABLE, null, "uid=? AND groupId=?", new String[]{uid, groupId},
                null, null, "sortIndex ASC")) {
            while (c.moveToNext()) {
                // Stock rows are read back ordered by sortIndex, the list position they were
                // written with.
                stocks.add(new SelfStockPo(uid, groupId, string(c, "codeWithMarket"), string(c, "name"),
                        string(c, "tableCode"), string(c, "market"), integer(c, "type"),
                        integer(c, "holdState"), integer(c, "sortIndex")));
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadStocks", e);
        }
        return stocks;
    }

    /**
     * Code, name, table code, market and type come from the StockInfoPo, and the hold state from
     * the SelfStockPo itself. A null name is stored as the code.
     */
    private static void writeStock(SQLiteDatabase db, String uid, String groupId, SelfStockPo stock, int sortIndex) {
        StockInfoPo info = stock.getStockInfoPo();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("groupId", groupId);
        values.put("codeWithMarket", info.getCodeWithMarket());
        values.put("name", info.getName() == null ? info.getCodeWithMarket() : info.getName());
        values.put("tableCode", info.getTableCode());
        values.put("market", info.getMarket());
        values.put("type", info.getType());
        values.put("holdState", stock.getHoldState());
        values.put("sortIndex", sortIndex);
        db.insertWithOnConflict(STOCK_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean deleteStock(final SelfStockGroupPo group, final String codeWithMarket) {
        return inTransaction("deleteStock", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                // The stock row is removed, then the group's own row is rewritten without touching
                // its other stocks. Both are committed together.
                db.delete(STOCK_TABLE, "uid=? AND groupId=? AND codeWithMarket=?",
                        new String[]{group.getUid(), group.getGroupId(), codeWithMarket});
                writeGroup(db, group, false);
            }
        });
    }

    public boolean deleteStocks(final SelfStockGroupPo group, final List<SelfStockPo> stocks) {
        return inTransaction("deleteStocks", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                // One delete per stock. A null entry throws, which rolls back the deletes already
                // made and returns false.
                for (SelfStockPo stock : stocks) {
                    db.delete(STOCK_TABLE, "uid=? AND groupId=? AND codeWithMarket=?",
                            new String[]{group.getUid(), group.getGroupId(), stock.getCodeWithMarket()});
                }
                writeGroup(db, group, false);
            }
        });
    }

    /** Stores the name, table code, market and type of one stock in every group that holds it. */
    public boolean saveStockInfo(final StockInfoPo info) {
        return inTransaction("saveStockInfo", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                writeStockInfo(db, info);
            }
        });
    }

    public boolean updateStockInfos(final List<StockInfoPo> infos) {
        return inTransaction("updateStockInfos", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                for (StockInfoPo info : infos) {
                    writeStockInfo(db, info);
                }
            }
        });
    }

    /**
     * Updates every stock row with this code, across all users and groups. It never inserts, so a
     * code that is not stored changes nothing. A null name keeps the stored name, while tableCode,
     * market and type are always overwritten, even with null.
     */
    private static void writeStockInfo(SQLiteDatabase db, StockInfoPo info) {
        if (info == null || info.getCodeWithMarket() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        if (info.getName() != null) {
            values.put("name", info.getName());
        }
        values.put("tableCode", info.getTableCode());
        values.put("market", info.getMarket());
        values.put("type", info.getType());
        db.update(STOCK_TABLE, values, "codeWithMarket=?", new String[]{info.getCodeWithMarket()});
    }

    // ---- indexes ----

    public synchronized List<SelfStockIndexPo> loadIndexes(String uid) {
        ArrayList<SelfStockIndexPo> indexes = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return indexes;
        }
        // No ORDER BY, so the indexes of all the user's groups come back in whatever order SQLite
        // returns them.
        try (Cursor c = db.query(INDEX_TABLE, null, "uid=?", new String[]{uid}, null, null, null)) {
            while (c.moveToNext()) {
                SelfStockIndexPo index = new SelfStockIndexPo(uid, string(c, "groupId"), integer(c, "marketFilterId"));
                index.setIndexCode1(string(c, "indexCode1"));
                index.setIndexName1(string(c, "indexName1"));
                index.setIndexCode2(string(c, "indexCode2"));
                index.setIndexName2(string(c, "indexName2"));
                index.setIndexCode3(string(c, "indexCode3"));
                index.setIndexName3(string(c, "indexName3"));
                indexes.add(index);
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadIndexes", e);
        }
        return indexes;
    }

    public boolean saveIndex(final SelfStockIndexPo index) {
        return inTransaction("saveIndex", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                writeIndex(db, index);
            }
        });
    }

    /**
     * All indexes in one transaction. Null entries are skipped by writeIndex, but a null list
     * throws and returns false.
     */
    public boolean save(final List<SelfStockIndexPo> indexes) {
        return inTransaction("saveIndexes", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                for (SelfStockIndexPo index : indexes) {
                    writeIndex(db, index);
                }
            }
        });
    }

    /**
     * Writes every index in the map, then the group's own index. If two share a key, the
     * replace-on-conflict means the one written last wins.
     */
    private static void writeIndexes(SQLiteDatabase db, SelfStockGroupPo group) {
        Map<Integer, SelfStockIndexPo> map = group.getIndexMap();
        if (map != null) {
            for (SelfStockIndexPo index : map.values()) {
                writeIndex(db, index);
            }
        }
        writeIndex(db, group.getIndexPo());
    }

    private static void writeIndex(SQLiteDatabase db, SelfStockIndexPo index) {
        if (index == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", index.getUid());
        values.put("groupId", index.getGroupId());
        values.put("marketFilterId", index.getMarketFilterId());
        values.put("indexCode1", index.getIndexCode1());
        values.put("indexName1", index.getIndexName1());
        values.put("indexCode2", index.getIndexCode2());
        values.put("indexName2", index.getIndexName2());
        values.put("indexCode3", index.getIndexCode3());
        values.put("indexName3", index.getIndexName3());
        db.insertWithOnConflict(INDEX_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- display keys ----

    /**
     * The display keys of a project site and user in their order; {@code workSiteId} null and
     * {@code workSiteSubNo} 0 take every work site.
     */
    public synchronized List<SelfDisplayKeyConfigPo> loadDisplayKeys(String projectSiteId, String uid,
                                                                      String workSiteId, int workSiteSubNo) {
        ArrayList<SelfDisplayKeyConfigPo> keys = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return keys;
        }
        // The WHERE clause grows with the optional filters. For workSiteId "g1" and workSiteSubNo
        // 0, it becomes projectSiteId=? AND uid=? AND workSiteId=? with three arguments.
        StringBuilder where = new StringBuilder("projectSiteId=? AND uid=?");
        List<String> args = new ArrayList<>();
        args.add(projectSiteId);
        args.add(uid);
        if (workSiteId != null) {
            where.append(" AND workSiteId=?");
            args.add(workSiteId);
        }
        if (workSiteSubNo != 0) {
            where.append(" AND workSiteSubNo=?");
            // Selection arguments are strings, so the number is passed as its decimal text.
            args.add(String.valueOf(workSiteSubNo));
        }
        try (Cursor c = db.query(KEY_TABLE, null, where.toString(), args.toArray(new String[0]),
                null, null, "sortIndex ASC")) {
            while (c.moveToNext()) {
                // projectSiteId and uid come from the parameters rather than the cursor, since the
                // filter guarantees each row matches them.
                SelfDisplayKeyConfigPo key = new SelfDisplayKeyConfigPo(projectSiteId, uid, string(c, "workSiteId"),
                        integer(c, "workSiteSubNo"), integer(c, "keyId"), string(c, "keyName"),
                        integer(c, "keyDisplayState"));
                key.setSortIndex(integer(c, "sortIndex"));
                keys.add(key);
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadDisplayKeys", e);
        }
        return keys;
    }

    public boolean saveDisplayKeys(final List<SelfDisplayKeyConfigPo> keys) {
        return inTransaction("saveDisplayKeys", new DbWork() {
            @Override
            public void run(SQLiteDatabase db) {
                writeDisplayKeys(db, keys);
            }
        });
    }

    /**
     * Flattens the map's lists, then appends the group's plain list. A key present in both is
     * written twice, and the later write replaces the earlier.
     */
    private static List<SelfDisplayKeyConfigPo> displayKeysOf(SelfStockGroupPo group) {
        List<SelfDisplayKeyConfigPo> keys = new ArrayList<>();
        Map<Integer, List<SelfDisplayKeyConfigPo>> map = group.getDisplayKeyMap();
        if (map != null) {
            for (List<SelfDisplayKeyConfigPo> list : map.values()) {
                addAll(keys, list);
            }
        }
        addAll(keys, group.getDisplayKeyList());
        return keys;
    }

    /**
     * Lets a group with no map lists or no key list contribute nothing instead of throwing.
     */
    private static void addAll(List<SelfDisplayKeyConfigPo> into, Collection<SelfDisplayKeyConfigPo> from) {
        if (from != null) {
            into.addAll(from);
        }
    }

    /**
     * A null list writes nothing and null entries are skipped. A null keyName is stored as an
     * empty string.
     */
    private static void writeDisplayKeys(SQLiteDatabase db, List<SelfDisplayKeyConfigPo> keys) {
        if (keys == null) {
            return;
        }
        for (SelfDisplayKeyConfigPo key : keys) {
            if (key == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("projectSiteId", key.getProjectSiteId());
            values.put("uid", key.getUid());
            values.put("workSiteId", key.getWorkSiteId());
            values.put("workSiteSubNo", key.getWorkSiteSubNo());
            values.put("keyId", key.getKeyId());
            values.put("keyName", nonNull(key.getKeyName()));
            values.put("keyDisplayState", key.getKeyDisplayState());
            values.put("sortIndex", key.getSortIndex());
            db.insertWithOnConflict(KEY_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // ---- cursor helpers ----

    private static String string(Cursor c, String column) {
        // A column missing from the cursor (index -1) and a NULL value both give null.
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static int integer(Cursor c, String column) {
        // Missing and NULL both give 0, so a result of 0 cannot tell those cases from a stored 0.
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
