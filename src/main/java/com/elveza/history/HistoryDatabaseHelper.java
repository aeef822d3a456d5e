/*
 * Manages one SQLiteDatabase handle in the database field. The constructor chooses it: when
 * external storage is mounted, it opens or creates a file under the external root and runs
 * onCreate on it directly; otherwise it uses the helper's own writable database. onCreate uses
 * CREATE TABLE IF NOT EXISTS, so running it again is harmless. The other methods work on the
 * more-app-info table: replaceAppInfos swaps its rows inside one transaction, the order setters
 * assign app_order, and queryAppInfos reads back enabled rows that have an order. Each data method
 * returns early, or returns null, when no database could be opened.
 */
package com.elveza.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.elveza.android.network.bean.MoreAppInfo;
import com.elveza.android.util.StorageUtil;
import com.elveza.android.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    String infoContentCountTable = "info_content_count";
    String recentlyViewedTable = "guba_recently_viewed";
    String hotChannelTable = "guba_hot_channel";
    String widgetRecordTable = "widget_record";
    String moreAppInfoTable = "more_app_info";
    String codeColumn = "code";
    /**
     * Field initializers run after super(...) returns but before the rest of the constructor body,
     * so this path is already set when the constructor uses it.
     */
    private final String dbDirectory = StorageUtil.getExternalRootDir() + "/eastmoney/";

    /**
     * The handle every method uses. It stays null if opening failed. On the external-storage path
     * it is a separate file, not the one SQLiteOpenHelper manages.
     */
    private SQLiteDatabase database;

    public HistoryDatabaseHelper(Context context) {
        super(context, "eastmoney_histroy.db", null, 1);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sdcard是否存在
            try {
                final String databaseFilename = dbDirectory + "eastmoney_histroy.db";
                File dir = new File(dbDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // openOrCreateDatabase bypasses the helper's create/upgrade lifecycle, so the next
                // line calls onCreate by hand to make sure the tables exist.
                database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
                        null);// 打开或者创建数据库
                // 判断表格是否存在，如果存在，不创建
                this.onCreate(database);
            } catch (Exception ex) {
                Logger.logError("DatabaseHelper", "DatabaseHelper.init", ex);
            }
        } else {
            try {
                // On this path the helper runs onCreate itself when the file is first created. If
                // this throws, database stays null, and every later call becomes a no-op or
                // returns null.
                database = this.getWritableDatabase();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String query1 = "CREATE TABLE IF NOT EXISTS " + infoContentCountTable
                + " (" + codeColumn+ " text not null,clicktime text not null);";
        String query2 = "CREATE TABLE IF NOT EXISTS " + recentlyViewedTable
                + " (gubaId text not null,gubaName text not null,clicktime text not null);";
        String query3 = "CREATE TABLE IF NOT EXISTS " + widgetRecordTable
                + " (id int not null,code text not null,name text not null,curprice text not null,zd text not null,color int not null);";
        // app_order is not filled by insertAppInfos, so new rows hold NULL there. NULL > 0 is not
        // true in SQLite, so those rows stay out of queryAppInfos until an order is set.
        String query4 = "CREATE TABLE IF NOT EXISTS " + moreAppInfoTable
                + " (part int,state int,ctime text,pic text,url1 text,url2 text,app_tag text,desc text,app_order int);";
        /* 执行创建数据表 */
        database.execSQL(query1);
        database.execSQL(query2);
        database.execSQL(query3);
        database.execSQL(query4);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        // Closes the stored handle, then lets the helper close its own. When database is null, the
        // early return skips super.close() as well.
        if (database == null)
            return;
        if (database.isOpen())
            database.close();
        super.close();
    }

    /**
     * 将所有更多插件的排序清零
     */
    public void resetAppOrder() {
        // Setting every order to 0 removes all rows from queryAppInfos results, because it only
        // selects app_order > 0.
        setAllAppOrder(0);
    }

    public void setAllAppOrder(int order) {
        if (database == null)
            return;
        StringBuilder query = new StringBuilder();
        query.append("update " + moreAppInfoTable + " set " + "app_order = "+order);
        database.execSQL(query.toString());
    }

    public void setAppOrderByTag(int order, String app_tag) {
        if (database == null)
            return;
        StringBuilder query = new StringBuilder();
        query.append("update " + moreAppInfoTable + " set " + "app_order = "
                + order + " where app_tag=?");
        // The tag is bound as an argument. Only rows whose app_tag equals it change, and no row
        // changes if none match.
        database.execSQL(query.toString(), new Object[]{app_tag});
    }

    public void insertAppInfos(List<MoreAppInfo> infos) {
        if (database == null)
            return;
        // infos must be non-null. Each element becomes one row.
        for (MoreAppInfo info : infos) {
            ContentValues values = new ContentValues();
            values.put("part", info.getPart());
            values.put("state", info.getState());
            values.put("ctime", info.getCtime());
            values.put("pic", info.getPic());
            values.put("url1", info.getUrl1());
            values.put("url2", info.getUrl2());
            values.put("app_tag", info.getAppTag());
            values.put("desc", info.getDesc());
            database.insert(moreAppInfoTable, null, values);
        }
    }

    public void clearAppInfos() {
        if (database == null)
            return;
        StringBuilder query = new StringBuilder();
        // Removes every row in the table, including order and state.
        query.append("delete from " + moreAppInfoTable);
        database.execSQL(query.toString());
    }

    // 查询已启用且已排序的更多插件信息
    public List<MoreAppInfo> queryAppInfos() {
        if (database == null)
            return null;
        Cursor cursor;
        try {
            // Only rows with state 1 and a positive order are read, sorted by app_order. For
            // example, rows with orders 2, 0 and 1 come back as order 1, then 2.
            cursor = database.query(moreAppInfoTable, null, "app_order > 0 and state = 1", null, null, null, "app_order");// 执行查询
            List<MoreAppInfo> infos = new ArrayList<MoreAppInfo>();
            // An empty result returns null, not an empty list. Any exception below also gives
            // null, so callers must check for null.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            // 执行定位到首条记录
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                MoreAppInfo info = new MoreAppInfo();
                // part and state are stored as integers but handed to MoreAppInfo as strings.
                info.setPart(String.valueOf(cursor.getInt(cursor.getColumnIndex("part"))));
                info.setState(String.valueOf(cursor.getInt(cursor.getColumnIndex("state"))));
                info.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
                info.setUrl1(cursor.getString(cursor.getColumnIndex("url1")));
                info.setUrl2(cursor.getString(cursor.getColumnIndex("url2")));
                info.setAppTag(cursor.getString(cursor.getColumnIndex("app_tag")));
                info.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                info.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                infos.add(info);
                cursor.moveToNext();
            }
            cursor.deactivate();
            cursor.close();
            return infos;
        } catch (Exception ex) {
            return null;
        }
    }

    public void replaceAppInfos(List<MoreAppInfo> infos) {
        if (database == null)
            return;
        try {
            // Clearing and inserting share one transaction. If an exception escapes before
            // setTransactionSuccessful, endTransaction rolls back and the old rows remain.
            database.beginTransaction();
            clearAppInfos();
            insertAppInfos(infos);
            // 设定事务标志为成功，当结束事务时就会提交事务
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError("DatabaseHelper", "updateAppInfos", ex);
        } finally {
            // Runs on both paths. Whether the work commits or rolls back depends on whether
            // success was marked.
            database.endTransaction();
        }
    }

}
