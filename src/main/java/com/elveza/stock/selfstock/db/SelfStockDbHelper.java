/*
 * Opens the self_stock.db SQLite database at schema version 9 and creates or upgrades its four
 * tables from the SQL each bean class supplies, running a statement only when it is not empty.
 * getDatabase opens a writable connection once and caches it until closeDb closes it and clears
 * the cache.
 */
package com.elveza.stock.selfstock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;

public class SelfStockDbHelper extends SQLiteOpenHelper {
	public SelfStockDbHelper(Context context) {
		super(context, "self_stock.db", null, 9);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		String sqlString = SelfStockPo.createTableSql();
		if (StringUtils.isNotEmpty(sqlString)) {
			database.execSQL(sqlString);
		}

		sqlString = SelfStockGroupPo.createTableSql();
		if (StringUtils.isNotEmpty(sqlString)) {
			database.execSQL(sqlString);
		}

		sqlString = SelfStockIndexPo.createTableSql();
		if (StringUtils.isNotEmpty(sqlString)) {
			database.execSQL(sqlString);
		}

		sqlString = SelfDisplayKeyConfigPo.createTableSql();
		if (StringUtils.isNotEmpty(sqlString)) {
			database.execSQL(sqlString);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// The pre-increment starts at the first version after the old one. Upgrading from 7 to 9
		// runs the scripts for 8 and then 9, each time in the same table order as onCreate.
		for (int i = ++oldVersion; i <= newVersion; i++) {
			String updateSqlString = SelfStockPo.updateTableSql(i);
			if (StringUtils.isNotEmpty(updateSqlString)) {
				database.execSQL(updateSqlString);
			}
			updateSqlString = SelfStockGroupPo.updateTableSql(i);
			if (StringUtils.isNotEmpty(updateSqlString)) {
				database.execSQL(updateSqlString);
			}
			updateSqlString = SelfStockIndexPo.updateTableSql(i);
			if (StringUtils.isNotEmpty(updateSqlString)) {
				database.execSQL(updateSqlString);
			}

			updateSqlString = SelfDisplayKeyConfigPo.updateTableSql(i);
			if (StringUtils.isNotEmpty(updateSqlString)) {
				database.execSQL(updateSqlString);
			}

		}
	}

	private SQLiteDatabase database;

	public SQLiteDatabase getDatabase() {
		if (database == null) {
			try {
				database = getWritableDatabase();
			} catch (Exception ex) {
				// On failure the error is only logged and null is returned, so callers must check
				// the result.
				Logger.error("self stock getDB >>>ex:" + ex);
			}
		}
		return database;
	}

	public void closeDb() {
		synchronized (this) {
			try {
				if (database != null) {
					database.close();
					// Clearing the field makes the next getDatabase call open a new connection.
					database = null;
				}
			} catch (Exception ex) {
				Logger.error("self stock closeDb >>>ex:" + ex);
			}
		}
	}
}
