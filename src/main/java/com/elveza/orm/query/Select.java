/*
 * Builds and runs a SELECT against either a table model or a view model, on top of the WHERE
 * handling inherited from InnerWhere. Builder calls store columns, GROUP BY, HAVING, ORDER BY and
 * LIMIT text in fields; toSql joins them into a statement string, while execute, executeSingle and
 * countQuery pass the same fields to SQLiteDatabase.query. For a view, each query method first
 * resolves the view's name and, when no database name is set, the view's database from
 * DatabaseModelInfoManager. Each query method closes its cursor in a finally block, and the reset
 * methods let one instance be reused.
 */
package com.elveza.orm.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.orm.EmOrm;
import com.elveza.orm.SelectableEntry;
import com.elveza.orm.TableEntry;
import com.elveza.orm.ViewEntry;
import com.elveza.orm.internal.DatabaseModelInfoManager;
import com.elveza.orm.internal.ViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询，相当于查询语句
 *
 */
public class Select extends InnerWhere<Select> {

	/**
	 * Selected column names in insertion order, duplicates kept; empty means all columns.
	 */
	private ArrayList<String> mColumns = new ArrayList<String>();

	private String mGroupBy;

	private String mHaving;

	private String mOrderBy;

	private String mLimit;

	/**
	 * Non-null only for view selects; it switches the FROM target and the cursor-to-object loader.
	 */
	private final Class<? extends ViewEntry> mViewClazz;

	public Select(Class<? extends TableEntry> table) {
		super(table);
		setWhereBase(this);
		mViewClazz = null;
	}

	/**
	 * Private because view selects are made through newViewSelect; no table class and no selection
	 * arguments reach the superclass.
	 */
	private Select(Class<? extends ViewEntry> view, String whereClause) {
		super(null, whereClause, null);
		setWhereBase(this);
		mViewClazz = view;
	}

	public Select(Class<? extends TableEntry> table, String whereClause, String selectionArgs) {
		super(table, whereClause, selectionArgs);
		setWhereBase(this);
		mViewClazz = null;
	}

	public static Select newTableSelect(Class<? extends TableEntry> table) {
		return new Select(table);
	}

	public static Select newTableSelect(Class<? extends TableEntry> table, String whereClause, String selectionArgs) {
		return new Select(table, whereClause, selectionArgs);
	}

	public static Select newViewSelect(Class<? extends ViewEntry> view) {
		return new Select(view, null);
	}

	public static Select newViewSelect(Class<? extends ViewEntry> view, String whereClause) {
		return new Select(view, whereClause);
	}

	/**
	 * 添加表的列到Select语句
	 */
	public void addColumn(String fieldName) {
		mColumns.add(fieldName);
	}

	/**
	 * 添加表的列到Select语句
	 */
	public void addColumns(String... fieldNames) {
		if (fieldNames != null && fieldNames.length > 0) {
			for (String fieldName : fieldNames) {
				mColumns.add(fieldName);
			}
		}
	}

	public Select groupBy(String groupBy) {
		this.mGroupBy = groupBy;
		return this;
	}

	public Select having(String having) {
		this.mHaving = having;
		return this;
	}

	public Select orderBy(String orderBy) {
		this.mOrderBy = orderBy;
		return this;
	}

	/**
	 * 查询条数
	 */
	public Select limit(int limit) {
		return limit(String.valueOf(limit));
	}

	/**
	 * 查询条数，区间
	 * 例如limit("10,50")跳过前10条，返回其后的50条数据
	 */
	public Select limit(String limit) {
		this.mLimit = limit;
		return this;
	}

	/**
	 * 重置查询语句
	 */
	public void resetSelect() {
		mColumns.clear();
		mGroupBy = null;
		mHaving = null;
		mOrderBy = null;
		mLimit = null;
		resetWhere();
	}

	/**
	 * 不重置列，重置查询语句
	 */
	public void resetSelectAndKeepColumns() {
		// Columns stay, so the same projection can be reused with new conditions.
		mGroupBy = null;
		mHaving = null;
		mOrderBy = null;
		mLimit = null;
		resetWhere();
	}

	private void addFrom(StringBuilder statement) {
		statement.append("FROM ");
		// If a view class is set but DatabaseModelInfoManager has no info for it, the superclass's
		// table name is used instead.
		ViewInfo fromView = mViewClazz != null ? DatabaseModelInfoManager.getViewInfo(mViewClazz) : null;
		statement.append(fromView != null ? fromView.getViewName() : getTableName());
		statement.append(" ");
	}

	private void addGroupBy(StringBuilder statement) {
		if (mGroupBy != null) {
			statement.append("GROUP BY ");
			statement.append(mGroupBy);
			statement.append(" ");
		}
	}

	private void addHaving(StringBuilder statement) {
		if (mHaving != null) {
			statement.append("HAVING ");
			statement.append(mHaving);
			statement.append(" ");
		}
	}

	private void addOrderBy(StringBuilder statement) {
		if (mOrderBy != null) {
			statement.append("ORDER BY ");
			statement.append(mOrderBy);
			statement.append(" ");
		}
	}

	private void addLimit(StringBuilder statement) {
		if (mLimit != null) {
			statement.append("LIMIT ");
			statement.append(mLimit);
			statement.append(" ");
		}
	}

	/**
	 * Each clause ends with a space. Example: columns id and name plus orderBy("id DESC") and
	 * limit(5) give "SELECT id, name FROM <name> ", the WHERE text, then "ORDER BY id DESC LIMIT 5
	 * ".
	 */
	public String toSql() {
		StringBuilder statement = new StringBuilder();
		statement.append("SELECT ");
		if (mColumns != null && mColumns.size() > 0) {
			statement.append(TextUtils.join(", ", getSelectColumns()) + " ");
		} else {
			statement.append("* ");
		}
		addFrom(statement);
		statement.append(getWhereSQL(true));
		addGroupBy(statement);
		addHaving(statement);
		addOrderBy(statement);
		addLimit(statement);

		return statement.toString();
	}

	private String[] getSelectColumns() {
		if (mColumns.size() <= 0) {
			// null rather than an empty array, which SQLiteDatabase.query reads as all columns.
			return null;
		}
		return mColumns.toArray(new String[mColumns.size()]);
	}

	public boolean isExist() {
		// Passes limit "0, 1" (offset 0, one row) to the count query and reports whether that
		// count exceeds zero.
		return (countQuery("0, 1") > 0);
	}

	@SuppressWarnings("unchecked")
	public <T extends SelectableEntry> T executeSingle() {
		Cursor c = null;
		String tableName = getTableName();
		String dbName = getDatabaseName();
		// An unknown view yields null before any query runs; an explicitly set database name takes
		// precedence over the view's own.
		if (mViewClazz != null) {
			ViewInfo view = DatabaseModelInfoManager.getViewInfo(mViewClazz);
			if (view == null) {
				return null;
			}
			tableName = view.getViewName();
			if (dbName == null) {
				dbName = view.getDatabaseName();
			}
		}

		T entry = null;
		try {
			// The limit is fixed at "0, 1" regardless of limit(), and only the first row is
			// loaded.
			c = getSQLiteDatabase(dbName).query(tableName, getSelectColumns(), getWhereSQL(false),
					getWhereArguments(), mGroupBy, mHaving, mOrderBy, "0, 1");

			if (c != null && c.moveToFirst()) {
				if (mViewClazz == null) {
					entry = (T) EmOrm.loadFromCursor(getTableClass(), c);
				} else {
					entry = (T) EmOrm.loadViewEntryFromCursor(mViewClazz, c);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return entry;
	}

	@SuppressWarnings("unchecked")
	public <T extends SelectableEntry> List<T> execute() {
		Cursor c = null;
		String tableName = getTableName();
		String dbName = getDatabaseName();
		if (mViewClazz != null) {
			ViewInfo view = DatabaseModelInfoManager.getViewInfo(mViewClazz);
			if (view == null) {
				return null;
			}
			tableName = view.getViewName();
			if (dbName == null) {
				dbName = view.getDatabaseName();
			}
		}

		// Stays null when the cursor is null or has no rows, so callers get null, not an empty
		// list.
		List<T> entitys = null;
		try {
			c = getSQLiteDatabase(dbName).query(tableName, getSelectColumns(), getWhereSQL(false),
					getWhereArguments(), mGroupBy, mHaving, mOrderBy, mLimit);

			if (c != null) {
				int cursorCount = c.getCount();
				if (cursorCount > 0) {
					entitys = new ArrayList<T>(cursorCount);
					// One map is shared across all rows of this cursor and handed to each load
					// call.
					HashMap<String, Integer> cacheColumns = new HashMap<String, Integer>(c.getColumnCount());
					while (c.moveToNext()) {
						T entry = null;
						if (mViewClazz == null) {
							entry = (T) EmOrm.loadFromCursor(getTableClass(), c, cacheColumns);
						} else {
							entry = (T) EmOrm.loadViewEntryFromCursor(mViewClazz, c, cacheColumns);
						}
						// Rows the loader turns into null are skipped, so the list may be shorter
						// than the cursor count.
						if (entry != null) {
							entitys.add(entry);
						}
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return entitys;
	}

	/**
	 * 根据条件查询数量
	 */
	public int count() {
		return countQuery(null);
	}

	/**
	 * 查询总数
	 */
	private int countQuery(String limit) {
		Cursor c = null;
		int count = 0;
		String tableName = getTableName();
		String dbName = getDatabaseName();
		if (mViewClazz != null) {
			ViewInfo view = DatabaseModelInfoManager.getViewInfo(mViewClazz);
			if (view == null) {
				return 0;
			}
			tableName = view.getViewName();
			if (dbName == null) {
				dbName = view.getDatabaseName();
			}
		}
		try {
			// Projects COUNT(*) with the same conditions, grouping and ordering; only the first
			// row's first column is read, and 0 is returned when there is no row.
			c = getSQLiteDatabase(dbName).query(tableName, new String[] { "COUNT(*)" },
					getWhereSQL(false), getWhereArguments(), mGroupBy, mHaving, mOrderBy, limit);

			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return count;
	}
}
