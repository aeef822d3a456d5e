/*
 * Builds raw SQLite queries that search StockTable, optionally joined with StockUsedNameTable, by
 * code, space-free name or pinyin, and turns the cursors into StockRecord lists. searchStocks
 * normalizes the keyword and picks one or two of the private query builders by search type, input
 * length, count and digits. It passes each cursor to fillResults, which appends to one shared list
 * and closes the cursor. Every builder computes a sort column as a row priority plus a match-tier
 * constant, so ascending ORDER BY puts 111000-range exact matches before 2xx000-range prefix,
 * suffix or containment matches. When a first stage returns fewer rows than requested, a follow-up
 * asks only for the remainder and filters out the conditions the first stage selected on.
 */
package com.elveza.stock.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elveza.android.util.WidthConverter;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 股票查询核心类
 * 
 * 负责构建和执行各种搜索查询的原始 SQL，并把结果映射为记录。
 * 所有查询使用 SQL 模板，通过 String.format 动态替换参数。
 * 
 * 用到的数据库表：
 * <ul>
 *   <li>StockTable: 主股票表，包含 code(代码), market(市场), type(类型), name(名称), pinyin(拼音), noBlankName(无空格名称), normal_priority, special_priority</li>
 *   <li>StockUsedNameTable: 股票别名/曾用名表，包含 code, market, name, noBlankName(名称), pinyin(拼音), nameType(别名类型, 1 表示主要名称)</li>
 * </ul>
 * 
 * 去重机制：
 * <ul>
 *   <li>needDiff 为 true 时，先查询 StockUsedNameTable 的别名匹配，再 UNION ALL 主表匹配，并使用 DISTINCT 去重</li>
 * </ul>
 */
public class StockSearchQuery {
	/**
	 * 根据代码模糊查询股票，并附加过滤条件 filter
	 * <p>needDiff 为 true 时同时匹配 StockUsedNameTable 中的拼音，并使用 DISTINCT 去重
	 */
	private static Cursor queryCodePrefixWithFilter(SQLiteDatabase db, String code, int count, String filter, boolean needDiff) {
		// Returns null instead of a cursor when count is below 1, and fillResults ignores null.
		// The statement is a String.format template. For code "60" its slots are filled as 1 "60",
		// 2 "|60|", 3 the literal SQL "(a.market=116)", 4 "%60|", 5 "|60%", 6 "%60%", 7 "%60", 8
		// "60%", 9 the caller's filter and 10 the count.
		if (count < 1) return null;

		int len = code.length();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		// DISTINCT compares only the seven outer columns, not sort. An alias row with nameType 1
		// is mapped to aliasName = a.name and nameType 9, so it collapses with the main-table row
		// for the same stock.
		if (needDiff) {
			sb.append("DISTINCT ");
		}
		sb.append("code, market, type, name, pinyin, aliasName, nameType FROM(");

		if (needDiff) {
			sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,");
			sb.append("(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,");
			sb.append("a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");

			// sort
			if (len < 4) {
				// Inputs shorter than four characters rank by normal_priority, longer ones by
				// special_priority. The priority is added to a tier constant: normal_priority 19
				// plus 111000 gives sort 111019.
				sb.append("(a.normal_priority+");
			} else {
				sb.append("(a.special_priority+");
			}
			// Alias tiers: pinyin equal to |input| scores 111000 for nameType 1 or 112000
			// otherwise. Market-116 rows whose pinyin ends with input| get 211000/212000, pinyin
			// starting with |input gets 213000/214000, and any other containment gets
			// 223000/224000.
			sb.append("(CASE WHEN b.pinyin='%2$s' THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");
			sb.append(" ELSE (CASE WHEN (%3$s AND b.pinyin LIKE '%4$s') THEN ");
			sb.append("(CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END)");
			sb.append(" ELSE (CASE WHEN b.pinyin LIKE '%5$s' THEN (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END)");
			sb.append(" ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END)");
			sb.append(" END)");
			sb.append(" END)");
			sb.append(" END)) AS sort");

			sb.append(" FROM StockTable a,StockUsedNameTable b");
			sb.append(" WHERE b.code=a.code AND b.market=a.market ");
			// Alias rows qualify on pinyin containing the input anywhere; the tier CASE above only
			// orders them.
			sb.append("AND b.pinyin LIKE '%6$s'");
			// Keeps a non-primary alias only if its space-free name differs from the stock's
			// current one, so an unchanged old name adds no second entry; nameType 1 rows pass
			// this check regardless.
			sb.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
			sb.append(" UNION ALL ");
		}

		sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		// sort
		if (len < 4) {
			sb.append("(a.normal_priority+");
		} else {
			sb.append("(a.special_priority+");
		}
		// Main-table tiers mirror the alias ones on a.code: exact code 111000, a market-116 code
		// ending with the input 211000, a code starting with it 213000, other containment 223000.
		// For input "60", a market-116 code "1060" hits the suffix test and gets 211000.
		sb.append("(CASE WHEN a.code='%1$s' THEN 111000");
		sb.append(" ELSE (CASE WHEN (%3$s AND a.code LIKE '%7$s') THEN 211000");
		sb.append(" ELSE (CASE WHEN a.code LIKE '%8$s' THEN 213000 ELSE 223000 END)");
		sb.append(" END)");
		sb.append(" END)) AS sort");

		sb.append(" FROM StockTable a");
		sb.append(" WHERE a.code LIKE '%6$s'");

		sb.append(")");
		// The filter is formatted outside the subquery, so it sees only its output columns (code,
		// market, type, name, aliasName, pinyin, nameType, sort) without the a. prefix. Rows with
		// equal sort are then ordered by code.
		sb.append(" WHERE %9$s ORDER BY sort,code LIMIT %10$d;");

		String sql = String.format(sb.toString(),code,
				"|" + code + "|",
				"(a.market=116)",
				"%" + code + "|",
				"|" + code + "%",
				"%" + code + "%",
				"%" + code,
				code + "%",
				filter,
				count);

		// The caller receives the open cursor; fillResults closes it after reading.
		return db.rawQuery(sql, null);
	}

	/**
	 * 精确匹配股票代码（根据 needDiff 参数决定是否使用 DISTINCT）
	 */
	private static Cursor queryCodeExact(SQLiteDatabase db, String code, int count, boolean needDiff) {
		// Selects exact code hits only and takes no filter; searchStocks runs it as the first
		// stage of the short-code search. Its slots are 1 code, 2 "|code|", 3 "(a.market=116)", 4
		// "%code|", 5 "%code", 6 count.
		if (count < 1) return null;

		int len = code.length();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (needDiff) {
			sb.append("DISTINCT ");
		}
		sb.append("code, market, type, name, pinyin, aliasName, nameType FROM(");

		if (needDiff) {
			sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,");
			sb.append("(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,");
			sb.append("a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");

			// sort
			if (len < 4) {
				sb.append("(a.normal_priority+");
			} else {
				sb.append("(a.special_priority+");
			}
			// Alias rows whose pinyin is exactly |code| rank 111000 or 112000. The rest, admitted
			// only by the market-116 suffix test below, all rank 212000.
			sb.append("(CASE WHEN b.pinyin='%2$s' THEN ");
			sb.append("(CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");
			sb.append(" ELSE 212000");
			sb.append(" END)) AS sort");

			sb.append(" FROM StockTable a,StockUsedNameTable b");
			sb.append(" WHERE b.code=a.code AND b.market=a.market ");
			sb.append("AND (b.pinyin='%2$s' OR (%3$s AND b.pinyin LIKE '%4$s'))");
			sb.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR b.nameType=1)");
			sb.append(" UNION ALL ");
		}

		sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		// sort
		if (len < 4) {
			sb.append("(a.normal_priority+");
		} else {
			sb.append("(a.special_priority+");
		}
		// The WHERE already limits rows to exact codes or market-116 codes ending with the input,
		// so the CASE separates just those two groups. For input "12", code "12" gets 111000 and a
		// market-116 code "0012" gets 211000.
		sb.append("(CASE WHEN a.code='%1$s' THEN 111000");
		sb.append(" ELSE 211000");
		sb.append(" END)) AS sort");

		sb.append(" FROM StockTable a");
		sb.append(" WHERE a.code='%1$s' OR (%3$s AND a.code LIKE '%5$s')");

		sb.append(")");
		// Unlike queryCodePrefixWithFilter there is no outer WHERE here.
		sb.append(" ORDER BY sort,code LIMIT %6$d;");

		String sql = String.format(sb.toString(),code,
				"|" + code + "|",
				"(a.market=116)",
				"%" + code + "|",
				"%" + code,
				count);

		return db.rawQuery(sql, null);
	}

	/**
	 * 模糊匹配股票代码，不含 DISTINCT
	 */
	private static Cursor queryCodeLikeFilter(SQLiteDatabase db, String code, int count, String filter) {
		// Second stage of the short-code search, run with the count left over after queryCodeExact
		// and never joined with the alias table. Its slots are 1 "code%", 2 "(a.market=116)", 3
		// "%code%", 4 code, 5 "%code", 6 filter, 7 count.
		if (count < 1) return null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT code, market, type, name, pinyin, aliasName, nameType FROM");
		sb.append("(");
		sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		// sort
		if (code.length() < 4) {
			sb.append("(a.normal_priority+");
		} else {
			sb.append("(a.special_priority+");
		}
		// Codes starting with the input rank 121000; among the rest, market-116 codes get 211000
		// and others 212000. These tiers order rows only within this query, because its results
		// are appended after the first stage's.
		sb.append("(CASE WHEN a.code LIKE '%1$s' THEN 121000 ");
		sb.append("ELSE (CASE WHEN %2$s THEN 211000 ELSE 212000 END)");
		sb.append(" END)) AS sort");

		sb.append(" FROM StockTable a");
		// Rows whose code equals the input, and market 116 rows whose code ends with it, are left
		// out, because queryCodeExact already returned them. Here the filter sits inside the
		// subquery, so it is evaluated against StockTable columns.
		sb.append(" WHERE a.code LIKE '%3$s' AND (a.code NOT LIKE '%4$s' AND NOT (%2$s AND a.code LIKE '%5$s')) AND %6$s");
		sb.append(")");

		sb.append(" ORDER BY sort,code LIMIT %7$d;");
		
		String sql = String.format(sb.toString(), code + "%",
				"(a.market=116)",
				"%" + code + "%",
				code,
				"%" + code,
				filter,
				count);
		
		return db.rawQuery(sql, null);
	}

	/**
	 * 根据原名称和转换后的名称查询股票名称（根据 needDiff 参数决定是否使用 DISTINCT）
	 * @param name 不带空格的股票名称
	 * @param nameDiff 转换后的股票名称，与 name 相同时只按 name 查询
	 * @param count 查询条数
	 * @param whereStr 包装的SQL搜索条件
	 * @param needDiff 是否使用 DISTINCT 去重
	 * @return 游标
	 */
	private static Cursor queryByNameVariants(SQLiteDatabase db, String name, String nameDiff, int count, String whereStr, boolean needDiff) {
		// Matches on noBlankName only and ranks by normal_priority in both shapes, whatever the
		// input length. The template takes a single-name form when name equals nameDiff, and
		// otherwise a two-name form that ORs each comparison over both strings.
		if (count < 1) return null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (needDiff) {
			sb.append("DISTINCT ");
		}
		sb.append("code, market, type, name, pinyin, aliasName, nameType FROM(");

		String query = null;
		if (name.equals(nameDiff)) {
			if (needDiff) {
				sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,");
				sb.append("(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,");
				sb.append("a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");

				// sort
				sb.append("(a.normal_priority+");
				// Alias tiers: exact noBlankName gets 111000/112000 for nameType 1 or other. For
				// markets 105, 106, 107 and 116, a prefix gets 211000/212000 and other containment
				// 213000/214000; other markets get 221000/222000 and 223000/224000. So the listed
				// markets sort ahead within each match kind.
				sb.append("(CASE WHEN b.noBlankName='%1$s' THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");
				sb.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN b.noBlankName LIKE '%3$s' THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
				sb.append(" ELSE (CASE WHEN b.noBlankName LIKE '%3$s' THEN (CASE WHEN b.nameType=1 THEN 221000 ELSE 222000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END) END)");
				sb.append(" END)) AS sort");

				sb.append(" FROM StockTable a,StockUsedNameTable b");
				sb.append(" WHERE b.code=a.code AND b.market=a.market ");
				sb.append("AND b.noBlankName LIKE '%4$s'");
				sb.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
				sb.append(" UNION ALL ");
			}

			sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
			// sort
			sb.append("(a.normal_priority+");
			// Main-table tiers follow the same ladder with only the nameType-9 values. Exact is
			// 111000, prefix or containment is 211000/213000 for the listed markets, and
			// 221000/223000 for the rest. Input "AB" against a market-105 stock named "ABC" gives
			// 211000 plus its normal_priority.
			sb.append("(CASE WHEN a.noBlankName='%1$s' THEN 111000");
			sb.append(" ELSE (CASE WHEN %2$s THEN (CASE WHEN a.noBlankName LIKE '%3$s' THEN 211000 ELSE 213000 END)");
			sb.append(" ELSE (CASE WHEN a.noBlankName LIKE '%3$s' THEN 221000 ELSE 223000 END)");
			sb.append(" END)");
			sb.append(" END)) AS sort");
			
			sb.append(" FROM StockTable a");
			sb.append(" WHERE a.noBlankName LIKE '%4$s'");

			sb.append(")");
			// whereStr is applied to the subquery output. Sorting is by sort alone, so rows with
			// equal sort come back in no defined order.
			sb.append(" WHERE %5$s ORDER BY sort LIMIT %6$d;");
			// Its slots are 1 name, 2 the market IN list as literal SQL, 3 "name%", 4 "%name%", 5
			// whereStr, 6 count.
			query = String.format(sb.toString(),name,
					"(a.market IN(105,106,107,116)) ",
					name + "%",
					"%" + name + "%",
					whereStr,
					count);
			
		} else {
			// In the two-name form nameDiff is the converted input from searchStocks. Each
			// equality and LIKE is tried against both name and nameDiff, and a hit on either
			// spelling earns that tier.
			if (needDiff) {
				sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,");
				sb.append("(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,");
				sb.append("a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");

				// sort
				sb.append("(a.normal_priority+");
				sb.append("(CASE WHEN (b.noBlankName='%1$s' OR b.noBlankName='%2$s') THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");
				sb.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (b.noBlankName LIKE '%4$s' OR b.noBlankName LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
				sb.append(" ELSE (CASE WHEN (b.noBlankName LIKE '%4$s' OR b.noBlankName LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 221000 ELSE 222000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END) END)");
				sb.append(" END)) AS sort");

				sb.append(" FROM StockTable a,StockUsedNameTable b");
				sb.append(" WHERE b.code=a.code AND b.market=a.market ");
				sb.append("AND (b.noBlankName LIKE '%6$s' OR b.noBlankName LIKE '%7$s')");
				sb.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
				sb.append(" UNION ALL ");
			}

			sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
			// sort
			sb.append("(a.normal_priority+");
			sb.append("(CASE WHEN (a.noBlankName='%1$s' OR a.noBlankName='%2$s') THEN 111000");
			sb.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.noBlankName LIKE '%4$s' OR a.noBlankName LIKE '%5$s') THEN 211000 ELSE 213000 END)");
			sb.append(" ELSE (CASE WHEN (a.noBlankName LIKE '%4$s' OR a.noBlankName LIKE '%5$s') THEN 221000 ELSE 223000 END)");
			sb.append(" END)");
			sb.append(" END)) AS sort");
			
			sb.append(" FROM StockTable a");
			sb.append(" WHERE (a.noBlankName LIKE '%6$s' OR a.noBlankName LIKE '%7$s')");
			
			sb.append(")");
			sb.append(" WHERE %8$s ORDER BY sort LIMIT %9$d;");
			// Its slots are 1 name, 2 nameDiff, 3 market list, 4 and 5 prefix patterns, 6 and 7
			// containment patterns, 8 whereStr, 9 count.
			query = String.format(sb.toString(),name,nameDiff,
					"(a.market IN(105,106,107,116)) ",
					name + "%",
					nameDiff + "%",
					"%" + name + "%",
					"%" + nameDiff + "%",
					whereStr,
					count);
			
		}

		return db.rawQuery(query, null);
	}

	/**
	 * 全文搜索（代码+无空格名称+拼音）（根据 needDiff 参数决定是否使用 DISTINCT）
	 * @param equal 搜索内容
	 * @param count 查询条数
	 * @param whereStr 过滤条件
	 * @param needDiff 是否使用 DISTINCT 去重
	 * @return 游标
	 */
	private static Cursor queryByCodeOrPinyin(SQLiteDatabase db, String equal, int count, String whereStr, boolean needDiff) {
		// Single-stage search across code, space-free name and pinyin, used when the input is
		// long, has a digit, or is not in the short-keyword list. Its slots are 1 input, 2
		// "|input|", 3 the market IN list, 4 "input%", 5 "|input%", 6 "%input%", 7 whereStr, 8
		// count.
		if (count < 1) return null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (needDiff) {
			sb.append("DISTINCT ");
		}
		sb.append("code, market, type, name, pinyin, aliasName, nameType FROM(");

		if (needDiff) {
			sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,");
			sb.append("(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,");
			sb.append("a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");

			// sort
			sb.append("(a.normal_priority+");
			// In the exact tier, code and pinyin compare with COLLATE NOCASE, which folds ASCII
			// case, so input "ab" hits pinyin "|AB|". The noBlankName comparison stays
			// case-sensitive.
			sb.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR b.pinyin='%2$s' COLLATE NOCASE OR b.noBlankName='%1$s') THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");
			sb.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR b.noBlankName LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
			sb.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR b.noBlankName LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 221000 ELSE 222000 END) ELSE (CASE WHEN b.nameType=1 THEN 223000 ELSE 224000 END) END) END)");
			sb.append(" END)) AS sort");

			sb.append(" FROM StockTable a,StockUsedNameTable b");
			sb.append(" WHERE b.code=a.code AND b.market=a.market ");
			// Alias rows enter on containment in any of code, noBlankName or pinyin. SQLite's LIKE
			// ignores ASCII case by default.
			sb.append("AND (b.code LIKE '%6$s' OR b.noBlankName LIKE '%6$s' OR b.pinyin LIKE '%6$s')");
			sb.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1)) ");
			sb.append(" UNION ALL ");
		}

		sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		// sort
		sb.append("(a.normal_priority+");
		sb.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR a.noBlankName='%1$s' OR a.pinyin='%2$s' COLLATE NOCASE) THEN 111000");
		sb.append(" ELSE (CASE WHEN %3$s THEN (CASE WHEN (a.code LIKE '%4$s' OR a.noBlankName LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 211000 ELSE 213000 END) ");
		sb.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR a.noBlankName LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 221000 ELSE 223000 END)");
		sb.append(" END)");
		sb.append(" END)) AS sort");

		sb.append(" FROM StockTable a");
		sb.append(" WHERE (a.code LIKE '%6$s' OR a.noBlankName LIKE '%6$s' OR a.pinyin LIKE '%6$s')");

		sb.append(")");
		sb.append(" WHERE %7$s ORDER BY sort LIMIT %8$d;");
		String query = String.format(sb.toString(), equal,
				"|" + equal + "|",
				"(a.market IN(105,106,107,116)) ",
				equal + "%",
				"|" + equal + "%",
				"%" + equal + "%",
				whereStr,
				count);
		return db.rawQuery(query, null);
	}

	/**
	 * 拼音/代码/名称混合查询（根据 needDiff 参数决定是否使用 DISTINCT）
	 * @param equal 搜索内容
	 * @param count 查询条数
	 * @param needDiff 是否使用 DISTINCT 去重
	 * @return 游标
	 */
	private static Cursor queryByPinyinOrCode(SQLiteDatabase db, String equal, int count, boolean needDiff) {
		// Exact-first stage for short pinyin keywords, with no filter. Rows qualify on an exact
		// code, name or pinyin match in any market, or on containment only in markets 105, 106,
		// 107 and 116, so the market test sits in WHERE rather than in the sort. Its slots are 1
		// input, 2 "|input|", 3 market list, 4 "input%", 5 "|input%", 6 "%input%", 7 count.
		if (count < 1) return null;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (needDiff) {
			sb.append("DISTINCT ");
		}
		sb.append("code, market, type, name, pinyin, aliasName, nameType FROM(");

		if (needDiff) {
			sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,");
			sb.append("(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,");
			sb.append("a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");

			// sort
			sb.append("(a.normal_priority+");
			// Tiers: exact 111000/112000; otherwise a prefix on code, name or pinyin gets
			// 211000/212000 and other containment 213000/214000. No 22x000 tier appears because
			// non-exact rows come only from the listed markets.
			sb.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR b.noBlankName='%1$s' OR b.pinyin='%2$s' COLLATE NOCASE) THEN (CASE WHEN b.nameType=1 THEN 111000 ELSE 112000 END)");
			sb.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR b.noBlankName LIKE '%4$s' OR b.pinyin LIKE '%5$s') THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
			sb.append(" END)) AS sort");

			sb.append(" FROM StockTable a,StockUsedNameTable b");
			sb.append(" WHERE b.code=a.code AND b.market=a.market");
			sb.append(" AND ((b.code='%1$s' COLLATE NOCASE OR b.noBlankName='%1$s' OR b.pinyin='%2$s' COLLATE NOCASE) OR (%3$s AND (b.code LIKE '%6$s' OR b.noBlankName LIKE '%6$s' OR b.pinyin LIKE '%6$s')))");
			sb.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
			sb.append(" UNION ALL ");
		}

		sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		// sort
		sb.append("(a.normal_priority+");
		sb.append("(CASE WHEN (a.code='%1$s' COLLATE NOCASE OR a.pinyin='%2$s' COLLATE NOCASE OR a.noBlankName='%1$s') THEN 111000");
		sb.append(" ELSE (CASE WHEN (a.code LIKE '%4$s' OR a.noBlankName LIKE '%4$s' OR a.pinyin LIKE '%5$s') THEN 211000 ELSE 213000 END)");
		sb.append(" END)) AS sort");

		sb.append(" FROM StockTable a");
		sb.append(" WHERE (a.code='%1$s' COLLATE NOCASE OR a.noBlankName ='%1$s' OR a.pinyin='%2$s' COLLATE NOCASE) OR (%3$s AND (a.code LIKE '%6$s' OR a.noBlankName LIKE '%6$s' OR a.pinyin LIKE '%6$s'))");

		// With no outer WHERE, the caller's filter does not apply to this stage.
		sb.append(") ORDER BY sort LIMIT %7$d;");
		String query=String.format(sb.toString(),equal,
				"|" + equal + "|",
				"(a.market IN(105,106,107,116)) ",
				equal + "%",
				"|" + equal + "%",
				"%" + equal + "%",
				count);
		return db.rawQuery(query, null);
	}

	/**
	 * 模糊查询代码、名称和拼音，排除与输入完全相同的项
	 *
	 * @param equal 搜索内容（完全相同的项被排除，其余按包含匹配）
	 * @param count 查询结果数量限制
	 * @param whereStr 过滤条件
	 * @param needDiff 是否使用 DISTINCT 去重
	 */
	private static Cursor queryByCodeAndPinyinExcluding(SQLiteDatabase db, String equal, int count, String whereStr, boolean needDiff) {
		// Follow-up to queryByPinyinOrCode, run with the remaining count. Each containment test is
		// paired with a not-equal test on the same column. The outer WHERE drops markets 105, 106,
		// 107 and 116, whose containment matches the first stage already selected. Its slots are 1
		// input, 2 "input%", 3 "|input%", 4 "%input%", 5 "|input|", 6 the NOT IN clause, 7
		// whereStr, 8 count.
		if (count < 1) return null;
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (needDiff) {
			sb.append("DISTINCT ");
		}
		sb.append("code, market, type, name, pinyin, aliasName, nameType FROM(");

		if (needDiff) {
			sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,");
			sb.append("(CASE WHEN b.nameType=1 THEN a.name ELSE b.name END) AS aliasName,");
			sb.append("a.pinyin AS pinyin,(CASE WHEN b.nameType=1 THEN 9 ELSE b.nameType END) AS nameType,");

			// sort
			sb.append("(a.normal_priority+");
			// There is no exact tier because equal values are filtered out. A prefix gets
			// 211000/212000 and other containment 213000/214000.
			sb.append("(CASE WHEN (a.code LIKE '%2$s' OR b.noBlankName LIKE '%2$s' OR b.pinyin LIKE '%3$s') THEN (CASE WHEN b.nameType=1 THEN 211000 ELSE 212000 END) ELSE (CASE WHEN b.nameType=1 THEN 213000 ELSE 214000 END) END)");
			sb.append(") AS sort");

			sb.append(" FROM StockTable a,StockUsedNameTable b");
			sb.append(" WHERE b.code=a.code AND b.market=a.market ");
			sb.append("AND ((b.code != '%1$s' AND b.code LIkE '%4$s') OR (b.noBlankName != '%1$s' AND b.noBlankName LIkE '%4$s') OR (b.pinyin != '%5$s' AND b.pinyin LIKE '%4$s'))");
			sb.append(" AND ((b.noBlankName != a.noBlankName AND b.nameType!=1) OR (b.nameType=1))");
			sb.append(" UNION ALL ");
		}

		sb.append("SELECT a.code AS code,a.market AS market,a.type AS type,a.name AS name,a.name AS aliasName,a.pinyin AS pinyin,9 AS nameType,");
		// sort
		sb.append("(a.normal_priority+");
		sb.append("(CASE WHEN (a.code LIKE '%2$s' OR a.noBlankName LIKE '%2$s' OR a.pinyin LIKE '%3$s') THEN 211000 ELSE 213000 END)");
		sb.append(") AS sort");

		sb.append(" FROM StockTable a");
		sb.append(" WHERE ((a.code != '%1$s' AND a.code LIkE '%4$s') OR (a.noBlankName != '%1$s' AND a.noBlankName LIkE '%4$s') OR (a.pinyin != '%5$s' AND a.pinyin LIKE '%4$s'))");

		sb.append(")");
		// The NOT IN clause uses the bare column name market because it is evaluated on the
		// subquery's output.
		sb.append(" WHERE %6$s AND %7$s ORDER BY sort LIMIT %8$d;");

		String query = String.format(sb.toString(),equal,
				equal + "%",
				"|" + equal + "%",
				"%" + equal + "%",
				"|" + equal + "|",
				"market NOT IN (105,106,107,116)",
				whereStr,
				count);

		return db.rawQuery(query, null);
	}

	/**
	 * Reads columns by position, so every builder's outer SELECT must keep the order code, market,
	 * type, name, pinyin, aliasName, nameType for indexes 0 to 6. Rows with an empty code, market
	 * or name are skipped. Records are appended, which lets searchStocks fill one list in two
	 * stages, and the cursor is closed after the last row.
	 */
	public static void fillResults(List<StockDataBaseHelper.StockRecord> results, Cursor c) {
		if (c == null) return;
		while(c.moveToNext()) {
			String code = c.getString(0);
			if (TextUtils.isEmpty(code)) {
				continue;
			}
			String market = c.getString(1);
			if (TextUtils.isEmpty(market)) {
				continue;
			}
			int type = c.getInt(2);
			String name = c.getString(3);
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			// Vertical bars are stripped from pinyin, so "|AB|" becomes "AB".
			String pinyin = c.getString(4).replaceAll("\\|", "");
			String alias = c.getString(5);
			int nameType = c.getInt(6);

			// The constructor takes alias before pinyin, the reverse of the cursor's column order.
			StockDataBaseHelper.StockRecord record = new StockDataBaseHelper.StockRecord(code, market, type, name, alias, pinyin, nameType);
			results.add(record);
		}
		c.close();
	}

	/**
	 * 核心搜索方法：根据输入和搜索类型构建 SQL 查询。
	 * <p>查询策略：
	 * <ul>
	 *   <li>code 类型：短代码时精确匹配，不足再补充模糊匹配；否则直接模糊匹配</li>
	 *   <li>name 类型：按名称（含字母时同时按转换后的名称）匹配</li>
	 *   <li>其他类型：短输入且属于常用拼音缩写时精确匹配，不足再补充模糊匹配；否则全文搜索</li>
	 * </ul>
	 * @param db 数据库
	 * @param text 搜索内容
	 * @param type 搜索类型：code(代码), name(名称), 其他(拼音等)
	 * @param count 搜索数量（最小为1）
	 * @param len 为 0 时允许对短输入使用精确查询
	 * @return 股票记录列表
	 */
	public static List<StockDataBaseHelper.StockRecord> searchStocks(SQLiteDatabase db,
			String text,
			String type,
			int count,
			int len,
			String filter,
			boolean needDiff) {
		// Returns null for missing arguments, a count below 1, or an input that is empty after
		// normalizeKeyword; otherwise it returns a LinkedList that may be empty.
		if (db == null || text == null || type == null || count < 1) {
			return null;
		}
		String input = normalizeKeyword(text);
		if (TextUtils.isEmpty(input)) {
			return null;
		}

		List<StockDataBaseHelper.StockRecord> result;
		result = new LinkedList<>();

		if (type.equals("code")) {
			// Short-code path: with count 20 and 3 exact rows, queryCodeLikeFilter is asked for
			// the remaining 17. Only the follow-up receives filter. Input length counts the
			// normalized string, so a doubled quote adds a character.
			if (count <= 50 && len == 0 && input.length() <= 2) {
				// 短代码搜索：代码精确匹配 + 代码模糊匹配
				fillResults(result,
						queryCodeExact(db,input,count, needDiff));
				int size = result.size();
				if (size < count) {
					fillResults(result,
							queryCodeLikeFilter(db,input,count - size,filter));
				}
			} else {
				fillResults(result,
						queryCodePrefixWithFilter(db,input,count,filter, needDiff));
			}
		} else if (type.equals("name")) {
			// 名称搜索：含字母时同时按转换后的名称匹配
			String searchName = containsLetters(input) ? WidthConverter.toFullWidth(input) : input;
			// searchName is the WidthConverter.toFullWidth form only when the input has an ASCII
			// letter. Otherwise it equals input, and queryByNameVariants takes its single-name
			// form.
			fillResults(result,
					queryByNameVariants(db,input,searchName,count,filter, needDiff));
		} else {
			// 默认/拼音搜索

			boolean isMixedQuery = false;
			// Any one of these selects the single-stage queryByCodeOrPinyin path: a nonzero len,
			// more than two characters, count above 50, or a digit. "q1" goes there because of its
			// digit.
			if (len != 0 || input.length() > 2 || count > 50 || containsDigits(input)) {
				isMixedQuery = true;
			} else {
				// The keyword list is compared after upper-casing, so "zq" and "ZQ" behave alike.
				String inputUpper = input.toUpperCase();
				final String[] SHORT_KEYWORDS = {
						"Q","W","E","R","T","Y","U","I","O","P",
						"A","S","D","F","G","H","J","K","L","Z","X","C","V","B","N","M",
						"QQ","QR","QY","QU","WE","WR","WT","WY","WI","WO",
						"EQ","EW","EE","ER","ET","EY","EU","EI","EO",
						"RW","RE","RR","RT","RY","RU","RI","RO",
						"TW","TE","TR","TT","TY","TU","TI","TO",
						"YE","YR","YT","YY","YI","YO",
						"UE","UR","UT","UI","IQ","IE","IR","IT","IU","II","IO","OW","OE","OR","OT","OY","OU","OI","OO","PW","PE","PR","PT","PY","PU","PI","PO",
						"AQ","AW","AE","AR","AT","AY","AU","AI","AO",
						"SQ","SW","SE","SR","ST","SY","SU","SI","SO",
						"DW","DE","DR","DT","DY","DU","DI","DO",
						"FW","FE","FR","FT","FY","FU","FI","FO",
						"GQ","GE","GR","GT","GY","GU","GI","GO",
						"HQ","HW","HE","HR","HT","HY","HU","HI","HO",
						"JQ","JE","JR","JT","JY","JO",
						"KE","KR","KT","KY","KI","KO",
						"LQ","LW","LE","LR","LT","LY","LU","LI","LO",
						"ZQ","ZE","ZR","ZY",
						"XW","XE","XR","XT","XY","XI","XO",
						"CQ","CW","CE","CR","CT","CY","CU","CI","CO",
						"VE","VR","VT","VI","VO",
						"BQ","BW","BE","BR","BT","BY","BU","BI","BO",
						"NQ","NW","NE","NR","NT","NY","NU","NI","NO",
						"ME","MR","MT","MY","MU","MI","MO",
						"QF","QG","QH","QX","QC","QN","QM",
						"WP","WA","WS","WD","WG","WH","WJ","WK","WL","WX","WC","WB","WN","EP","EA","ES","ED","EF","EG","EH","EK","EL",
						"EX","EC","EV","EB","EN","EM","RP","RA","RS","RD","RF","RG","RH","RJ","RK","RL","RX","RC","RV","RB","RN","RM",
						"TP","TA","TS","TD","TF","TG","TH","TJ","TK","TL","TZ","TX","TC","TB","TN","TM",
						"YP","YA","YS","YD","YF","YG","YH","YJ","YK","YL","YZ","YX","YC","YB","YN","YM",
						"UP","UA","US","UD","UG","UL","UC","UV","UB","UN","UM",
						"IP","IA","IS","ID","IF","IG","IH","IL","IZ","IX","IC","IV","IB","IN","IM",
						"OP","OA","OS","OD","OF","OG","OH","OL","OX","OC","OV","OB","ON","OM",
						"PP","PA","PS","PD","PF","PG","PH","PL","PX","PC","PB","PN","PM",
						"AP","AA","AS","AD","AF","AG","AH","AK","AL","AZ","AX","AC","AV","AB","AN","AM",
						"SP","SA","SS","SD","SF","SG","SH","SJ","SK","SL","SZ","SX","SC","SB","SN","SM",
						"DP","DA","DS","DD","DF","DG","DH","DJ","DK","DL","DZ","DX","DC","DV","DB","DN","DM",
						"FP","FA","FS","FD","FF","FG","FH","FJ","FL","FZ","FX","FC","FV","FB","FN","FM",
						"GP","GA","GS","GD","GF","GG","GH","GJ","GK","GL","GZ","GX","GC","GB","GN","GM",
						"HP","HA","HS","HD","HF","HG","HH","HJ","HK","HL","HZ","HX","HC","HB","HN","HM",
						"JP","JA","JS","JD","JF","JG","JH","JJ","JK","JL","JZ","JX","JC","JB","JN","JM",
						"KP","KA","KS","KD","KF","KG","KH","KJ","KK","KL","KX","KC","KV","KB","KN","KM",
						"LP","LA","LS","LD","LF","LG","LH","LJ","LK","LL","LZ","LX","LC","LV","LB","LN","LM",
						"ZA","ZS","ZD","ZF","ZG","ZH","ZJ","ZK","ZL","ZZ","ZX","ZC","ZB","ZM",
						"XP","XA","XS","XD","XF","XG","XH","XJ","XK","XL","XZ","XX","XC","XB","XN","XM",
						"CP","CA","CS","CD","CF","CG","CH","CJ","CK","CL","CZ","CX","CC","CV","CB","CN","CM",
						"VA","VS","VN",
						"BP","BA","BS","BD","BF","BG","BH","BJ","BK","BL","BZ","BX","BC","BB","BN","BM",
						"NP","NA","NS","ND","NF","NG","NH","NJ","NK","NL","NZ","NX","NC","NV","NB","NN","NM",
						"MP","MA","MS","MD","MF","MG","MH","MK","ML","MX","MC","MB","MN","MM",
					};
				// 不在列表中的短输入也走全文搜索
				isMixedQuery = true;
				// Scans the list linearly. A hit such as "ZQ" selects the two-stage path; a miss
				// such as "QZ" leaves isMixedQuery true.
				for (String term : SHORT_KEYWORDS) {
					if (inputUpper.equals(term)) {
						isMixedQuery = false;
						break;
					}
				}
			}

			if (isMixedQuery) {
				fillResults(result,
						queryByCodeOrPinyin(db,input,count,filter, needDiff));
			} else {
				fillResults(result,
						queryByPinyinOrCode(db,
								input,
								count, needDiff));

				// size counts records already added, which can be fewer than cursor rows because
				// fillResults skips empty ones. With count 10 and 4 exact records, the follow-up
				// asks for 6.
				int size = result.size();
				if (size < count) {
					// 补充模糊匹配
					fillResults(result,
							queryByCodeAndPinyinExcluding(db,
									input,
									count - size,
									filter, needDiff));
				}
			}
		}

		return result;
	}


	/**
	 * True when at least one character lies in U+4E00 to U+9FA5; the pattern is compiled on every
	 * call.
	 */
	public static boolean containsChinese(String text) {
		if (text == null) return false;
		Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
		return pat.matcher(text).find();
	}

	// 字母
	public static boolean containsLetters(String text){
		// find() succeeds when the text has at least one ASCII letter; full-width letters do not
		// count.
		if (text == null) return false;
		Pattern pat = Pattern.compile(".*[a-zA-Z]+.*");
		return pat.matcher(text).find();
	}

	// 数字
	public static boolean containsDigits(String text){
		// Uses matches() over the whole string with \d, which in Java's default mode means ASCII 0
		// to 9. "q1" returns true and "qq" returns false.
		if (text == null) return false;
		Pattern pat = Pattern.compile(".*\\d+.*");
		return pat.matcher(text).matches();
	}

	/**
	 * Null or empty input comes back unchanged. Otherwise ASCII spaces are removed, other leading
	 * and trailing characters up to U+0020 are trimmed, and each single quote is doubled so the
	 * keyword stays inside the quoted literals the builders format it into. For example, " a b'c "
	 * becomes "ab''c".
	 */
	public static String normalizeKeyword(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}

		return text.replace(" ", "").trim().replace("'", "''");
	}

	/**
	 * 根据市场和股票类型获取基础优先级值
	 * 
	 * @param market 市场代码
	 * @param type 股票类型代码
	 * @param hasLetters 为 true 时调换部分市场/类型组合的先后次序
	 * @return 基础优先级值
	 */
	public static int getSortPriority(int market, int type, boolean hasLetters){
		// The first matching branch wins, so market 116 with type 3 or 4 returns 9 before the
		// later market-116 test. That later test is true for any type other than 1, so market 116
		// with type 1 falls through to 129. With hasLetters, market 0 types 6, 13, 80 score 39,
		// 49, 59 and market 1 type 2 scores 69. Without it, market 1 type 2 scores 39 and the
		// others 49, 59, 69.
		int priority;

		if (market == 116 && (type == 3 || type == 4)) {
			priority = 9;
		} else if (market == 105 || market == 106 || market == 107 || market == 153) {
			priority = 19;
		} else if (market == 116 && (type != 1 || type == 2 || type == 6 || type == 5)) {
			priority = 29;
		} else if (hasLetters && market == 0 && type == 6) {
			priority = 39;
		} else if (hasLetters && market == 0 && type == 13) {
			priority = 49;
		} else if (hasLetters && market == 0 && type == 80) {
			priority = 59;
		} else if (hasLetters && market == 1 && type == 2) {
			priority = 69;
		} else if (!hasLetters && market == 1 && type == 2) {
			priority = 39;
		} else if (!hasLetters && market == 0 && type == 6) {
			priority = 49;
		} else if (!hasLetters && market == 0 && type == 13) {
			priority = 59;
		} else if (!hasLetters && market == 0 && type == 80) {
			priority = 69;
		} else if (market == 1 && type == 23) {
			priority = 75;
		} else if (market == 1 && type == 3) {
			priority = 79;
		} else if (market == 0 && type == 7) {
			priority = 89;
		} else if (market == 0 && type == 81) {
			priority = 99;
		} else if ((market == 0 && type == 5) || (market == 1 && type == 1) ||
				market == 90 ||
				(market == 0 && type == 10) || (market == 1 && type == 9) ||
				(market == 0 && type == 8) || (market == 1 && type == 4)) {
			priority = 109;
		} else if (market == 100 || market == 124 || market == 125) {
			// Several separate market groups all return 119, and anything unmatched returns 129.
			priority = 119;
		} else if (market == 8 || market == 101 || market == 102 || market == 103 || market == 104 ||
				market == 108 || market == 109 || market == 110 || market == 111 || market == 112 ||
				market == 113 || market == 114 || market == 115 || market == 118 || market == 122 ||
				market == 123) {
			priority = 119;
		} else if (market == 119 || market == 120 || market == 121 || market == 133) {
			priority = 119;
		} else if (market == 10 || market == 11 || market == 139 || market == 140 || market == 141) {
			priority = 119;
		} else {
			priority = 129;
		}

		return priority;
	}
}
