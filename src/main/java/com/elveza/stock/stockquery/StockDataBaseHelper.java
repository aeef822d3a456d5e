/*
 * Keeps a local SQLite stock database in the app's files directory and answers code, name, pinyin,
 * market and neighbour lookups against it. The file is copied from a bundled raw resource and then
 * brought up to date by server rows that carry increment ids. A lazily created singleton opens the
 * file on demand, and queries and writes share one static read-write lock, so background batch
 * inserts block readers only one 2000-row transaction at a time. Updates run as a chain driven by
 * updateData: the stock table first, then the used-name table, then the localized-name table, each
 * compared with the server's increment id. Query rows pass through processResult, which drops
 * markets outside the white list minus the black list, and become StockRecord values that may
 * carry a localized name.
 */
package com.elveza.stock.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.module.account.sdk.R;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockDataDto;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameDto;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;
import com.elveza.startup.ChineseConverter;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockLangRow;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StockDataBaseHelper {
    private static final String TAG = "StockDataBaseHelper";

    public static final String DATABASE_FILENAME = "stock_info.db";

    /**
     * A database user version below this makes initDBData delete the file and copy it again. For
     * example, a file reporting version 4 is reset, while -1, which queryDBVersion returns when
     * the version cannot be read, does not trigger a reset on version grounds alone.
     */
    private final static int MIN_DATABASE_FILENAME_VERSION = 5;

    /**
     * Default result cap for the custom-conditions queryStockList overload when the caller passes
     * a limit of 0.
     */
    public final static int SERACH_RESULTS_LENGTH = 50;
    /**
     * Result cap used by the two short queryStockList overloads.
     */
    private final static int MAX_RESULTS_LENGTH = 30;

    // 维护黑名单table
    public static String BLACK_LIST_CODETABLE;
    // 全部
    public static final int ALL_MARKET = 0;
    // 仅A股
    public static final int ONLY_A_STOCK = 1;
    // 港股
    public static final int ONLY_HK = 2;
    // 美股
    public static final int ONLY_USA = 3;
    // 标的
    public static final int ONLY_UNDERLYING_STOCK = 4;
    // 仅上海证券/深圳证券
    public static final int ONLY_SH_OR_SZ_STOCK = 5;
    // 仅期货
    public static final int ONLY_FUTURES_STOCK = 6;
    // 仅A股和美股港股
    public static final int ONLY_HK_USA_A_STOCK = 7;
    // 自定义条件
    public static final int CUSTOM_MARKET = -1;

    /**
     * Only reset reads this flag: it clears isUpdating only while both this flag and isUpdating
     * are true.
     */
    public volatile boolean getDataCompleted = false;
    /**
     * Cleared before a stock update starts and set from the insert result when a batch run ends.
     * Also set true when updateData finds every table current or an empty stock batch arrives.
     * updateStockTableDataFromZero refuses to run while it is false.
     */
    public volatile boolean updateSuccess = false;
    /**
     * Cleared when a stock insert task ends, when an empty batch arrives, and by reset; while it
     * is true, updateData skips the stock step and checks the later tables.
     */
    public volatile boolean isUpdating = false;
    /**
     * While true, updateData treats the used-name table as current and moves on to the
     * localized-name check; cleared when the insert task finishes, when the server sends no usable
     * rows, and by reset.
     */
    public volatile boolean isUsedNameUpdating = false;
    /**
     * While true, updateData treats the localized-name table as current and marks the chain
     * successful; cleared at the end of LangStockInsertTask, on empty or invalid server data, and
     * by reset.
     */
    public volatile boolean isLangUpdating = false;

    /**
     * Double-checked singleton; volatile, so a thread that sees a non-null reference also sees the
     * fully constructed helper.
     */
    private volatile static StockDataBaseHelper instance = null;
    /**
     * Static and shared by all callers: queries hold the read lock, and deletes and batch inserts
     * hold the write lock, so readers overlap each other but never a write transaction.
     */
    private static final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Cached row count of StockTable, refreshed only by getDBInfo; initDBData resets the file when
     * it is below 1.
     */
    private volatile int stockCount;
    /**
     * Cached StockTable increment id, refreshed only by getDBInfo; updateData compares it with the
     * server id to decide whether a stock update is needed.
     */
    private volatile int currentIncrementId;
    /**
     * Created by the constructor, or lazily by updateStockTable when the constructor returned
     * before creating it.
     */
    private StockTableUpdater2 stockTableUpdater;
    /**
     * Opened lazily by getDatabase and set back to null by closeDB, so the next access reopens the
     * file.
     */
    private SQLiteDatabase database;
    /**
     * Files-directory path ending in a slash; it stays null when no context or files directory was
     * available, and then initDBData does nothing.
     */
    private String filePath;

    /**
     * Without an application context or files directory, the constructor returns early and leaves
     * filePath and stockTableUpdater null. getInstance still hands out the object, but no database
     * file is prepared here.
     */
    private StockDataBaseHelper() {
        Logger.info(TAG, "stock table 初始化");
        if (AppContextHolder.getContext() == null) {
            return;
        }
        if (AppContextHolder.getContext().getFilesDir()  == null) {
            return;
        }
        this.filePath = AppContextHolder.getContext().getFilesDir().getAbsolutePath() + "/";
        initDBData();
        stockTableUpdater = new StockTableUpdater2();
    }

    /**
     * Makes sure a usable database file exists. A missing file is copied from the bundled
     * resource, and a file that looks stale or empty is reset.
     */
    private void initDBData() {
        if (filePath == null) {
            return;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        String dbName = filePath + StockDataBaseHelper.DATABASE_FILENAME;
        File f_db = new File(dbName);
        if (!f_db.exists()) { // 如果数据库文件不存在，则从raw资源中拷贝一份
            createDatabase();
        }
        // If the file cannot be opened, the counters keep their defaults and no reset is
        // attempted.
        if (getDatabase() == null) {
            return;
        }
        // getDBInfo runs first so that currentIncrementId and stockCount hold the file's real
        // values before the staleness test below.
        getDBInfo();
        int dbVersion = queryDBVersion();
        // Reset when the stored version is known and below the minimum, or when the file has no
        // stored increment id or no stock rows. For example, version 5 with increment id 0 still
        // resets, and dumpStockTable then sends a stock data request.
        if ((dbVersion != -1 && dbVersion < MIN_DATABASE_FILENAME_VERSION) || currentIncrementId < 1 || stockCount < 1) {
            dumpStockTable();
        }
    }

    /**
     * Forces a full reload. While any of the three table updates is running, or while the last
     * update has not succeeded, it only shows a toast. Otherwise it empties all four tables, which
     * makes every stored increment id read as 0, and sends a new stock data request.
     */
    public static void updateStockTableDataFromZero() {
        if (getInstance().isUpdating || getInstance().isUsedNameUpdating || getInstance().isLangUpdating || !getInstance().updateSuccess) {
            ToastUtil.show(LocaleResources.getString("erztle"));
            return;
        }
        ToastUtil.show(LocaleResources.getString("aixxre"));
        getInstance().clearDataToZeroForUpdate();
        getInstance().updateStockTable();
    }

    /**
     * Copies the bundled raw resource into the database path in 8 KB chunks. Errors are printed
     * and not rethrown, so callers notice a failure only through what getDatabase can later open.
     */
    private void createDatabase() {
        String dbName = filePath + DATABASE_FILENAME;
        try {
            InputStream inputStream = AppContextHolder.getContext().getResources()
                    .openRawResource(R.raw.stock_info);
            FileOutputStream fileOutputStream = new FileOutputStream(dbName);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file read-write on first use and turns on write-ahead logging, which lets readers
     * keep reading while a write transaction is open. A failed open leaves the field null, so each
     * later call tries again, and callers treat null as having no database.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            String dbFileName = filePath + DATABASE_FILENAME;
            try {
                database = SQLiteDatabase.openDatabase(dbFileName, null,
                        SQLiteDatabase.OPEN_READWRITE);
                if (database != null) {
                    database.enableWriteAheadLogging();
                }
            } catch (Exception ex) {
                database = null;
                Logger.e(TAG, " stock table DB is null dbFileName：" + dbFileName + "e:" + ex);
            }
        }
        return database;
    }

    /**
     * Synchronizes on the helper, the same monitor dumpStockTable holds while it deletes and
     * recopies the file.
     */
    private void closeDB() {
        synchronized (this) {
            if (database == null) {
                return;
            }
            database.close();
            database = null;
        }
    }

    /**
     * Refreshes both cached counters with fresh queries; a missing row or an unopened database
     * reads as 0.
     */
    public void getDBInfo() {
        this.currentIncrementId = queryStockIncrementId();
        this.stockCount = queryStockCount();
        Logger.info(TAG, "stock table DBInfo currentIncrementId:" + this.currentIncrementId + " stockCount:" + this.stockCount);
    }

    /**
     * Deletes every row of the four tables in one transaction under the write lock, so readers
     * never see a partly emptied database. The getDBInfo call afterwards sets both counters to 0,
     * and updateData's comparison with the server id then sees 0.
     */
    private void clearDataToZeroForUpdate() {
        if (getDatabase() == null) {
            return;
        }
        readWriteLock.writeLock().lock();
        try {
            getDatabase().beginTransactionNonExclusive();
            getDatabase().delete("StockTable", null, null);
            getDatabase().delete("StockIncrementTable", null, null);
            getDatabase().delete("StockUsedNameTable", null, null);
            getDatabase().delete("StockLangTable", null, null);
            getDatabase().setTransactionSuccessful();
            getDatabase().endTransaction();
        } catch (Exception e) {
            Logger.warn("stock table clearDataToZeroForUpdate:" + e + ">>>");
        } finally {
            readWriteLock.writeLock().unlock();
        }
        getDBInfo();
    }

    /**
     * Returns the SQLite user version stored in the file, or -1 when the database cannot be opened
     * or the read fails; initDBData treats -1 as unknown rather than old.
     */
    private int queryDBVersion() {
        if (getDatabase() == null) {
            return -1;
        }
        int version = -1;
        readWriteLock.readLock().lock();
        try {
            version = getDatabase().getVersion();
        } catch (Exception e) {
            Logger.warn("stock table queryDBVersion:" + e + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }
        Logger.info(TAG, "stock table DBInfo queryDBVersion:" + version + " app_want_min_version:" + MIN_DATABASE_FILENAME_VERSION);
        return version;
    }

    // 得到StockTable中股票的数量
    private int queryStockCount() {
        if (getDatabase() == null) {
            return 0;
        }
        // COUNT(*) yields one row, so the loop reads it once; the result is 0 when the database is
        // missing or the query fails.
        int stockCount = 0;
        readWriteLock.readLock().lock();
        try {
            String sql = "SELECT COUNT(*) FROM StockTable;";
            Cursor cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                stockCount = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.warn("stock table queryStockCount:" + e + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }
        return stockCount;
    }

    // 得到股票库自增标识
    public int queryStockIncrementId() {
        if (getDatabase() == null) {
            return 0;
        }
        // Reads the increment id stored for StockTable in StockIncrementTable. With no such row,
        // as after clearDataToZeroForUpdate, the result stays 0; if several rows come back, the
        // last one read wins.
        int incrementId = 0;
        readWriteLock.readLock().lock();
        try {
            String sql = "SELECT incrementId FROM StockIncrementTable WHERE updateTableName=\'StockTable\';";
            Cursor cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                incrementId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.warn("stock table getStockIncrementId:" + e + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }
        return incrementId;
    }

    /**
     * Returns the value cached by the last getDBInfo, not a fresh query.
     */
    public int getStockIncrementId() {
        return currentIncrementId;
    }

    public int getCurrentStockCount() {
        return stockCount;
    }

    /**
     * 重置数据库
     */
    public void dumpStockTable() {
        // The open handle must be closed before the file is deleted. The delete, the copy and the
        // counter refresh then run under the helper's monitor, and getDBInfo reopens the fresh
        // copy through getDatabase.
        closeDB();
        synchronized (this) {
            deleteDatabase();
            createDatabase();
            getDBInfo();
        }
        // Outside the monitor, sends a stock data request through the updater once the fresh copy
        // is in place.
        updateStockTable();
    }

    /**
     * Removes the database file if it is present; a missing file is ignored.
     */
    private void deleteDatabase() {
        String dbName = filePath + DATABASE_FILENAME;
        File f_db = new File(dbName);
        if (f_db.exists()) {
            f_db.delete();
        }
    }

    // 得到usedName表自增标识
    public int queryUsedNameIncrementId() {
        if (getDatabase() == null) {
            return 0;
        }
        // Same lookup as queryStockIncrementId, but for the StockUsedNameTable row; updateData
        // compares it with the server's used-name id.
        int incrementId = 0;
        readWriteLock.readLock().lock();
        try {
            String sql = "SELECT incrementId FROM StockIncrementTable WHERE updateTableName=\'StockUsedNameTable\';";
            Cursor cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                incrementId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.warn("stock table getUsedNameIncrementId:" + e + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }

        return incrementId;
    }

    // 得到标的名称本地化表自增标识
    public int queryLangIncrementId() {
        if (getDatabase() == null) {
            return 0;
        }
        // Same lookup for the StockLangTable row. Only a corrupt-database exception is caught
        // here, so other failures reach the caller.
        int incrementId = 0;
        readWriteLock.readLock().lock();
        try {
            String sql = "SELECT incrementId FROM StockIncrementTable WHERE updateTableName=\'StockLangTable\';";
            Cursor cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                incrementId = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException e) {
            Logger.error(TAG, "stock table getLangIncrementId:", e);
        } finally {
            readWriteLock.readLock().unlock();
        }

        return incrementId;
    }

    //获取曾用名总数
    public int queryUsedNameCount() {
        if (getDatabase() == null) {
            return 0;
        }
        // Counts used-name rows; 0 when the database is missing or the query fails.
        int count = 0;
        readWriteLock.readLock().lock();
        try {
            String sql = "SELECT COUNT(*) FROM StockUsedNameTable;";
            Cursor cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.warn("stock table getUsedNameCount:" + e + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }

        return count;
    }

    /**
     * Deletes every used-name row under the write lock; errors are logged rather than thrown.
     */
    public boolean clearUsedNameData() {
        boolean needRequestStockData = false;
        readWriteLock.writeLock().lock();
        try {
            if (getDatabase().delete("StockUsedNameTable", null, null) == 1) {
                needRequestStockData = true;
            }
        } catch (Exception e) {
            Logger.warn("stock table clearUsedNameData:" + e + ">>>");
        } finally {
            readWriteLock.writeLock().unlock();
        }
        return needRequestStockData;
    }

    /**
     * Deletes every localized-name row under the write lock; only a corrupt-database exception is
     * caught.
     */
    public boolean clearLangStockData() {
        boolean needRequestStockData = false;
        readWriteLock.writeLock().lock();
        try {
            if (getDatabase().delete("StockLangTable", null, null) == 1) {
                needRequestStockData = true;
            }
        } catch (SQLiteDatabaseCorruptException e) {
            Logger.error(TAG, "stock table clearLangData:", e);
        } finally {
            readWriteLock.writeLock().unlock();
        }

        return needRequestStockData;
    }


    /**
     * Builds a fresh white list on every call. processResult calls this once per row, so each row
     * re-reads the black list. An empty market is never accepted.
     */
    private static boolean isInWhiteList(String market) {
        if (TextUtils.isEmpty(market)) {
            return false;
        }
        boolean add = false;
        List<String> whiteList = getLocalWhiteList();
        for (String market2 : whiteList) {
            if (!TextUtils.isEmpty(market) && market2.equals(market)) {
                add = true;
                break;
            }
        }
        return add;
    }

    /**
     * Returns 44 fixed market codes as strings, minus any code that the black list names for the
     * current app version. The order follows the additions below, and queryStock turns the list
     * into a market IN clause.
     */
    public static List<String> getLocalWhiteList() {
        List<String> whiteList = new ArrayList<String>();
        String market1 = "0";
        String market2 = "1";
        String market3 = "8";
        String market4 = "10";
        String market5 = "11";
        String market6 = "12";
        String market7 = "90";
        String market8 = "100";
        String market9 = "101";
        String market10 = "102";
        String market11 = "103";
        String market12 = "104";
        String market13 = "105";
        String market14 = "106";
        String market15 = "107";
        String market16 = "108";
        String market17 = "109";
        String market18 = "110";
        String market19 = "111";
        String market20 = "112";
        String market21 = "113";
        String market22 = "114";
        String market23 = "115";
        String market24 = "116";
        String market25 = "118";
        String market26 = "119";
        String market27 = "120";
        String market28 = "121";
        String market29 = "122";
        String market30 = "123";
        String market31 = "124";
        String market32 = "125";
        String market33 = "133";
        String market34 = "139";
        String market35 = "140";
        String market36 = "141";
        String market37 = "142";
        String market38 = "130";
        String market39 = "131";
        String market40 = "132";
        String market41 = "134";
        String market42 = "201";
        String market43 = "202";
        String market44 = "153";
        whiteList.add(market1);
        whiteList.add(market2);
        whiteList.add(market3);
        whiteList.add(market4);
        whiteList.add(market5);
        whiteList.add(market6);
        whiteList.add(market7);
        whiteList.add(market8);
        whiteList.add(market9);
        whiteList.add(market10);
        whiteList.add(market11);
        whiteList.add(market12);
        whiteList.add(market13);
        whiteList.add(market14);
        whiteList.add(market15);
        whiteList.add(market16);
        whiteList.add(market17);
        whiteList.add(market18);
        whiteList.add(market19);
        whiteList.add(market20);
        whiteList.add(market21);
        whiteList.add(market22);
        whiteList.add(market23);
        whiteList.add(market24);
        whiteList.add(market25);
        whiteList.add(market26);
        whiteList.add(market27);
        whiteList.add(market28);
        whiteList.add(market29);
        whiteList.add(market30);
        whiteList.add(market31);
        whiteList.add(market32);
        whiteList.add(market33);
        whiteList.add(market34);
        whiteList.add(market35);
        whiteList.add(market36);
        whiteList.add(market37);
        whiteList.add(market38);
        whiteList.add(market39);
        whiteList.add(market40);
        whiteList.add(market41);
        whiteList.add(market42);
        whiteList.add(market43);
        whiteList.add(market44);
        // getBlackList never returns null, so only the membership test matters here.
        List<String> black = getBlackList();
        List<String> list = new ArrayList<String>(whiteList.size());
        for (String s : whiteList) {
            //只保留黑名单中不存在的市场
            if (black == null || !black.contains(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Parses BLACK_LIST_CODETABLE as entries split on '|', each of the form
     * 'maxVersion;code,code,...'. An entry applies when the app's version code is at or below
     * maxVersion. For example, "120;8,90|100;1" with version code 110 yields [8, 90], since 110 <=
     * 120 but 110 > 100. Entries without a part after ';' are skipped, blank and duplicate codes
     * are dropped, and a non-numeric version makes Integer.parseInt throw out of this method.
     */
    private static List<String> getBlackList() {
        List<String> list = new ArrayList<String>();

        int current_version = AppInfo.getVersionCode();
        if (!TextUtils.isEmpty(BLACK_LIST_CODETABLE)) {
            String[] codetable = BLACK_LIST_CODETABLE.split("\\|");
            if (codetable != null && codetable.length > 0) {
                for (String aCodetable : codetable) {
                    String[] versionData = aCodetable.split(";");
                    if (versionData != null && versionData.length > 1) {
                        if (current_version <= Integer.parseInt(versionData[0])) {
                            String[] codeStr = versionData[1].split(",");
                            if (codeStr != null && codeStr.length != 0) {
                                for (String aCodeStr : codeStr) {
                                    if (aCodeStr != null && !aCodeStr.trim().equals("") && !list.contains(aCodeStr)) {
                                        list.add(aCodeStr);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * The first caller constructs the helper, so opening the database and any reset or copy in
     * initDBData run on that caller's thread.
     */
    public static StockDataBaseHelper getInstance() {
        if (instance == null) {
            synchronized (StockDataBaseHelper.class) {
                if (instance == null) {
                    instance = new StockDataBaseHelper();
                }
            }
        }
        return instance;
    }

    //根據code，market去查询名称
    public String getLangStockName(String code, String market) {
        // Reads the localized name for an exact code and market from StockLangTable. It returns
        // null when nothing matches, when the stored name is empty, when the database is
        // unavailable, or when the query fails. StockRecord calls this for every record built
        // under the traditional Chinese locale.
        String sql = "SELECT code, name, market " +
                "FROM StockLangTable " +
                "WHERE code = ? AND market = ? LIMIT 1;";

        if (getDatabase() == null) {
            return null;
        }
        String langRowName = null;
        readWriteLock.readLock().lock();
        try {
            Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(code), String.valueOf(market)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                langRowName = cursor.getString(1);
                if (TextUtils.isEmpty(langRowName)) {
                    return null;
                }
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException | IllegalArgumentException e) {
            Logger.error(TAG, "getLangStockName:", e);
        } finally {
            readWriteLock.readLock().unlock();
        }

        return langRowName;
    }

    /**
     * Splits a prefixed code into market type and display code with StockMarketUtil, then does the
     * same lookup as the two-argument overload.
     */
    public String getLangStockName(String codeWithMarket) {
        String sql = "SELECT code, name, market " +
                "FROM StockLangTable " +
                "WHERE code = ? AND market = ? LIMIT 1;";

        int marketType = StockMarketUtil.getMarketTypeOf(codeWithMarket);
        String code = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);

        if (getDatabase() == null) {
            return null;
        }
        String langRowName = null;
        readWriteLock.readLock().lock();
        try {
            Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(code), String.valueOf(marketType)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                langRowName = cursor.getString(1);
                if (TextUtils.isEmpty(langRowName)) {
                    return null;
                }
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException | IllegalArgumentException e) {
            Logger.error(TAG, "getLangStockName:", e);
        } finally {
            readWriteLock.readLock().unlock();
        }

        return langRowName;
    }

    /**
     * 獲取當前國际化語言的股票名稱，查不到時返回傳入的名稱
     */
    public String getCurrentLangStockName(String codeWithMarket, String stockName) {
        // Empty input and the simplified Chinese locale both return the given name without
        // touching the database.
        if (StringUtils.isEmpty(codeWithMarket)) {
            return stockName;
        }
        if (SupportedLocale.isSameLocale(LocaleManager.getInstance().getCurrentLocale(), SupportedLocale.SIMPLIFIED_CHINESE)) {
            return stockName;
        }
        String sql = "SELECT code, name, market " +
                "FROM StockLangTable " +
                "WHERE code = ? AND market = ? LIMIT 1;";

        int marketType = StockMarketUtil.getMarketTypeOf(codeWithMarket);
        String code = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);

        // When the database cannot be opened, the result is null rather than stockName.
        if (getDatabase() == null) {
            return null;
        }
        String langRowName = null;
        readWriteLock.readLock().lock();
        try {
            Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(code), String.valueOf(marketType)});
            // No matching row returns the passed name. A non-empty localized name is returned in
            // its place, and an empty one falls through to the passed name at the end.
            if (cursor == null || !cursor.moveToFirst() || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return stockName;
            }
            langRowName = cursor.getString(1);
            if (!TextUtils.isEmpty(langRowName)) {
                cursor.close();
                return langRowName;
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException | IllegalArgumentException e) {
            Logger.error(TAG, "getLangStockName:", e);
            // On a corrupt database or a bad argument, the result is whatever langRowName held
            // when the error happened, null unless the name had already been read.
            return langRowName;
        } finally {
            readWriteLock.readLock().unlock();
        }

        return stockName;
    }

    /**
     * 根據code和名稱拿到對應的market，然後取本地化名字
     */
    public String getLangStockNameWithoutMarket(String code, String csInfoLang) {
        if (StringUtils.isEmpty(code)) {
            return csInfoLang;
        }
        if (SupportedLocale.isSameLocale(LocaleManager.getInstance().getCurrentLocale(), SupportedLocale.SIMPLIFIED_CHINESE)) {
            return csInfoLang;
        }
        // First finds the stock's market in StockTable from the code and its exact name, then
        // looks up the localized name for that code and market.
        String sql = "SELECT code, name, market " +
                "FROM StockTable " +
                "WHERE code = ? AND name = ? LIMIT 1;";

        if (getDatabase() == null) {
            return null;
        }
        String langRowMarket = null;
        readWriteLock.readLock().lock();
        try {
            Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(code), String.valueOf(csInfoLang)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                langRowMarket = cursor.getString(2);
                if (TextUtils.isEmpty(langRowMarket)) {
                    return null;
                }
            }
            cursor.close();
        } catch (SQLiteDatabaseCorruptException | IllegalArgumentException e) {
            Logger.error(TAG, "getLangStockName:", e);
        } finally {
            readWriteLock.readLock().unlock();
        }

        // When no StockTable row matched, langRowMarket is still null, and String.valueOf turns it
        // into the text "null" for the bind argument of the second lookup.
        return getLangStockName(code, langRowMarket);
    }

    /**
     * Matches the code exactly, or case-insensitively when ignoreCase adds COLLATE NOCASE, across
     * all markets. Rows come in ascending normal_priority, the value updateDataBase stores from
     * getSortPriority. Returns null without a database.
     */
    private Cursor getStockCursorByCodeFuzzy(String stockCode, boolean ignoreCase) {
        StringBuilder sb = new StringBuilder("SELECT code, name, market, type, pinyin FROM StockTable WHERE code = ? ");
        if (ignoreCase) {
            sb.append("COLLATE NOCASE ");
        }
        sb.append("ORDER BY normal_priority;");
        String sql = sb.toString();
        Logger.debug(TAG, sql);
        if (getDatabase() == null) {
            return null;
        }
        return getDatabase().rawQuery(sql, new String[]{String.valueOf(stockCode)});
    }

    /**
     * Same match as getStockCursorByCodeFuzzy, but restricted to one market and capped at one row,
     * so callers see either nothing or a single candidate.
     */
    private Cursor getStockCursorByCodeAndMarket(String stockCode, String market, boolean ignoreCase) {
        StringBuilder sb = new StringBuilder("SELECT code, name, market, type, pinyin FROM StockTable WHERE code = ? ");
        if (ignoreCase) {
            sb.append("COLLATE NOCASE ");
        }
        sb.append("AND market = ? LIMIT 1;");
        String sql = sb.toString();
        Logger.debug(TAG, sql);
        if (getDatabase() == null) {
            return null;
        }
        return getDatabase().rawQuery(sql, new String[]{String.valueOf(stockCode), String.valueOf(market)});
    }

    /**
     * Turns each row into a StockRecord. Rows with an empty code or name, or with a market outside
     * the current white list, are skipped. Pipe characters are removed from the pinyin, priority
     * is set to 9, and the cursor is closed after the loop. A null cursor adds nothing.
     */
    private static void processResult(List<StockRecord> result, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String code = cursor.getString(0);
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            String name = cursor.getString(1);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String market = cursor.getString(2);
            if (!isInWhiteList(market)) {
                continue;
            }
            int type = cursor.getInt(3);
            String pinyin = cursor.getString(4).replaceAll("\\|", "");
            result.add(new StockRecord(code, market, type, name, name, pinyin, 9));
        }
        cursor.close();
    }

    /**
     * 根据股票码进行查询股票基本信息
     */
    public StockRecord queryStockByCodeAndMarket(String stockCode, String market, boolean ignoreCase) {
        if (StringUtils.isEmpty(stockCode) || StringUtils.isEmpty(market)) {
            return null;
        }
        // The code is reformatted for its market with StockMarketUtil before querying, and the
        // later comparison uses this formatted value.
        stockCode = StockMarketUtil.formatCodeByMarket(market, stockCode);
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, getStockCursorByCodeAndMarket(stockCode, market, ignoreCase));
        } catch (Exception ex) {
            Logger.warn("stock table queryStockByCodeAndMarket stockCode:" + stockCode + ">>>market:" + market + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }
        for (StockRecord record : list) {
            if (record == null) {
                continue;
            }
            String stockCodeResult = record.code;
            if (stockCodeResult == null) {
                continue;
            }
            // With ignoreCase false, only an exactly equal code passes. With ignoreCase true, the
            // codes need only be equal after upper-casing, so the input "abc" accepts a stored
            // "ABC".
            if (ignoreCase || stockCodeResult.equals(stockCode)) {
                if (stockCodeResult.toUpperCase().equals(stockCode.toUpperCase())) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Builds a Stock that keeps the caller's prefixed code and takes name, market, type and
     * priority from the matched row; the stored market text is parsed with Integer.parseInt.
     */
    public Stock queryStockUseCode(String codeWithLocalPrefix) {
        if (codeWithLocalPrefix == null || codeWithLocalPrefix.equals("")) {
            return null;
        }
        StockRecord record = queryStockByCode(codeWithLocalPrefix);
        if (record == null) {
            return null;
        }
        return new Stock(codeWithLocalPrefix, record.name, Integer.parseInt(record.market), record.type, record.priority);
    }

    /**
     * 根据股票码只能查询有效股票信息
     */
    public StockRecord queryStockByCodeFuzzy(String stockCode) {
        if (StringUtils.isEmpty(stockCode)) {
            return null;
        }
        // Scans all markets case-insensitively in priority order. The first acceptable row becomes
        // the default result, but a row whose code equals the input exactly, case included,
        // replaces it and ends the scan. For input "abc" with rows "ABC" then "abc", the result is
        // the "abc" row; with only "ABC", it is that row.
        StockRecord rstRecord = null;
        readWriteLock.readLock().lock();
        try {
            Cursor cursor = getStockCursorByCodeFuzzy(stockCode, true);
            // Returning inside the try still runs the finally block, so the read lock is released.
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String code = cursor.getString(0);
                if (TextUtils.isEmpty(code)) {
                    continue;
                }

                String name = cursor.getString(1);
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                String market = cursor.getString(2);
                if (!isInWhiteList(market)) {
                    continue;
                }

                int type = cursor.getInt(3);
                String pinyin = cursor.getString(4).replaceAll("\\|", "");

                if (rstRecord == null) {
                    rstRecord = new StockRecord(code, market, type, name, name, pinyin, 9);
                }
                if (code.equals(stockCode)) {
                    if (!rstRecord.code.equals(stockCode)) {
                        rstRecord = new StockRecord(code, market, type, name, name, pinyin, 9);
                    }
                    break;
                }
            }

            cursor.close();
        } catch (Exception ex) {
            Logger.warn("stock table queryStockByCodeFuzzy stockCode:" + stockCode + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }

        return rstRecord;
    }

    /**
     * 根据带市场前缀的股票码查询股票信息
     */
    public StockRecord queryStockByCode(String stockCodeWithMarketPrefix) {
        return queryStockByCode(stockCodeWithMarketPrefix, false);
    }

    public StockRecord queryStockByCode(String stockCodeWithMarketPrefix, boolean ignoreCase) {
        if (StringUtils.isEmpty(stockCodeWithMarketPrefix)) {
            return null;
        }
        // The market type comes from the prefix and the display code from the rest; matching then
        // continues in queryStockByCodeAndMarket.
        String market = String.valueOf(StockMarketUtil.getMarketTypeOf(stockCodeWithMarketPrefix));
        return queryStockByCodeAndMarket(StockMarketUtil.getDisplayCodeDefault(stockCodeWithMarketPrefix), market, ignoreCase);
    }

    /**
     * 根据股票码查找股票名称
     */
    public String queryNameByCode(String code) {
        // Falls back to the input code when no record or an empty name is found.
        // queryStockNameByCode below does the same lookup but falls back to an empty string. Both
        // trim the name they return.
        String name = "";
        StockRecord record = queryStockByCode(code);
        if (record != null) {
            name = record.name;
        }
        if (name == null || name.equals("")) {
            return code;
        } else {
            return name.trim();
        }
    }

    public String queryStockNameByCode(String code) {
        String name = "";
        StockRecord record = queryStockByCode(code);
        if (record != null) {
            name = record.name;
        }
        if (name == null || name.equals("")) {
            return "";
        } else {
            return name.trim();
        }
    }

    /**
     * 根据股票码和市场查找股票名称
     */
    public String queryNameByCodeAndMarket(String stockCode, String market, boolean ignoreCase) {
        // Falls back to stockCode when no record or an empty name is found; calValidStock and
        // isValidGubaContent compare their parsed names with this result.
        String name = "";
        StockRecord record = queryStockByCodeAndMarket(stockCode, market, ignoreCase);
        if (record != null) {
            name = record.name;
        }
        if (name == null || name.equals("")) {
            return stockCode;
        }
        return name.trim();
    }

    public String queryNameByCodeAndMarket(String stockCode, String market) {
        return queryNameByCodeAndMarket(stockCode, market, false);
    }

    /**
     * 根据股票码和市场、类型查询股票信息
     */
    public StockRecord queryStockByCodeAndMarket(String stockCode, String market, int typeKey) {
        if (StringUtils.isEmpty(stockCode) || StringUtils.isEmpty(market)) {
            return null;
        }
        stockCode = StockMarketUtil.formatCodeByMarket(market, stockCode);
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            // The cursor is capped at one row and never ignores case, so the type check below can
            // only accept or reject that single match.
            processResult(list, getStockCursorByCodeAndMarket(stockCode, market, false));
        } catch (Exception ex) {
            Logger.warn("stock table queryStockByCodeAndMarket stockCode:" + stockCode + ">>>market:" + market + ">>>type:" + typeKey + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }

        for (StockRecord record : list) {
            if (record == null) {
                continue;
            }

            if (record.type == typeKey) {
                return record;
            }
        }

        return null;
    }

    /**
     * 根据股票码和市场模糊搜索股票信息
     */
    public List<StockRecord> fuzzyQueryStockByCodeAndMarket(String stockCode, String market) {
        // Matches codes containing stockCode within a comma-separated market list, at most 20
        // rows; a failure is logged and gives an empty list.
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, fuzzyQueryStockAndMarket(stockCode, market, 20));
        } catch (Exception ex) {
            Logger.warn("stock table fuzzyQueryStockByCode stockCode:" + stockCode + ">>>fuzzyCount:" + 20 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }

        return list;
    }

    /**
     * stockCode here is a comma-separated list of exact codes, optionally quoted, matched in any
     * market with at most 100 rows. The warning log runs on every call, not only on errors.
     */
    public List<StockRecord> fuzzyQueryStockList(String stockCode) {
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            Logger.warn("stock table fuzzyQueryStockList stockCode:" + stockCode + ">>>fuzzyCount:" + 100);
            processResult(list, fuzzyQueryStockList(stockCode, 100));
        } catch (Exception ex) {
            Logger.warn("stock table fuzzyQueryStockList stockCode:" + stockCode + ">>>fuzzyCount:" + 100 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }

        return list;
    }

    /**
     * Combines an optional substring match on code and an optional substring match on noBlankName
     * using the normalized key, ordered by code. The market list is inserted into the SQL text as
     * given rather than bound. If neither code nor key adds a condition, nothing valid follows
     * WHERE, rawQuery fails, and the public callers log the exception and return an empty list.
     */
    private Cursor fuzzyQueryStockAndMarket(String stockCode, String searchKey, String market, int retvalCountLimit) {
        StringBuilder sb = new StringBuilder("SELECT code, name, market, type, pinyin FROM StockTable WHERE ");
        List<String> args = new ArrayList<String>();
        if (StringUtils.isNotEmpty(stockCode)) {
            sb.append("code LIKE ?");
            args.add("%" + stockCode + "%");
        }

        String searchKeyNoBlank = StockSearchQuery.normalizeKeyword(searchKey);
        if (StringUtils.isNotEmpty(searchKeyNoBlank)) {
            if (StringUtils.isNotEmpty(stockCode)) {
                sb.append(" AND ");
            }
            sb.append("noBlankName LIKE ? ");
            args.add("%" + searchKeyNoBlank + "%");
        }

        if (StringUtils.isNotEmpty(market)) {
            sb.append(" AND market IN (" + market + ")");
        }
        sb.append(" ORDER BY code LIMIT " + retvalCountLimit + ";");

        String sql = sb.toString();
        Logger.debug(TAG, sql);

        return this.getDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Same construction as the fuzzy variant, except that the code must equal stockCode exactly;
     * the name condition is still a substring match.
     */
    private Cursor accurateQueryStockAndMarket(String stockCode, String searchKey, String market, int retvalCountLimit) {
        StringBuilder sb = new StringBuilder("SELECT code, name, market, type, pinyin FROM StockTable WHERE ");
        List<String> args = new ArrayList<String>();
        if (StringUtils.isNotEmpty(stockCode)) {
            sb.append("code = ?");
            args.add(stockCode);
        }

        String searchKeyNoBlank = StockSearchQuery.normalizeKeyword(searchKey);
        if (StringUtils.isNotEmpty(searchKeyNoBlank)) {
            if (StringUtils.isNotEmpty(stockCode)) {
                sb.append(" AND ");
            }
            sb.append("noBlankName LIKE ? ");
            args.add("%" + searchKeyNoBlank + "%");
        }

        if (StringUtils.isNotEmpty(market)) {
            sb.append(" AND market IN (" + market + ")");
        }
        sb.append(" ORDER BY code LIMIT " + retvalCountLimit + ";");

        String sql = sb.toString();
        Logger.debug(TAG, sql);

        return this.getDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Binds the code pattern first and then one value per market from toInPlaceholders, which
     * matches the order of the ? marks in the statement.
     */
    private Cursor fuzzyQueryStockAndMarket(String stockCode, String market, int retvalCountLimit) {
        List<String> args = new ArrayList<String>();
        args.add("%" + stockCode + "%");
        String sql = String.format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code LIKE ? AND market IN ( %1$s ) LIMIT %2$d;",
                toInPlaceholders(market, args), retvalCountLimit);

        Logger.debug(TAG, sql);

        return this.getDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Splits a comma list into one ? per item and appends each value to args in the same order.
     * One pair of matching single or double quotes is stripped, and doubled single quotes inside
     * become single. For example, "'105', \"106\", 'O''X'" gives "?,?,?" with args 105, 106 and
     * O'X. A value cannot contain a comma, because splitting happens before unquoting. A null list
     * adds nothing.
     */
    private static String toInPlaceholders(String list, List<String> args) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return sb.toString();
        }
        for (String item : list.split(",")) {
            String value = item.trim();
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("?");
            args.add(value);
        }
        return sb.toString();
    }

    /**
     * Substring match on code in every market, ordered by code; the row limit is formatted into
     * the statement and the pattern is bound.
     */
    private Cursor fuzzyQueryStock(String stockCode, int retvalCountLimit) {
        String sql = String.format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code LIKE ? ORDER BY code LIMIT %1$d;",
                retvalCountLimit);
        Logger.debug(TAG, sql);
        if (getDatabase() == null) {
            return null;
        }
        return getDatabase().rawQuery(sql, new String[]{"%" + stockCode + "%"});
    }

    /**
     * There is no database check here, so a missing database throws inside the caller's try block,
     * where it is logged.
     */
    private Cursor fuzzyQueryStockList(String stockCode, int retvalCountLimit) {
        List<String> args = new ArrayList<String>();
        String sql = String.format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code  IN ( %1$s ) LIMIT %2$d;",
                toInPlaceholders(stockCode, args), retvalCountLimit);
        Logger.debug(TAG, sql);
        return getDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    /*
     * 根据code数组查询股票
     */
    public List<StockRecord> queryStockByCodeArray(String stockCodeArray, String marketInArray, String marketNotInArray,
                                                   String typeInArray, String typeNotInArray) {
        // Exact codes from a comma list, filtered by optional market and type include and exclude
        // lists, at most 20 rows in code order. An empty code list gives a null cursor and
        // therefore an empty result.
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, queryUseCodeArray(stockCodeArray, marketInArray, marketNotInArray, typeInArray,
                    typeNotInArray, 20));
        } catch (Exception ex) {
            Logger.warn("stock table queryStockByCodeArray stockCodeArray:" + stockCodeArray + ">>>fuzzyCount:" + 20 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }

        return list;
    }

    private Cursor queryUseCodeArray(String codeArray, String marketInArray, String marketNotInArray, String typeInArray,
                                     String typeNotInArray, int retvalCountLimit) {
        if (getDatabase() == null) {
            return null;
        }
        if (StringUtils.isEmpty(codeArray)) {
            return null;
        }

        // Each optional filter appends its values to args as its clause is built, so the bind
        // order matches the order of the ? marks in the text.
        StringBuilder sql = new StringBuilder(querySqlHeader());
        List<String> args = new ArrayList<String>();
        sql.append("code IN (" + toInPlaceholders(codeArray, args) + ")");
        if (StringUtils.isNotEmpty(marketInArray)) {
            sql.append(" AND market IN (" + toInPlaceholders(marketInArray, args) + ")");
        }
        if (StringUtils.isNotEmpty(marketNotInArray)) {
            sql.append(" AND market NOT IN (" + toInPlaceholders(marketNotInArray, args) + ")");
        }
        if (StringUtils.isNotEmpty(typeInArray)) {
            sql.append(" AND type IN (" + toInPlaceholders(typeInArray, args) + ")");
        }
        if (StringUtils.isNotEmpty(typeNotInArray)) {
            sql.append(" AND type NOT IN (" + toInPlaceholders(typeNotInArray, args) + ")");
        }
        sql.append(" ORDER BY code LIMIT " + retvalCountLimit + ";");
        String sqlString = sql.toString();
        Logger.debug(TAG, sqlString);
        return getDatabase().rawQuery(sqlString, args.toArray(new String[0]));
    }

    //根據股票代碼或名稱查找
    public List<StockRecord> queryStockByCodeAndName(String code, String name, String marketInArray, String marketNotInArray,
                                                     String typeInArray, String typeNotInArray) {
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, fuzzyQueryUseCodeAndName(code, name, marketInArray, marketNotInArray, typeInArray, typeNotInArray, 20));
        } catch (Exception ex) {
            Logger.warn("stock table queryStockByCodeAndName stockCode:" + code + ">>>fuzzyCount:" + 20 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }
        return list;
    }

    private Cursor fuzzyQueryUseCodeAndName(String code, String name, String marketInArray, String marketNotInArray,
                                            String typeInArray, String typeNotInArray, int retvalCountLimit) {
        if (getDatabase() == null) {
            return null;
        }
        // The empty check uses the raw name, but only the normalized name adds a condition. If
        // code is empty and normalizeKeyword returns an empty value, nothing valid follows WHERE
        // and the query fails; the caller logs it and returns an empty list.
        if (StringUtils.isEmpty(code) && StringUtils.isEmpty(name)) {
            return null;
        }

        StringBuilder sql = new StringBuilder(querySqlHeader());
        List<String> args = new ArrayList<String>();
        if (StringUtils.isNotEmpty(code)) {
            sql.append("code LIKE ?");
            args.add("%" + code + "%");
        }
        String name_noBlank = StockSearchQuery.normalizeKeyword(name);
        if (StringUtils.isNotEmpty(name_noBlank)) {
            if (StringUtils.isNotEmpty(code)) {
                sql.append(" AND ");
            }
            sql.append("noBlankName LIKE ? ");
            args.add("%" + name_noBlank + "%");
        }

        if (StringUtils.isNotEmpty(marketInArray)) {
            sql.append(" AND market IN (" + toInPlaceholders(marketInArray, args) + ")");
        }
        if (StringUtils.isNotEmpty(marketNotInArray)) {
            sql.append(" AND market NOT IN (" + toInPlaceholders(marketNotInArray, args) + ")");
        }
        if (StringUtils.isNotEmpty(typeInArray)) {
            sql.append(" AND type IN (" + toInPlaceholders(typeInArray, args) + ")");
        }
        if (StringUtils.isNotEmpty(typeNotInArray)) {
            sql.append(" AND type NOT IN (" + toInPlaceholders(typeNotInArray, args) + ")");
        }
        sql.append(" ORDER BY code LIMIT " + retvalCountLimit + ";");
        String sqlString = sql.toString();
        Logger.debug(TAG, sqlString);
        return getDatabase().rawQuery(sqlString, args.toArray(new String[0]));
    }

    /**
     * 根据关键字搜索符合条件的股票
     */
    public List<StockRecord> fuzzyQueryStockByCode(String stockCode) {
        // Substring match on code in any market, the first 20 rows in code order, then filtered by
        // the white list.
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, fuzzyQueryStock(stockCode, 20));
        } catch (Exception ex) {
            Logger.warn("stock table fuzzyQueryStockByCode stockCode:" + stockCode + ">>>fuzzyCount:" + 20 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }
        return list;
    }

    /**
     * Code-substring and normalized-name search limited to markets 105, 106, 107 and 153, the same
     * set the ONLY_USA filter uses in queryStock, returning up to 500 rows.
     */
    public List<StockRecord> fuzzyQueryUSAStockByCode(String code, String name) {
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, fuzzyQueryStockAndMarket(code, name, "105,106,107,153", 500));
        } catch (Exception ex) {
            Logger.warn("stock table fuzzyQueryStockByCode stockCode:" + code + ">>>fuzzyCount:" + 500 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }
        return list;
    }

    /**
     * Exact-code counterpart of fuzzyQueryUSAStockByCode, with the same market list and limit.
     */
    public List<StockRecord> accurateQueryUSAStockByCode(String code, String name) {
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, accurateQueryStockAndMarket(code, name, "105,106,107,153", 500));
        } catch (Exception ex) {
            Logger.warn("stock table fuzzyQueryStockByCode stockCode:" + code + ">>>fuzzyCount:" + 500 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }
        return list;
    }

    /**
     * Same search over markets 0 and 1, the set the ONLY_SH_OR_SZ_STOCK filter uses, capped at 20
     * rows.
     */
    public List<StockRecord> fuzzyQueryAgtStockByCode(String code, String name) {
        List<StockRecord> list = new LinkedList<StockRecord>();
        readWriteLock.readLock().lock();
        try {
            processResult(list, fuzzyQueryStockAndMarket(code, name, "0,1", 20));
        } catch (Exception ex) {
            Logger.warn("stock table fuzzyQueryStockByCode stockCode:" + code + ">>>fuzzyCount:" + 20 + ">>>ex:" + ex);
        } finally {
            readWriteLock.readLock().unlock();
        }
        return list;
    }

    /**
     * Finds the adjacent code within one market in code order and wraps around at the ends. When
     * no code is greater, or smaller, it returns the market's first, or last, code instead. With
     * codes 001, 002 and 003, the next after 003 is 001 and the previous before 001 is 003.
     */
    private Cursor queryNearStock(String market, String code, boolean nearNext) {
        String formattedCode = StockMarketUtil.formatCodeByMarket(market, code);
        String sql = String.format("SELECT code, name, market, type, pinyin FROM StockTable WHERE code %1$s ? AND market = ? ORDER BY code %2$s LIMIT 1;",
                nearNext ? ">" : "<", nearNext ? "asc" : "desc");
        Logger.debug(TAG, sql);
        if (getDatabase() == null) {
            return null;
        }
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(formattedCode), String.valueOf(market)});
        if (cursor.getCount() < 1) {
            cursor.close();
            sql = String.format("SELECT code, name, market, type, pinyin FROM StockTable WHERE market=? ORDER BY code %1$s LIMIT 1;",
                    nearNext ? "asc" : "desc");
            Logger.debug(TAG, sql);
            return getDatabase().rawQuery(sql, new String[]{String.valueOf(market)});
        }
        return cursor;
    }

    private Cursor queryPreviousStock(String market, String code) {
        return queryNearStock(market, code, false);
    }

    private Cursor queryNextStock(String market, String code) {
        return queryNearStock(market, code, true);
    }

    /**
     * Sends the row through processResult, so a neighbour in a market outside the white list
     * yields null rather than a Stock; only the first record is used.
     */
    private static Stock parseStock(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<StockRecord> list = new LinkedList<StockRecord>();
        processResult(list, cursor);
        if (list.size() < 1) {
            return null;
        }
        StockRecord record = list.get(0);
        if (record == null) {
            return null;
        }
        return getStockUseQueryResult(record);
    }

    /**
     * Resolves market and display code from the prefixed code, then reads the neighbour under the
     * read lock; errors are logged and give null.
     */
    public Stock queryNextStock(String stockCodeWithMarketPrefix) {
        Stock stock = null;
        if (stockCodeWithMarketPrefix == null || stockCodeWithMarketPrefix.equals("")) {
            return null;
        }
        String market = String.valueOf(StockMarketUtil.getMarketTypeOf(stockCodeWithMarketPrefix));
        String code = StockMarketUtil.getDisplayCodeDefault(stockCodeWithMarketPrefix);

        readWriteLock.readLock().lock();
        try {
            stock = parseStock(queryNextStock(market, code));
        } catch (Exception e) {
            Logger.warn("stock table queryNextStock codeWithMarket:" + stockCodeWithMarketPrefix + " ex:" + e + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }

        return stock;
    }

    /**
     * Mirror of queryNextStock using the descending neighbour query.
     */
    public Stock queryPreviousStock(String stockCodeWithMarketPrefix) {
        Stock stock = null;
        if (stockCodeWithMarketPrefix == null || stockCodeWithMarketPrefix.equals("")) {
            return null;
        }

        String market = String.valueOf(StockMarketUtil.getMarketTypeOf(stockCodeWithMarketPrefix));
        String code = StockMarketUtil.getDisplayCodeDefault(stockCodeWithMarketPrefix);

        readWriteLock.readLock().lock();
        try {
            stock = parseStock(queryPreviousStock(market, code));
        } catch (Exception e) {
            Logger.warn("stock table queryNextStock codeWithMarket:" + stockCodeWithMarketPrefix + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }

        return stock;
    }

    //更新曾用名table
    public void updateUsedNameData(List<UsedNameDto> usedNameDtos, long maxIncrementId) {
        // A non-positive server id clears the busy flag and ends the chain here. An empty list
        // clears the flag and continues the chain through updateData. Otherwise UsedNameInsertTask
        // writes the rows on a new thread and calls updateData when it is done.
        if (maxIncrementId < 1) {
            getInstance().isUsedNameUpdating = false;
            return;
        }
        if (usedNameDtos == null || usedNameDtos.size() == 0) {
            getInstance().isUsedNameUpdating = false;
            getInstance().updateData();
            return;
        }
        Logger.info(TAG, "stock table updateUsedNameData start want to incrementId" + maxIncrementId);
        UsedNameInsertTask insertStockTask = new UsedNameInsertTask(usedNameDtos);
        EMThreadFactory.newThread().start(insertStockTask);
    }

    /**
     * Stores the used-name increment id by REPLACE on updateTableName. Ids of zero or below are
     * ignored, so a batch made only of null rows does not overwrite the stored id with 0.
     */
    public static void updateUsedNameMaxIncrementId(SQLiteDatabase database, long maxIncrementId) {
        if (maxIncrementId <= 0) {
            return;
        }
        database.execSQL(
                "REPLACE INTO StockIncrementTable(updateTableName,incrementId) VALUES(?,?);",
                new Object[]{"StockUsedNameTable", maxIncrementId});
    }

    /**
     * Operation value 0 upserts the row; any other value deletes the row that matches primaryId,
     * code and market. A null row or a null operation is ignored.
     */
    public static void updateUsedNameData(SQLiteDatabase database, UsedNameDto usedNameDto) {
        if (usedNameDto == null || usedNameDto.operation == null) {
            return;
        }
        if (usedNameDto.operation.toValue().shortValue() == 0) {
            database.execSQL(
                    "REPLACE INTO StockUsedNameTable(primaryId,code,market,pinyin,name,noBlankName,nameType) VALUES (?,?,?,?,?,?,?);",
                    new Object[]{usedNameDto.primaryId, usedNameDto.code, usedNameDto.market, usedNameDto.pinyin,
                            usedNameDto.name, usedNameDto.noBlankName, usedNameDto.nameType});
        } else {
            database.execSQL("DELETE FROM StockUsedNameTable WHERE primaryId=? AND code=? AND market=?;",
                    new Object[]{usedNameDto.primaryId, usedNameDto.code, usedNameDto.market});
        }
    }

    //更新标的本地化名称table
    public void updateLangStockData(List<StockLangRow> stockRows, long maxIncrementId) {
        // Neither the empty case here nor LangStockInsertTask calls updateData; this table is the
        // last one updateData checks.
        if (maxIncrementId < 1) {
            getInstance().isLangUpdating = false;
            return;
        }
        if (stockRows == null || stockRows.size() == 0) {
            getInstance().isLangUpdating = false;
            return;
        }
        Logger.info(TAG, "stock table updateLangStockData start want to incrementId" + maxIncrementId);
        LangStockInsertTask insertStockTask = new LangStockInsertTask(stockRows);
        EMThreadFactory.newThread().start(insertStockTask);
    }

    /**
     * Same as updateUsedNameMaxIncrementId, for the StockLangTable row.
     */
    public static void updateLangStockMaxIncrementId(SQLiteDatabase database, long maxIncrementId) {
        if (maxIncrementId <= 0) {
            return;
        }
        database.execSQL(
                "REPLACE INTO StockIncrementTable(updateTableName,incrementId) VALUES(?,?);",
                new Object[]{"StockLangTable", maxIncrementId});
    }

    /**
     * This writer only upserts by code and market; rows leave the table only through
     * clearLangStockData or clearDataToZeroForUpdate.
     */
    public static void updateLangStockData(SQLiteDatabase database, StockLangRow stockLangRow) {
        if (stockLangRow == null) {
            return;
        }
        database.execSQL(
                "REPLACE INTO StockLangTable(code,market,name) VALUES (?,?,?);",
                new Object[]{stockLangRow.stockCode, stockLangRow.marketCode, stockLangRow.stockName});
    }

    /**
     * Creates the updater on demand, because the constructor can return before creating it, then
     * sends the stock data request.
     */
    public void updateStockTable() {
        if (stockTableUpdater == null) {
            stockTableUpdater = new StockTableUpdater2();
        }
        stockTableUpdater.sendStockDataRequest();
    }

    // 依次检查并更新股票表、曾用名表和本地化名称表
    public static void updateData() {
        // Advances the update chain by one step per call. If no stock update is running and the
        // cached stock id is below StockTableUpdater2.serverStockIncrementId, it starts a
        // stock-table update. Otherwise it checks the used-name table and then the localized-name
        // table the same way, and it marks the update successful when both are current or busy.
        // For example, a cached id of 500 against a server id of 520 starts the stock update,
        // while 520 against 520 moves on to the used-name check.
        StockDataBaseHelper stockDataBaseHelper = getInstance();
        if (stockDataBaseHelper.getDatabase() == null) {
            return;
        }
        // While a stock update is running, the stock step is skipped and the later tables are
        // checked instead.
        boolean needUpdateStockTable = !stockDataBaseHelper.isUpdating;
        if (needUpdateStockTable) {
            if (stockDataBaseHelper.getStockIncrementId() < StockTableUpdater2.serverStockIncrementId) {
                needUpdateStockTable = true;
            } else {
                needUpdateStockTable = false;
            }
        }
        if (needUpdateStockTable) {
            stockDataBaseHelper.updateSuccess = false;
            // updateSuccess is cleared and the counters are refreshed before the new stock update
            // starts, so updateStockTableDataFromZero refuses to run in the meantime.
            stockDataBaseHelper.getDBInfo();
            new StockTableUpdater().start();
        } else {
            int incrementId = stockDataBaseHelper.queryUsedNameIncrementId();
            Logger.info(TAG, "stock table updateUsedNameData currentIncrementId:" + incrementId + " stockDataBaseHelper.isUsedNameUpdating:" + stockDataBaseHelper.isUsedNameUpdating);
            // A running used-name update counts as current here, so a second one is not started.
            if (incrementId >= StockTableUpdater2.serverUsedNameIncrementId || stockDataBaseHelper.isUsedNameUpdating) {
                incrementId = stockDataBaseHelper.queryLangIncrementId();
                Logger.info(TAG, "stock table updateLangData currentIncrementId:" + incrementId + " stockDataBaseHelper.isLangUpdating:" + stockDataBaseHelper.isLangUpdating);
                // The same rule applies to the localized-name table; reaching the success branch
                // ends the chain.
                if (incrementId >= StockTableUpdater2.langIncrementId || stockDataBaseHelper.isLangUpdating) {
                    getInstance().updateSuccess = true;
                } else {
                    new StockLangTableUpdater().start();
                }
            } else {
                new UsedNameTableUpdater().startUpdate();
            }
        }
    }

    /**
     * Does nothing if the singleton was never created. isUpdating is cleared only when
     * getDataCompleted is also set, the other two busy flags are cleared unconditionally, and the
     * database is closed so the next access reopens it.
     */
    public static void reset() {
        if (StockDataBaseHelper.instance == null) {
            return;
        }
        if (getInstance().isUpdating && getInstance().getDataCompleted) {
            StockDataBaseHelper shareData = getInstance();
            getInstance().getDataCompleted = false;
            shareData.isUpdating = false;
        }
        getInstance().isUsedNameUpdating = false;
        getInstance().isLangUpdating = false;

        getInstance().closeDB();
    }

    /**
     * 更新股票信息
     */
    public void updateStockData(List<StockDataDto> stocks, long incrementId) {
        // A non-positive server id returns without touching any flag. An empty list marks success,
        // clears isUpdating and continues the chain. Otherwise StockDataInsertTask writes the rows
        // on a new thread.
        if (incrementId < 1) {
            return;
        }
        if (stocks == null || stocks.size() == 0) {
            getInstance().updateSuccess = true;
            getInstance().isUpdating = false;
            getInstance().updateData();
            return;
        }
        StockDataInsertTask insertStockTask = new StockDataInsertTask(stocks);
        EMThreadFactory.newThread().start(insertStockTask);
    }

    /**
     * Stores the StockTable increment id by REPLACE; ids of zero or below are ignored.
     */
    public static void updateStockIncrementId(SQLiteDatabase database, long maxIncrementId) {
        if (maxIncrementId <= 0) {
            return;
        }
        database.execSQL(
                "REPLACE INTO StockIncrementTable(updateTableName,incrementId) VALUES (?,?);",
                new Object[]{"StockTable", maxIncrementId});
    }

    /**
     * Operation 0 upserts the stock together with two priorities from getSortPriority:
     * normal_priority, which getStockCursorByCodeFuzzy orders by, and special_priority, computed
     * with the flag set. Any other operation deletes by code and market.
     */
    public static void updateDataBase(SQLiteDatabase database, StockDataDto stockData) {
        if (stockData == null || stockData.operation == null) {
            return;
        }
        int operation = stockData.operation.toValue().shortValue();
        if (operation == 0) {
            //添加优先级排序
            int priority = StockSearchQuery.getSortPriority(stockData.market, stockData.type, false);
            int newcomer_priority = StockSearchQuery.getSortPriority(stockData.market, stockData.type, true);
            database.execSQL(
                    "REPLACE INTO StockTable(code, pinyin, name, noBlankName, market, type, normal_priority, special_priority) VALUES (?,?,?,?,?,?,?,?);",
                    new Object[]{stockData.code, stockData.pinyin, stockData.name, stockData.noBlankName, stockData.market,
                            stockData.type, priority, newcomer_priority});
        } else {
            database.execSQL("DELETE FROM StockTable WHERE code=? AND market=?;",
                    new Object[]{stockData.code, stockData.market});
        }
    }

    /**
     * Searches all markets with the default limit of 30.
     */
    public List<StockRecord> queryStockList(String key) {
        return queryStockList(key, MAX_RESULTS_LENGTH, ALL_MARKET, false);
    }

    public List<StockRecord> queryStockList(String key, int filter) {
        return queryStockList(key, MAX_RESULTS_LENGTH, filter, false);
    }

    /**
     * Filters outside 0..7, CUSTOM_MARKET included, fall back to ALL_MARKET, and the
     * special-characters search is passed on only for ALL_MARKET.
     */
    public List<StockRecord> queryStockList(String key, int limit, int filter, boolean isSpecialCharacters) {
        if (filter > ONLY_HK_USA_A_STOCK || filter < ALL_MARKET) {
            filter = ALL_MARKET;
        }
        return queryStock(key, limit, filter, null, isSpecialCharacters && filter == ALL_MARKET);
    }

    /**
     * The custom conditions are joined with OR, and a limit of 0 becomes 50.
     */
    public List<StockRecord> queryStockList(String key, String[] conditions, int limit) {
        return queryStock(key, limit == 0 ? SERACH_RESULTS_LENGTH : limit, CUSTOM_MARKET, conditions, false);
    }

    private List<StockRecord> queryStock(String key, int limit, int filter, String[] conditions, boolean isSpecialCharacters) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        if (getDatabase() == null) {
            return null;
        }
        String conditionsStr = "";

        // Caller conditions are joined into one parenthesized OR group, and null entries are
        // skipped. With ["a", null] the builder ends with " OR ", which is cut off and closed to
        // "(a)". When every entry is null, only "(" remains and the conditions are dropped.
        if (conditions != null && conditions.length > 0) {
            int len = conditions.length;
            StringBuilder sql = new StringBuilder("(");
            for (int i = 0; i < len; i++) {
                String str = conditions[i];
                if (str == null) {
                    continue;
                }
                sql.append(str);
                if (i == len - 1) {
                    sql.append(")");
                } else {
                    sql.append(" OR ");
                }
            }

            conditionsStr = sql.toString();
            if (conditionsStr.endsWith(" OR ")) {
                String newStr = conditionsStr.substring(0, conditionsStr.lastIndexOf(" OR "));
                conditionsStr = new StringBuilder(newStr).append(")").toString();
            }
            if (!conditionsStr.endsWith(")")) {
                conditionsStr = "";
            }
        } else if (filter == ONLY_A_STOCK) {
            // Preset filters map to fixed market and type conditions; the filter value itself is
            // also passed on to searchStocks.
            conditionsStr = "((market=1 AND (type IN(2,23) OR (type =250 AND (code LIKE '6%' OR code LIKE '78%')))) OR (market=0 AND (type IN(6,13,80) OR (type=250 AND (code LIKE '0%' OR code LIKE '3%')))))";
        } else if (filter == ONLY_SH_OR_SZ_STOCK) {
            conditionsStr = "(market IN (0,1))";
        } else if (filter == ONLY_HK) {
            conditionsStr = "(market=116)";
        } else if (filter == ONLY_USA) {
            conditionsStr = "(market IN(105,106,107,153))";
        } else if (filter == ONLY_UNDERLYING_STOCK) {
            conditionsStr = "((market=116 AND type NOT IN(5,6)) OR (market=100 AND code IN('HSCEI','HSI','KOSPI200','N225')) OR (code IN('AUDUSD','EURUSD','USDJPY')))";
        } else if (filter == ONLY_FUTURES_STOCK) {
            conditionsStr = "(market IN (8,101,102,103,104,108,109,110,111,112,113,114,115,130,131,132,134,142))";
        } else if (filter == ONLY_HK_USA_A_STOCK) {
            conditionsStr = "(((market=1 AND (type IN(2,23) OR (type =250 AND (code LIKE '6%' OR code LIKE '78%')))) OR (market=0 AND (type IN(6,13,80) OR (type=250 AND (code LIKE '0%' OR code LIKE '3%'))))) OR (market=116) OR (market IN(105,106,107,153)))";
        }

        // ALL_MARKET, or any filter left with no condition, searches the white-listed markets
        // instead and is then treated as ALL_MARKET. With a white list of 0, 1 and 8, the clause
        // is " market IN (0,1,8)".
        if (filter == ALL_MARKET || StringUtils.isEmpty(conditionsStr)) {
            List<String> whiteList = getLocalWhiteList();
            if (whiteList != null) {
                int whiteListCnt = whiteList.size();
                if (whiteListCnt > 0) {
                    StringBuilder sql_string = new StringBuilder(" market IN (");
                    for (int i = 0; i < whiteListCnt; i++) {
                        String str = whiteList.get(i);
                        if (str == null) {
                            continue;
                        }
                        sql_string.append(str);
                        if (i == whiteListCnt - 1) {
                            sql_string.append(")");
                        } else {
                            sql_string.append(",");
                        }
                    }
                    conditionsStr = sql_string.toString();
                }
            }

            filter = ALL_MARKET;
        }

        List<StockRecord> list = null;
        readWriteLock.readLock().lock();
        try {
            // 先看是否全是数字
            if (key.matches("^[0-9]*$")) {
                list = StockSearchQuery.searchStocks(getDatabase(), key, "code", limit, filter, conditionsStr, isSpecialCharacters);
            }
            // 是否是中文
            else if (StockSearchQuery.containsChinese(key)) {
                key = ChineseConverter.convert(key);

                list = StockSearchQuery.searchStocks(getDatabase(), key, "name", limit, filter, conditionsStr, isSpecialCharacters);
            } else {
                list = StockSearchQuery.searchStocks(getDatabase(), key, "pinyin", limit, filter, conditionsStr, isSpecialCharacters);
            }
        } catch (Exception ex) {
            // On failure the error is printed and logged, and the result stays null.
            ex.printStackTrace();
            Logger.warn("stock table queryStock key:" + key + " limit:" + limit + ">>>");
        } finally {
            readWriteLock.readLock().unlock();
        }

        return list;
    }

    /**
     * Among up to 20 stocks whose code contains stockCode, picks the one whose space-free name
     * best fits the key. An exact name match wins at once; otherwise the record with the longest
     * name substring found inside the key wins, and earlier records win ties. For key "ABCX" with
     * names "ABD" and "XABC", the scores are 2 and 3, so "XABC" is chosen. Returns "" when no code
     * matches and the first record when the key is blank.
     */
    public static String queryStock(String searchKeyWithoutCode, String stockCode) {
        StockDataBaseHelper stockDataBaseHelper = StockDataBaseHelper.getInstance();
        List<StockRecord> records = stockDataBaseHelper.fuzzyQueryStockByCode(stockCode);
        int size = records.size();

        if (size == 0) {
            return "";
        }
        searchKeyWithoutCode = searchKeyWithoutCode.replace(" ", "");
        if (StringUtils.isEmpty(searchKeyWithoutCode)) {
            return getStockCodeWithMarketUseResult(records.get(0));
        }
        int matchCharsNum = 0;
        int matchIndex = 0;
        for (int i = 0; i < size; ++i) {
            StockRecord record = records.get(i);
            if (record == null) {
                continue;
            }
            String recordName = record.name.replace(" ", "");
            if (recordName.equals(searchKeyWithoutCode)) {
                matchIndex = i;
                break;
            }
            // 取名称中包含在关键字里的最长子串长度
            int count = 0;
            // Tries every substring of the name against the key, so the cost grows with the square
            // of the name length.
            for (int j = 0, recordNameLen = recordName.length(); j < recordNameLen; ++j) {
                for (int k = j + 1; k <= recordNameLen; ++k) {
                    int matchCount = k - j;
                    if (matchCount > count && searchKeyWithoutCode.contains(recordName.substring(j, k))) {
                        count = matchCount;
                    }
                }
            }
            if (count > matchCharsNum) {
                matchIndex = i;
                matchCharsNum = count;
            }
        }

        return getStockCodeWithMarketUseResult(records.get(matchIndex));
    }

    /**
     * Uses the code-and-market search: a single result is returned directly, and an exact
     * space-free name match wins. Otherwise names are scored by the characters equal at the same
     * position. For key "ABCD", both "ABXD" and "XBCD" score 3, so the earlier one wins the tie.
     */
    public static String queryStock(String searchKeyWithoutCode, String stockCode, String marketList) {
        List<StockRecord> records = getInstance().fuzzyQueryStockByCodeAndMarket(stockCode, marketList);
        int size = records.size();

        if (size == 0) {
            return "";
        } else if (size == 1) {
            return getStockCodeWithMarketUseResult(records.get(0));
        }
        for (StockRecord record : records) {
            if (record.name.replace(" ", "").equals(searchKeyWithoutCode)) {
                return getStockCodeWithMarketUseResult(record);
            }
        }
        int matchCharsNum = 0;
        int matchIndex = 0;
        for (int i = 0; i < records.size(); i++) {
            StockRecord record = records.get(i);
            int count = 0;
            for (int j = 0; j < record.name.length() && j < searchKeyWithoutCode.length(); j++) {
                if (record.name.subSequence(j, j + 1).equals(searchKeyWithoutCode.subSequence(j, j + 1))) {
                    count++;
                }
            }
            if (count > matchCharsNum) {
                matchIndex = i;
                matchCharsNum = count;
            }
        }
        return getStockCodeWithMarketUseResult(records.get(matchIndex));
    }

    /**
     * Counts '$'-separated entries of the form name(code.market) whose name equals
     * queryNameByCodeAndMarket's result for that code and market; StockMarketUtil turns the market
     * text into a market type. An entry without brackets or a dot throws, and the count reached so
     * far is returned.
     */
    public static int calValidStock(String msg) {
        int validStockNum = 0;
        try {
            String[] stocks = msg.split("\\$");
            for (int i = 0; i < stocks.length; i++) {
                String info = stocks[i];
                if (info == null || info.equals("")) {
                    continue;
                }
                String name = info.substring(0, info.indexOf("("));
                String codeMarket = info.substring(info.indexOf("(") + 1, info.indexOf(")"));
                String code = codeMarket.split("\\.")[0];
                String market = codeMarket.split("\\.")[1];
                String marketType = String.valueOf(StockMarketUtil.getMarketType(market));
                String stockName = getInstance().queryNameByCodeAndMarket(code, marketType);
                if (name.equals(stockName)) {
                    validStockNum++;
                }
            }
        } catch (Exception e) {
        }
        return validStockNum;
    }

    /**
     * Walks the same name(code.market) entries as calValidStock. It returns true as soon as an
     * entry's name differs from the looked-up name, false when every entry matches, and true when
     * parsing throws.
     */
    public static boolean isValidGubaContent(String msg) {
        boolean isValid = true;
        try {
            String[] stocks = msg.split("\\$");
            int validCount = 0;
            for (int i = 0; i < stocks.length; i++) {
                String info = stocks[i];
                if (info == null || info.equals("")) {
                    continue;
                }
                String name = info.substring(0, info.indexOf("("));
                String codeMarket = info.substring(info.indexOf("(") + 1, info.indexOf(")"));
                String code = codeMarket.split("\\.")[0];
                String market = codeMarket.split("\\.")[1];
                String marketType = String.valueOf(StockMarketUtil.getMarketType(market));
                String stockName = getInstance().queryNameByCodeAndMarket(code, marketType);
                if (!name.equals(stockName)) {
                    Logger.info("stock table isValidGubaContent:" + info + ">>>" + validCount + ">>>");
                    return isValid;
                }
                validCount++;
            }
            isValid = false;
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * Returns null when the record's market has no prefix; otherwise it builds a Stock with the
     * prefixed code and the parsed market and copies the search display name.
     */
    @Nullable
    public static Stock getStockUseQueryResult(StockRecord record) {
        if (record == null) {
            return null;
        }
        String market = record.market;
        String code = getStockCodeWithMarketUseResult(record);
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        Stock stock = new Stock(code, record.name, Integer.parseInt(market), record.type, record.priority);
        stock.setSearchDisplayName(record.searchDisplayName);
        return stock;
    }

    /**
     * Joins the market prefix and the code with StockMarketUtil; returns null when the market has
     * no prefix.
     */
    public static String getStockCodeWithMarketUseResult(StockRecord record) {
        if (record == null) {
            return null;
        }
        String code = record.code;
        String marketFlag = getStockMarketFlagUseResult(record);
        if (StringUtils.isEmpty(marketFlag)) {
            return null;
        }
        return StockMarketUtil.joinMarketAndCode(marketFlag, code);
    }

    /**
     * Looks up the prefix for the record's market text through
     * StockMarketUtil.getMarketPrefixByCode.
     */
    public static String getStockMarketFlagUseResult(StockRecord record) {
        if (record == null) {
            return null;
        }
        String market = record.market;
        return StockMarketUtil.getMarketPrefixByCode(market, true);
    }

    /**
     * A null record yields the default label from LocaleResources; otherwise the label comes from
     * the parsed market, the type and the priority.
     */
    public static String getMarketTypeName(StockRecord record) {
        String typeName = LocaleResources.getString("bxeqxl");
        if (record == null) {
            return typeName;
        }
        String market = record.market;
        int type = record.type;
        int priority = record.priority;
        return StockMarketUtil.getTypeLabel(Integer.parseInt(market), type, priority);
    }

    /**
     * Shared select list; callers append their conditions directly after WHERE.
     */
    private String querySqlHeader() {
        return "SELECT code, name, market, type, pinyin FROM StockTable WHERE ";
    }

    /**
     * Applies server stock rows in batches on its own thread. Each batch of up to 2000 rows runs
     * in one transaction under the write lock and ends by storing the last non-null row's
     * increment id. A failure therefore keeps every earlier batch together with its matching id.
     * With 4500 rows, the batches are 2000, 2000 and 500.
     */
    private class StockDataInsertTask implements Runnable {
        private List<StockDataDto> stocks;
        private boolean running = true;
        private int insertedCount = 0;
        private int totalCount = 0;
        /**
         * Carried across batches, so a batch made only of null rows stores the previous batch's id
         * again.
         */
        private long lastIncrementId = 0;

        public StockDataInsertTask(List<StockDataDto> stocks) {
            this.stocks = stocks;
            this.totalCount = stocks.size();
            this.running = true;
        }

        @Override
        public void run() {
            Logger.info(TAG, "stock table start insert StockData size:" + this.totalCount);

            // The loop stops on the first failed batch or once every row is written.
            while (running && insertedCount < totalCount) {
                if (getDatabase() == null) {
                    running = false;
                    break;
                }
                readWriteLock.writeLock().lock();
                try {
                    getDatabase().beginTransactionNonExclusive();
                    int current = 2000;
                    int toInsert = insertedCount + current;
                    if (toInsert > totalCount) {
                        toInsert = totalCount;
                    }
                    for (; insertedCount < toInsert; ++insertedCount) {
                        StockDataDto stockData = stocks.get(insertedCount);
                        if (stockData != null) {
                            lastIncrementId = stockData.incrementId;
                            updateDataBase(getDatabase(), stockData);
                        }
                    }
                    updateStockIncrementId(getDatabase(), lastIncrementId);

                    getDatabase().setTransactionSuccessful();
                    getDatabase().endTransaction();

                    Logger.debug(TAG, "stock table updateStockData success incrementId:" + lastIncrementId);
                } catch (Exception ex) {
                    Logger.error(TAG, "stock table updateStockData error", ex);
                    running = false;
                } finally {
                    readWriteLock.writeLock().unlock();
                }

                // The pause lets waiting readers take the read lock between batches.
                if (this.running) {
                    try {
                        // 暂停150ms避免处理过度
                        Thread.sleep(150);
                    } catch (Exception ex) {
                    }
                }
            }

            // Once the loop ends, the busy flag is cleared, and updateSuccess records whether
            // every batch committed.
            getInstance().isUpdating = false;
            getInstance().updateSuccess = running;
            Logger.info(TAG, "stock table insert StockData success :" + running);
            // After full success, self-stock entries whose code and market appear in these rows
            // are collected for updateStockBaseInfo. Entries of deleted stocks get their
            // codeWithMarket as name, and upserted stocks whose server name differs are collected
            // as well. While logged in, groups not yet synced with the server are skipped. Each
            // self stock is compared with every row, so the cost is self stocks times rows.
            if (running) {
                getInstance().getDBInfo();
                //update StockInfoPo information,when stockname is changed,we should refresh all selfgroups
                List<SelfStockGroupPo> groups = SelfStockManager.getInstance().getGroups(false);
                if (groups != null) {
                    int lenth = groups.size();
                    if (lenth > 0) {
                        List<StockInfoPo> updateInfos = null;
                        for (int i = 0; i < lenth; i++) {
                            SelfStockGroupPo group = groups.get(i);
                            if (group == null) {
                                continue;
                            }
                            if (AccountManager.isLoggedIn() && !group.isHavedSynServerData()) {
                                continue;
                            }
                            ArrayList<SelfStockPo> pos = group.getSelfStockPos();
                            if (pos == null) {
                                continue;
                            }
                            int size = pos.size();
                            if (size == 0) {
                                continue;
                            }
                            for (int j = 0; j < size; j++) {
                                SelfStockPo selfPo = pos.get(j);
                                if (selfPo == null) {
                                    continue;
                                }
                                StockInfoPo infoPo = selfPo.getStockInfoPo();
                                if (infoPo == null) {
                                    continue;
                                }
                                String codeWithMarket = infoPo.getCodeWithMarket();
                                int type = StockMarketUtil.getMarketTypeOf(codeWithMarket);
                                String code = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);
                                if (StringUtils.isEmpty(code)) {
                                    continue;
                                }
                                for (int k = 0; k < totalCount; k++) {
                                    StockDataDto stockData = stocks.get(k);
                                    if (stockData != null && stockData.operation != null) {
                                        int market = stockData.market;
                                        String stockCode = stockData.code;
                                        if (StringUtils.isEmpty(stockCode)) {
                                            continue;
                                        }
                                        if (type == market && code.equals(stockCode)) {
                                            int operation = stockData.operation.toValue().shortValue();
                                            if (operation == 0) {
                                                String name = stockData.name;
                                                String infoPoName = infoPo.getName();
                                                if (StringUtils.isNotEmpty(name) && (infoPoName == null || !name.equals(infoPoName))) {
                                                    infoPo.setName(infoPoName);
                                                    if (updateInfos == null) {
                                                        updateInfos = new ArrayList<StockInfoPo>();
                                                    }
                                                    updateInfos.add(infoPo);
                                                }
                                            } else {
                                                infoPo.setName(codeWithMarket);
                                                if (updateInfos == null) {
                                                    updateInfos = new ArrayList<StockInfoPo>();
                                                }
                                                updateInfos.add(infoPo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (updateInfos != null) {
                            // 从后往前去重
                            int infoSize = updateInfos.size();
                            // Walking from the end keeps the last entry added for each
                            // codeWithMarket; for [A1, B, A2] with A1 and A2 sharing a code, the
                            // result is [A2, B].
                            List<StockInfoPo> newInfoPos = new ArrayList<StockInfoPo>(infoSize);
                            for (int i = infoSize - 1; i >= 0; i--) {
                                StockInfoPo originInfoPo = updateInfos.get(i);
                                int count = newInfoPos.size();
                                boolean isContained = false;
                                for (int j = 0; j < count; j++) {
                                    StockInfoPo tempInfoPo = newInfoPos.get(j);
                                    if (tempInfoPo.getCodeWithMarket().equals(originInfoPo.getCodeWithMarket())) {
                                        isContained = true;
                                        break;
                                    }
                                }
                                if (!isContained) {
                                    newInfoPos.add(originInfoPo);
                                }
                            }
                            SelfStockManager.getInstance().updateStockBaseInfo(newInfoPos);
                        }
                    }
                }
            }
            // Runs whether or not the insert succeeded. After a failure the cached id is not
            // refreshed, so updateData starts another stock update while that id is still below
            // the server's.
            getInstance().updateData();
        }
    }

    /**
     * Same batching as StockDataInsertTask, for used-name rows and with a 300 ms pause. At the end
     * it clears isUsedNameUpdating and calls updateData, whether or not the insert succeeded.
     */
    private class UsedNameInsertTask implements Runnable {
        private boolean running = true;
        private List<UsedNameDto> rows;
        private int insertedCount = 0;
        private int totalCount = 0;
        private long lastIncrementId = 0;

        public UsedNameInsertTask(List<UsedNameDto> rows) {
            this.rows = rows;
            this.totalCount = rows.size();
            this.running = true;
        }

        @Override
        public void run() {
            Logger.info(TAG, "stock table start insert UsedNameData size:" + this.totalCount);

            while (running && insertedCount < totalCount) {
                if (getDatabase() == null) {
                    running = false;
                    break;
                }
                readWriteLock.writeLock().lock();
                try {
                    getDatabase().beginTransactionNonExclusive();
                    int current = 2000;
                    int toInsert = insertedCount + current;
                    if (toInsert > totalCount) {
                        toInsert = totalCount;
                    }
                    for (; insertedCount < toInsert; ++insertedCount) {
                        UsedNameDto usedNameDto = rows.get(insertedCount);
                        if (usedNameDto != null) {
                            lastIncrementId = usedNameDto.incrementId;
                            updateUsedNameData(getDatabase(), usedNameDto);
                        }
                    }
                    updateUsedNameMaxIncrementId(getDatabase(), lastIncrementId);

                    getDatabase().setTransactionSuccessful();
                    getDatabase().endTransaction();
                    Logger.debug(TAG, "stock table updateUsedNameData success incrementId:" + lastIncrementId);
                } catch (Exception ex) {
                    Logger.error(TAG, "stock table updateUsedNameData error", ex);
                    running = false;
                } finally {
                    readWriteLock.writeLock().unlock();
                }

                if (running) {
                    try {
                        // 暂停300ms避免处理过度
                        Thread.sleep(300);
                    } catch (Exception ex) {
                    }
                }
            }

            Logger.info(TAG, "stock table insert UsedNameData success :" + running);
            getInstance().isUsedNameUpdating = false;
            getInstance().updateData();
        }
    }

    /**
     * Same batching for localized names. Only a corrupt database or an illegal argument stops it
     * early, and at the end it clears isLangUpdating without continuing the chain.
     */
    private class LangStockInsertTask implements Runnable {
        private final List<StockLangRow> rows;
        private boolean running = true;
        private final int totalCount;
        private int insertedCount = 0;
        private long lastIncrementId = 0;

        public LangStockInsertTask(List<StockLangRow> rows) {
            this.rows = rows;
            this.totalCount = rows.size();
            this.running = true;
        }

        @Override
        public void run() {
            Logger.info(TAG, "stock table start insert LangStockData size:" + this.totalCount);

            while (running && insertedCount < totalCount) {
                if (getDatabase() == null) {
                    running = false;
                    break;
                }
                readWriteLock.writeLock().lock();
                try {
                    getDatabase().beginTransactionNonExclusive();
                    int current = 2000;
                    int toInsert = insertedCount + current;
                    if (toInsert > totalCount) {
                        toInsert = totalCount;
                    }
                    for (; insertedCount < toInsert; ++insertedCount) {
                        StockLangRow stockLangRow = rows.get(insertedCount);
                        if (stockLangRow != null) {
                            lastIncrementId = stockLangRow.incrementID;
                            updateLangStockData(getDatabase(), stockLangRow);
                        }
                    }
                    updateLangStockMaxIncrementId(getDatabase(), lastIncrementId);

                    getDatabase().setTransactionSuccessful();
                    getDatabase().endTransaction();
                    Logger.debug(TAG, "stock table updateLangStockData success incrementId:" + lastIncrementId);
                } catch (SQLiteDatabaseCorruptException | IllegalArgumentException e) {
                    Logger.error(TAG, "stock table updateLangStockData error", e);
                    running = false;
                } finally {
                    readWriteLock.writeLock().unlock();
                }

                if (running) {
                    try {
                        // 暂停300ms避免处理过度
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            Logger.info(TAG, "stock table insert LangStockData success :" + running);
            getInstance().isLangUpdating = false;
        }
    }

    /**
     * Search result row with final fields. Under the traditional Chinese locale, the constructor
     * looks up StockLangTable, and a non-empty localized name replaces both name and
     * searchDisplayName. Building each record can therefore cost one database query.
     */
    public static class StockRecord {
        public final String code;
        public final String market;
        public final String searchDisplayName;
        public final String name;
        public final String pinyin;
        public final int type;
        public final int priority;

        public StockRecord(String code, String market, int type, String name, String searchDisplayName, String pinyin, int priority) {
            this.code = code;
            this.market = market;
            this.type = type;
            this.pinyin = pinyin;
            this.priority = priority;
            // 繁体中文时优先使用本地化名称
            String zcgRowName;
            if (SupportedLocale.isSameLocale(LocaleManager.getInstance().getCurrentLocale(), SupportedLocale.TRADITIONAL_CHINESE)) {
                zcgRowName = StockDataBaseHelper.getInstance().getLangStockName(code, market);
                if (!TextUtils.isEmpty(zcgRowName)) {
                    this.name = zcgRowName;
                    this.searchDisplayName = zcgRowName;
                    return;
                }
            }
            this.name = name;
            this.searchDisplayName = searchDisplayName;
            return;
        }
    }
}
