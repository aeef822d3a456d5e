/*
 * Caches string values in the SQLite table news_cache, one row per news id, grouped by type. Each
 * row stores when it was saved and how long it lives, both in milliseconds. Building an instance
 * runs a once-a-day sweep: a marker row of type TIME_STAMP_SAVE holds the time of the last sweep,
 * and when that is a day or more old, expired rows are deleted and the marker is written again.
 * Reads also delete expired rows they come across. Each operation first checks that the inherited
 * mDatabase is non-null and open, and returns null, 0 or nothing when it is not.
 */
package com.elveza.android.gubainfo.db.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.INewsDao;
import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewsDao extends SQLHelper implements INewsDao {

	private static final String TAG = "db_cache";

	/**
	 * Static, so it is shared by all instances; it holds the marker's SAVE_TIME read at the last
	 * construction, which is 0 when no marker row exists.
	 */
	private static long mTimeStamp;

	/**
	 * 24 hours in milliseconds, 86,400,000.
	 */
	private static final long mOneDay = 24 * 60 * 60 * 1000;

	// /////////////////////////////////////////////// 辅助方法 //////////////////////////////////////////////////////////

	public NewsDao(Context context) {
		super(context);
		// If the superclass constructor leaves mDatabase null or closed, each step of this sweep
		// returns early and nothing is cleaned.
		clearDB();
	}

	/**
	 * 距上次扫描超过一天时清理过期数据,并重新记录扫描时间
	 **/
	private synchronized void clearDB() {
		// With no marker row this is 0, so now minus 0 passes the one-day test and the first
		// construction always sweeps.
		mTimeStamp = selectSaveTime("TIME_STAMP_SAVE");
		if (System.currentTimeMillis() - mTimeStamp >= mOneDay) {
			Logger.e(TAG, "发现缓存过期，开始扫描数据库");
			clean();
			// insert deletes any older marker with the same id before adding this one, so at most
			// one marker exists; its SAVE_TIME becomes now and its 100-day lifetime keeps clean()
			// from removing it between daily sweeps.
			insert("TIME_STAMP_SAVE", "TIME_STAMP_SAVE", "value", 100);
		}
	}

	/**
	 * 清理超过缓存时间得表单
	 **/ 
	private synchronized void clean() {
		if (!checkDataBase()) {
			return;
		}
		try {
			// A row saved at time T with a one-day lifetime is removed by any sweep at or after T
			// + 86,400,000.
			String sql = "delete from news_cache where  (SAVE_TIME+EXPIRATION_TIME) <= " + System.currentTimeMillis();

			mDatabase.execSQL(sql);

		} catch (Exception e) {
			Logger.e(TAG, "执行清理缓存数据功能时出现异常" + e.getMessage());
		}
	}

	/**
	 * 删除全部数据
	 **/
	@Override
	public synchronized void deleteAll() {
		if (!checkDataBase()) {
			return;
		}
		try {
			mDatabase.delete("news_cache", null, null);
		} catch (Exception e) {
			Logger.e(TAG, "删除全部数据的时候出现异常" + e.getMessage());
		}

	}

	// /////////////////////////////////////////////// 对外查询//////////////////////////////////////////////////////////

	/**
	 * 根据newsId去查询数据库,返回一个两个长度的数组,[0]为查询到原有的newsType,[1]为找到的内容
	 **/
	@Override
	public synchronized String[] select(String newsId) {
		// Returns null on bad input or error; when no row matches or every match has expired, it
		// returns the array with both slots null.
		if (TextUtils.isEmpty(newsId)) {
			Logger.e(TAG, "newsId为空了");
			return null;
		}
		if (!checkDataBase()) {
			return null;
		}
		Cursor mCursor = null;
		String arr[] = new String[2];
		try {
			mCursor = mDatabase.rawQuery("select * from news_cache where NEWS_ID = ?", new String[] { newsId });
			if (mCursor == null) {
				return null;
			}
			while (mCursor.moveToNext()) {
				long mSaveTime = mCursor.getLong(mCursor.getColumnIndex("SAVE_TIME"));
				long mExpriationTime = mCursor.getLong(mCursor.getColumnIndex("EXPIRATION_TIME"));
				if (System.currentTimeMillis() - mSaveTime > mExpriationTime) {
					// Deletes every row with this id and skips the row; if several unexpired rows
					// matched, the last one read fills the array.
					deleteByNewsId(newsId);
					continue;
				}
				arr[0] = mCursor.getString(mCursor.getColumnIndex("NEWS_TYPE"));
				arr[1] = mCursor.getString(mCursor.getColumnIndex("NEWS_VALUES"));
			}
			return arr;
		} catch (Exception e) {
			Logger.e(TAG, "查询数据出现异常 newsId>>>>" + newsId + " >>>>" + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * 根据type去查询数据库,返回所有类型为指定type的数据
	 **/
	@Override
	public synchronized List<String> select(String type, int start, int count) {
		if (!checkDataBase()) {
			return null;
		}
		if (TextUtils.isEmpty(type)) {
			Logger.e(TAG, "type为空了");
			return null;
		}
		if (start < 0 || count < 0) {
			Logger.e(TAG, "start或者count参数错误");
			return null;
		}
		List<String> mList = new ArrayList<String>();
		Cursor mCursor = null;
		try {
			// start and count are checked to be non-negative before being joined into LIMIT
			// offset,count; start 10, count 5 returns the 11th to 15th oldest rows of the type.
			String sql = ("select * from news_cache where NEWS_TYPE = ? ORDER BY SAVE_TIME ASC limit " + start + "," + count);
			mCursor = mDatabase.rawQuery(sql, new String[] { type });
			if (mCursor == null) {
				return null;
			}
			while (mCursor.moveToNext()) {
				long mSaveTime = mCursor.getLong(mCursor.getColumnIndex("SAVE_TIME"));
				long mExpriationTime = mCursor.getLong(mCursor.getColumnIndex("EXPIRATION_TIME"));
				if (System.currentTimeMillis() - mSaveTime > mExpriationTime) {
					// One expired row removes every row of this type from the table, not only the
					// expired one.
					deleteByType(type);
					continue;
				}
				mList.add(mCursor.getString(mCursor.getColumnIndex("NEWS_VALUES")));
			}
			return mList;
		} catch (Exception e) {
			Logger.e(TAG, "查询数据出现异常 type>>>>" + type + " >>>>" + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * 根据newsId去删除数据库的值
	 **/
	@Override
	public synchronized void deleteByNewsId(String newsId) {
		if (!checkDataBase()) {
			return;
		}
		if (TextUtils.isEmpty(newsId)) {
			Logger.e(TAG, "newsId为空了");
			return;
		}
		try {
			mDatabase.delete("news_cache", "NEWS_ID = ?", new String[] { newsId });
		} catch (Exception e) {
			Logger.e(TAG, "删除数据出现异常 newsId>>>>" + newsId + " >>>>" + e.getMessage());
		}
	}

	/**
	 * 根据type去删除数据库的值
	 **/
	@Override
	public synchronized void deleteByType(String type) {
		if (!checkDataBase()) {
			return;
		}
		if (TextUtils.isEmpty(type)) {
			Logger.e(TAG, "type为空了");
			return;
		}
		try {
			mDatabase.delete("news_cache", "NEWS_TYPE = ?", new String[] { type });
		} catch (Exception e) {
			Logger.e(TAG, "删除数据出现异常 type>>>>" + type + " >>>>" + e.getMessage());
		}
	}

	/**
	 * 关闭数据库
	 **/
	@SuppressWarnings("unused")
	public synchronized void close() {
		if (!checkDataBase()) {
			return;
		}
		try {
			if (mDatabase != null) {
				mDatabase.close();
				// Setting the field to null makes checkDataBase fail, so every later call on this
				// instance returns early.
				mDatabase = null;
			}
		} catch (Exception e) {
			Logger.e(TAG, "关闭数据库失败");
		}
	}

	/**
	 * 保存数据,days为缓存的天数
	 **/
	@Override
	public void insert(String type, String newsId, String value, int days) {
		// Not synchronized, unlike most other methods here; invalid input is logged and dropped
		// without an error being thrown.
		if (!checkDataBase()) {
			return;
		}
		if (TextUtils.isEmpty(type)) {
			Logger.e(TAG, "type为空了");
			return;
		}
		if (TextUtils.isEmpty(newsId)) {
			Logger.e(TAG, "newsId为空了");
			return;
		}
		if (TextUtils.isEmpty(value)) {
			Logger.e(TAG, "value为空了");
			return;
		}
		if (days <= 0) {
			Logger.e(TAG, "您保存的天数没有意思  days>>>" + days);
			return;
		}
		
		// 先删除同一newsId的旧数据
		deleteByNewsId(newsId);
		
		// The delete just above removes any existing row with this id, so insert replaces rather
		// than duplicates.
		try {
			ContentValues mValues = new ContentValues();
			mValues.put("NEWS_TYPE", type);
			mValues.put("NEWS_ID", newsId);
			mValues.put("NEWS_VALUES", value);
			// days * 24 * 60 * 1000 is computed as an int before the final * 60L widens it, so
			// days above 1491 overflow; 100 days gives 8,640,000,000 ms.
			mValues.put("EXPIRATION_TIME", days * 24 * 60 * 1000 * 60L);
			mValues.put("SAVE_TIME", System.currentTimeMillis());
			mDatabase.insert("news_cache", null, mValues);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("TAG", "保存数据出现异常>>>>" + e.getMessage());
		}

	}

	/**
	 * 查询指定type最后一条数据的保存时间
	 **/
	private synchronized long selectSaveTime(String type) {
		long mSaveTime = 0;
		if (!checkDataBase()) {
			return 0;
		}
		if (TextUtils.isEmpty(type)) {
			Logger.e(TAG, "type为空了 ");
			return 0;
		}
		Cursor mCursor = null;
		try {
			// No ORDER BY is given, so the loop keeps SAVE_TIME from whichever matching row the
			// cursor returns last.
			mCursor = mDatabase.rawQuery("select SAVE_TIME from news_cache where NEWS_TYPE = ?", new String[] { type });
			if (mCursor == null) {
				return 0;
			}
			while (mCursor.moveToNext()) {
				mSaveTime = mCursor.getLong(mCursor.getColumnIndex("SAVE_TIME"));
			}
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
			Logger.e(TAG, "查询数据出现异常 type>>>>" + type + " >>>>" + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mSaveTime;
	}

	/**
	 * Guard used by every database method; it logs which of the two conditions failed.
	 */
	private synchronized boolean checkDataBase() {
		if (mDatabase == null) {
			Logger.e(TAG, "mDatabase为空");
			return false;
		}

		if (!mDatabase.isOpen()) {
			Logger.e(TAG, "mDatabase还未打开");
			return false;
		}
		return true;
	}

	/**
	 * 查询数据库的数据总条数
	 **/
	@Override
	public long selectCount() {
		if (!checkDataBase()) {
			return 0;
		}
		Cursor mCursor = null;
		long count = 0;
		try {
			// count(*) yields exactly one row, so the loop runs once.
			mCursor = mDatabase.rawQuery("select count(*) from news_cache", null);
			if (mCursor == null) {
				return 0;
			}
			while (mCursor.moveToNext()) {
				count = mCursor.getLong(0);
			}
		} catch (Exception e) {
			Logger.e(TAG, "查询失败");
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return count;
	}

}
