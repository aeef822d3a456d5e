/*
 * Keeps stock-table display settings in one private shared-preferences file reached through
 * AppContextHolder. It holds on/off and first-use flags, '#'-separated id lists for two index
 * sets, and Gson-serialized lists of PKYD setting items. Methods that touch preferences fetch the
 * file on each call and write with apply(). Loaders fall back to IndexCategories lists or the
 * default item builders when nothing usable is stored. getEnabledPkydItems combines both item
 * lists with the HS permission check, and the methods after the existing comment only delegate to
 * earlier ones under other names.
 */
package com.elveza.android.stocktable.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StockTablePrefs {

	public static void disableUsBuySellOneAd() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		pref.edit().putBoolean("is_us_buy_sell_one_ad_enable", false).apply();
	}
	/**
	 * Defaults to true, so the ad counts as enabled until disableUsBuySellOneAd has been called
	 * once.
	 */
	public static boolean isUsBuySellOneAdEnabled(){
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		return pref.getBoolean("is_us_buy_sell_one_ad_enable", true);
	}

	/**
	 * True until markFirstFluctuationBarClosed writes false; nothing here sets it back.
	 */
	public static boolean isFirstCloseFluctuationBar() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		return pref.getBoolean("first_close_fluctuation_bar", true);
	}
	
	public static void markFirstFluctuationBarClosed() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		pref.edit().putBoolean("first_close_fluctuation_bar", false).apply();
	}
	
	/**
	 * Read and written under the same key by isShowOnQuote and setShowOnQuote.
	 */
	public static boolean isFluctuationBarShown() {
		SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		return pref.getBoolean("stock_fluctuation_bar_state", true);
	}

	public static void setFluctuationBarState(boolean newIsShow) {
		SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		pref.edit().putBoolean("stock_fluctuation_bar_state", newIsShow)
				.apply();
	}

	public static boolean isL1BuyDealFirstUse() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		return pref.getBoolean("l1_buy_deal_first_use", true);
	}

	public static void markL1BuyDealUsed() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		pref.edit().putBoolean("l1_buy_deal_first_use", false).apply();
	}

	/**
	 * Defaults to folded when no value has been saved.
	 */
	public static boolean isIndexFolded() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		return pref.getBoolean("index_fold_state", true);
	}

	public static void setIndexFolded(boolean state) {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		pref.edit().putBoolean("index_fold_state", state).apply();
	}

	/**
	 * A null or empty list removes the key, so the next load falls back to defaults entirely.
	 */
	public static void saveConcernedIndexes(List<IndexCategory> categories) {
		SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		if (categories == null || categories.size() == 0) {
			pref.edit().remove("concerned_index_ids").apply();
			return;
		}
		String ids = "";
		for (IndexCategory index : categories) {
			// Each id is followed by '#', so ids 3 and 7 store as "3#7#". split drops the trailing
			// empty piece when loading.
			ids += index.getId() + "#";
		}
		pref.edit().putString("concerned_index_ids", ids)
				.apply();
	}

	/**
	 * Resolves stored ids against listGeneralCategories in stored order and skips unknown or
	 * unparsable ids.
	 */
	public static List<IndexCategory> loadConcernedIndexes() {
		List<IndexCategory> indexes = new ArrayList<IndexCategory>();
		List<IndexCategory> curIndexes = IndexCategories.listGeneralCategories();
		SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		String savedIds = pref.getString("concerned_index_ids", "");
		if (!TextUtils.isEmpty(savedIds)) {
			String[] ids = savedIds.split("#");
			for (String id : ids) {
				try {
					int intId = Integer.parseInt(id);
					for (IndexCategory curIndex : curIndexes) {
						if (intId == curIndex.getId()) {
							indexes.add(curIndex);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Fewer than two matches appends every board category. With a single saved match, the
		// result is that one index followed by the full board list, even if that index is also in
		// the board list.
		if (indexes.size() < 2) {
			indexes.addAll(IndexCategories.listBoardCategories());
		}
		return indexes;
	}

	public static void saveHkConcernedIndexes(List<IndexCategory> categories) {
		SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		if (categories == null || categories.size() == 0) {
			pref.edit().remove("hk_concerned_index_ids").apply();
			return;
		}
		String ids = "";
		for (IndexCategory index : categories) {
			ids += index.getId() + "#";
		}
		pref.edit().putString("hk_concerned_index_ids", ids)
				.apply();
	}

	/**
	 * Works the same way as loadConcernedIndexes, but uses the HK key, resolves against
	 * listExtendedCategories and falls back to listCoreCategories.
	 */
	public static List<IndexCategory> loadHkConcernedIndexes() {
		List<IndexCategory> indexes = new ArrayList<IndexCategory>();
		List<IndexCategory> curIndexes = IndexCategories.listExtendedCategories();
		SharedPreferences pref = AppContextHolder.getContext().getSharedPreferences(
				"eastmoney", Context.MODE_PRIVATE);
		String savedIds = pref.getString("hk_concerned_index_ids", "");
		if (!TextUtils.isEmpty(savedIds)) {
			String[] ids = savedIds.split("#");
			for (String id : ids) {
				try {
					int intId = Integer.parseInt(id);
					for (IndexCategory curIndex : curIndexes) {
						if (intId == curIndex.getId()) {
							indexes.add(curIndex);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (indexes.size() < 2) {
			indexes.addAll(IndexCategories.listCoreCategories());
		}
		return indexes;
	}

	/**
	 * These return the full candidate lists the loaders match against, not the fallback lists they
	 * append.
	 */
	public static List<IndexCategory> getDefaultIndexCategories() {
		return IndexCategories.listGeneralCategories();
	}

	public static List<IndexCategory> getDefaultHkIndexCategories() {
		return IndexCategories.listExtendedCategories();
	}
	
	public static boolean isPkydBasicItemOn() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		return pref.getBoolean("pkyd_basic_item_state", true);
	}
	public static void setPkydBasicItemState(boolean newIsShow) {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		pref.edit().putBoolean("pkyd_basic_item_state", newIsShow)
				.apply();
	}
	public static boolean isPkydExpandItemOn() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		return pref.getBoolean("pkyd_expand_item_state", true);
	}
	public static void setPkydExpandItemState(boolean newIsShow) {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		pref.edit().putBoolean("pkyd_expand_item_state", newIsShow)
				.apply();
	}
	
	/**
	 * A missing key gives the default items. A stored value is parsed with Gson, and a parse
	 * failure or a null result also gives the defaults. The stored list is returned as decoded,
	 * without merging in any defaults added later.
	 */
	public static List<PKYDSettingItem> loadPkydBasicItems() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

		if (!pref.contains("pkyd_basic_item_list")) {
			// 初始化项目
			return defaultPkydBasicItems();
		} else {
			List<PKYDSettingItem> items;
			try {
				String json = pref.getString("pkyd_basic_item_list", "");
				items = new Gson().fromJson(json,
						new TypeToken<List<PKYDSettingItem>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				items = null;
			}

			if (items == null) {
				return defaultPkydBasicItems();
			} else {
				return items;
			}
		}
	}
	
	/**
	 * A null or empty list removes the key, so the next load returns the defaults rather than an
	 * empty list.
	 */
	public static void savePkydBasicItems(List<PKYDSettingItem> items) {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

		if (items == null || items.isEmpty()) {
			pref.edit().remove("pkyd_basic_item_list").apply();
		} else {
			String json = new Gson().toJson(items);

			pref.edit().putString("pkyd_basic_item_list", json)
					.apply();
		}
	}


	/**
	 * Works the same way as loadPkydBasicItems, with its own key and defaultPkydExpandItems as the
	 * fallback.
	 */
	public static List<PKYDSettingItem> loadPkydExpandItems() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

		if (!pref.contains("pkyd_expand_item_list")) {
			// 初始化项目
			return defaultPkydExpandItems();
		} else {
			List<PKYDSettingItem> selectedItems;
			try {
				String json = pref.getString("pkyd_expand_item_list", "");
				selectedItems = new Gson().fromJson(json,
						new TypeToken<List<PKYDSettingItem>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				selectedItems = null;
			}

			if (selectedItems == null) {
				return defaultPkydExpandItems();
			} else {
				return selectedItems;
			}
		}
	}

	public static void savePkydExpandItems(List<PKYDSettingItem> source) {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

		if (source == null || source.isEmpty()) {
			pref.edit().remove("pkyd_expand_item_list").apply();
		} else {
			String json = new Gson().toJson(source);

			pref.edit().putString("pkyd_expand_item_list", json)
					.apply();
		}
	}

	/**
	 * The key includes the current fund id and the app version name. A different account or a new
	 * version therefore reads false again until it is marked.
	 */
	public static void markUsQuestionTipShown() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

		pref.edit()
				.putBoolean(
						"us_lv1_question_tip_"
								+ HkTradeAccountManager.getInstance()
										.getCurrentFundId() + "_"
								+ AppInfo.getVersionName(), true).apply();
	}

	/**
	 * Must build the same key as markUsQuestionTipShown; a change to one must be made to the
	 * other.
	 */
	public static boolean isUsQuestionTipShown() {
		Context context = AppContextHolder.getContext();
		SharedPreferences pref = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

		return pref.getBoolean(
				"us_lv1_question_tip_"
						+ HkTradeAccountManager.getInstance()
								.getCurrentFundId() + "_"
						+ AppInfo.getVersionName(), false);
	}
	
	/**
	 * itemCodes and level2 are parallel arrays of 20 entries. Index i in both is built from the
	 * same message key, and the loop below relies on equal lengths and matching positions.
	 */
	public static List<PKYDSettingItem> defaultPkydBasicItems(){
		long[] itemCodes = new long[] {
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg("fliteu")};

		boolean[] level2 = new boolean[] {
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2("fliteu")
		};

		List<PKYDSettingItem> items = new ArrayList<PKYDSettingItem>();
		// Each item gets only its message type and level-2 flag; other fields keep
		// PKYDSettingItem's defaults.
		for(int i=0;i<itemCodes.length;i++){
			PKYDSettingItem item = new PKYDSettingItem();
			item.setMsgType(itemCodes[i]);
			item.setLevel2(level2[i]);
			items.add(item);
		}
		return items;
	}
	
	/**
	 * Same shape as defaultPkydBasicItems, with 10 parallel entries.
	 */
	public static List<PKYDSettingItem> defaultPkydExpandItems(){
		long[] itemCodes = new long[] {
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg("goliwo"),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg("uqucen"),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg(""),
				PKYDSettingItem.getMsgTypeByMsg("")};

		boolean[] level2 = new boolean[] {
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2("goliwo"),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2("uqucen"),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2(""),
				PKYDSettingItem.isLevel2("")
		};

		List<PKYDSettingItem> items = new ArrayList<PKYDSettingItem>();
		for(int i=0;i<itemCodes.length;i++){
			PKYDSettingItem item = new PKYDSettingItem();
			item.setMsgType(itemCodes[i]);
			item.setLevel2(level2[i]);
			items.add(item);
		}
		return items;
	}
	
	/**
	 * Basic items come first and expand items after, each in stored order. Items that are off are
	 * skipped. Level-2 items are kept only when hasHSPermission is true. The section switches from
	 * isPkydBasicItemOn and isPkydExpandItemOn are not read here.
	 */
	public static List<PKYDSettingItem> getEnabledPkydItems(){
		List<PKYDSettingItem> enableItems = new ArrayList<PKYDSettingItem>();
		List<PKYDSettingItem> basicItemList = loadPkydBasicItems();
		List<PKYDSettingItem> expandItemList = loadPkydExpandItems();
		
		// Read once, so both lists are filtered against the same permission state.
		boolean hasLv2Permission = PermissionManager2.hasHSPermission();
		
		for(PKYDSettingItem item : basicItemList){
			if(item.isOn()){
				if(item.isLevel2()){
					if(hasLv2Permission){
						enableItems.add(item);
					}
				}else{
					enableItems.add(item);
				}
			}
		}
		
		for(PKYDSettingItem item : expandItemList){
			if(item.isOn()){
				if(item.isLevel2()){
					if(hasLv2Permission){
						enableItems.add(item);
					}
				}else{
					enableItems.add(item);
				}
			}
		}
		
		return enableItems;
	}

	// The names the fluctuation settings and the index pager read these preferences by.

	public static boolean isShowOnQuote() {
		return isFluctuationBarShown();
	}

	public static void setShowOnQuote(boolean show) {
		setFluctuationBarState(show);
	}

	public static boolean isBasicOn() {
		return isPkydBasicItemOn();
	}

	public static void setBasicOn(boolean on) {
		setPkydBasicItemState(on);
	}

	public static boolean isExpandingOn() {
		return isPkydExpandItemOn();
	}

	public static void setExpandingOn(boolean on) {
		setPkydExpandItemState(on);
	}

	public static List<PKYDSettingItem> getBasicItems() {
		return loadPkydBasicItems();
	}

	public static void saveBasicItems(List<PKYDSettingItem> items) {
		savePkydBasicItems(items);
	}

	public static List<PKYDSettingItem> getExpandingItems() {
		return loadPkydExpandItems();
	}

	public static void saveExpandingItems(List<PKYDSettingItem> items) {
		savePkydExpandItems(items);
	}

	public static List<PKYDSettingItem> getEnabledSettingItems() {
		return getEnabledPkydItems();
	}

	/**
	 * Returns the non-HK concerned indexes, including the board fallback when fewer than two are
	 * saved.
	 */
	public static List<IndexCategory> getIndexList() {
		return loadConcernedIndexes();
	}
}
