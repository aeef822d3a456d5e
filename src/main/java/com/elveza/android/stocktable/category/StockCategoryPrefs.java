/*
 * Saves and restores the user's concerned stock categories as a '#'-joined list of ids in a
 * private shared-preferences file. On load, each id is resolved against
 * StockCategoryLists.getAllCategories() in stored order. Unknown ids are dropped, so a category
 * removed from that list silently disappears.
 */
package com.elveza.android.stocktable.category;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StockCategoryPrefs {

	/**
	 * Returns null, not an empty list, when nothing is stored. Saving an empty list stores "",
	 * which also loads as null.
	 */
	public static ArrayList<StockCategory> loadConcernedCategories() {
		SharedPreferences pref = getCategoryPrefs();
		String ids = pref.getString("category_ids", "");
		if (StringUtils.isEmpty(ids)) {
			return null;
		}
		String[] idArray = ids.split("#");
		ArrayList<StockCategory> savedCategories = new ArrayList<StockCategory>();
		List<StockCategory> allCategories = StockCategoryLists.getAllCategories();
		for (String id : idArray) {
			for (StockCategory category : allCategories) {
				try {
					// Parsing sits inside the inner loop, so a non-numeric id is parsed and its
					// stack trace printed once for every category.
					int intId = Integer.parseInt(id);
					if (intId == category.getId()) {
						savedCategories.add(category);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return savedCategories;
	}

	public static void saveConcernedCategories(
			ArrayList<StockCategory> mConcernedList) {
		SharedPreferences pref = getCategoryPrefs();
		// A null list removes the key, so the next load returns null.
		if (mConcernedList == null) {
			pref.edit().remove("category_ids").apply();
			return;
		}
		String ids = "";
		int len = mConcernedList.size();
		for (int i = 0; i < len; i++) {
			// The last id gets no separator, so ids 3, 7 and 9 store as "3#7#9".
			if (i == len - 1) {
				ids += mConcernedList.get(i).getId() + "";
			} else {
				ids += mConcernedList.get(i).getId() + "#";
			}
		}

		pref.edit().putString("category_ids", ids)
				.apply();
	}

	private static SharedPreferences getCategoryPrefs() {
		return AppContextHolder.getContext().getSharedPreferences("concerned_categories",
				Context.MODE_PRIVATE);
	}

}
