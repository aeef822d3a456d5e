/*
 * Creates and evolves the SQLite schema of one configured database through SQLiteOpenHelper's
 * callbacks. The constructor copies the name, version, trigger, view and migration lists from the
 * Configuration. On first creation and on every upgrade it builds all tables with their indexes,
 * then triggers, then runs migrations, then views; a downgrade only runs migrations with the
 * upgrade flag off. Each callback stores the connection it receives, and the getters return that
 * connection while it is open. A failing DDL statement is logged and rethrown as EmOrmException,
 * which aborts the callback.
 */
package com.elveza.orm.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.TriggerEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.migration.Migrate4Droid;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.sql.DDLSQLGenerator;
import com.elveza.orm.util.OrmLogger;
import com.elveza.sqlite.SQLiteIndex;
import com.elveza.sqlite.SQLiteTrigger;
import com.elveza.sqlite.SQLiteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库辅助类，建立数据库时建立表、触发器、视图，并执行数据库迁移
 */
public final class OrmDatabaseHelper extends SQLiteOpenHelper {
	
	private List<Class<? extends TriggerEntry>> mTriggerEntries;

	private List<Class<? extends ViewEntry>> mViewEntries;

	private final List<Migration> mMigrations;
	
	/**
	 * Last connection handed to onOpen, onCreate, onUpgrade or onDowngrade; it is set before any
	 * DDL runs so the getters can return it during those callbacks.
	 */
	private SQLiteDatabase mCurrentSQLiteDatabase;
	
	private final String mDatabaseName;
	
	/**
	 * Also passed to the superclass, so SQLiteOpenHelper picks onCreate, onUpgrade or onDowngrade
	 * by comparing it with the version stored in the database file.
	 */
	private final int mCurrentVersion;
	
	public OrmDatabaseHelper(Context context, Configuration configuration) {
		super(context, configuration.getDatabaseName(), null, configuration.getDatabaseVersion());
		
		mDatabaseName = configuration.getDatabaseName();
		mCurrentVersion = configuration.getDatabaseVersion();
		
		mTriggerEntries = configuration.getTriggerEntries();
		mViewEntries = configuration.getViewEntries();
		mMigrations = configuration.getMigrations(); 

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		mCurrentSQLiteDatabase = db;		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Stored before building the schema, so code reached from these steps that calls
		// getWritableDatabase gets this same connection instead of re-entering the superclass's
		// opening logic.
		mCurrentSQLiteDatabase = db;		
		// init database 
		executeCreateTables(db);
		executeCreateTriggers(db);
		// With no earlier version, both bounds given to Migrate4Droid are the configured version;
		// views are created only after tables, triggers and migrations have run.
		executeDatabaseMigrations(db, mCurrentVersion, mCurrentVersion, true);
		executeCreateViews(db);			
	}	
	
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // update database to new version
    mCurrentSQLiteDatabase = db;
    executeCreateTables(db);
    executeCreateTriggers(db);
    executeDatabaseMigrations(db, oldVersion, newVersion, true);
    executeCreateViews(db);
  }

	
	/**
	 * onDowngrade exists from API level 11; no tables, triggers or views are built here, only
	 * migrations with upgrade set to false.
	 */
	@TargetApi(11)
	@Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mCurrentSQLiteDatabase = db;
    executeDatabaseMigrations(db, oldVersion, newVersion, false);
  }
	
	/**
	 * Once set and while still open, the cached database is returned without going through the superclass again.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// A closed or never-set connection falls through to the superclass, whose open may run
		// onCreate or onUpgrade and so refresh the cached field.
		if (mCurrentSQLiteDatabase != null && mCurrentSQLiteDatabase.isOpen()) {
			return mCurrentSQLiteDatabase;
		}
		
		return super.getWritableDatabase();
	}
	
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Returns the same cached connection as the writable getter, so a reader may receive a
		// writable handle.
		if (mCurrentSQLiteDatabase != null && mCurrentSQLiteDatabase.isOpen()) {
			return mCurrentSQLiteDatabase;
		}
		
		return super.getReadableDatabase();
	}
	
	/**
	 * execute create tables
	 */
	protected void executeCreateTables(SQLiteDatabase db) {
	  HashMap<String, Class<? extends TableEntry>> tableClazzList = 
		    DatabaseModelInfoManager.getAllTablesByDatabaseName(mDatabaseName);
		// A database with no registered tables is treated as misconfigured: creation fails with
		// EmOrmException rather than producing an empty schema.
		if (tableClazzList != null && tableClazzList.size() > 0) {
	  	int tableSize = tableClazzList.size();
			OrmLogger.d("execute create tables mDatabaseName:" + mDatabaseName + ", table size:" + tableSize);
			
			for(String tableName : tableClazzList.keySet()) {
				executeCreateTableAndRelationIndex(db, tableName, tableClazzList.get(tableName));
			}
		} else {
			throw new EmOrmException("数据库[" + mDatabaseName + "]未配置任何表信息");
		}
	}

	/**
	 * 建表 
	 */
	public final static void executeCreateTableAndRelationIndex(SQLiteDatabase db, String tableName, Class<? extends TableEntry> table) {
    TableInfo tableInfo = DatabaseModelInfoManager.getTableInfoByModel(table);

    // A null or blank name, e.g. "  " which trims to length 0, falls back to the model's default
    // table name.
    if (tableName == null || tableName.trim().length() <= 0) {
      tableName = tableInfo.getDefaultTableName();
    }
		
		// Converts the model into a table definition plus its indexes; the table is created first
		// because the index statements refer to it.
		ModelConvertor.TableIndexPair tableIndex = ModelConvertor.toSQLiteTable(tableName, tableInfo);
		
		// execute sql
    String sqlCreate = DDLSQLGenerator.createTableStatement(tableIndex.table);
		
		OrmLogger.d("sql create:" + sqlCreate);
			
		try {
		  db.execSQL(sqlCreate);
		} catch (Throwable e) {
			OrmLogger.e("executeCreateTable tableName error:" + tableName, e);			
			throw new EmOrmException("create table-->>" + sqlCreate, e);
		}
		
		// execute create index
		executeCreateTableIndex(db, tableIndex.indexs);
	}
	
	/**
	 * 建立表索引  
	 */
	protected final static void executeCreateTableIndex(SQLiteDatabase db, ArrayList<SQLiteIndex> sqI) {
		// A null list means no indexes; the first failing index stops the loop and the exception
		// propagates.
		if (sqI != null) {
			for(SQLiteIndex index : sqI) {			
				String sql = DDLSQLGenerator.createIndexStatement(index);

				try {
				  db.execSQL(sql);
				} catch (Throwable e) {
					OrmLogger.e("executeCreateTableIndex  errror index name:" + index.getName(), e);
					throw new EmOrmException("create view-->>" + sql, e);
				}
			}
		}
	}	

	/**
	 * 建立所有视图
	 * @param db
	 */
	protected void executeCreateViews(SQLiteDatabase db) {		
		if (mViewEntries != null && mViewEntries.size() > 0) {
		  for(Class<? extends ViewEntry> view : mViewEntries) {
  			SQLiteView sqView = ModelConvertor.toSQLiteView(view);
  			if (sqView == null) {
  				throw new EmOrmException(view.getName() + " is not valid view entry!!");
  			}

  			String sql = DDLSQLGenerator.createViewStatement(sqView);
  			try {
  			  db.execSQL(sql);
  			} catch (Throwable e) {
  				OrmLogger.e("executeCreateViews  error view:" + sql, e);
  				throw new EmOrmException("create view-->>" + sql, e);
  			}
		  }		
		}
	}

	/**
	 * 建立所有触发器
	 */
	protected void executeCreateTriggers(SQLiteDatabase db) {
	  if (mTriggerEntries != null && mTriggerEntries.size() > 0) {
      for(Class<? extends TriggerEntry> trigger : mTriggerEntries) {	
        SQLiteTrigger sqT = ModelConvertor.toSQLiteTrigger(trigger);
        if (sqT == null) {
          throw new EmOrmException(trigger.getName() + " is not valid trigger entry!!");
        }

        String sql = DDLSQLGenerator.createTriggerStatement(sqT);
        try {
          db.execSQL(sql);
        } catch (Throwable e) {
          OrmLogger.e("executeCreateTriggers  error trigger:" + sql, e);
          throw new EmOrmException("create trigger-->>" + sql, e);
        }
      } 
	  }	  
	}

	/**
	 * 执行数据库迁移
	 */
	protected void executeDatabaseMigrations(SQLiteDatabase db, int oldVersion, 
	    int newVersion, boolean upgrade) {
    // Migrations are optional; with none configured, schema changes come only from the create
    // steps.
    if (mMigrations != null && mMigrations.size() > 0) {
      Migrate4Droid.setup(db, mMigrations, upgrade, oldVersion, newVersion);
    }
	}
}
