/*
 * Builds the display column settings for watchlist groups. A stored setting matches a group when
 * its workSiteId equals the group id and its workSiteSubNo equals a sheet number, and each match
 * is taken out of the stored list. A group or sheet with no stored settings gets 16 default
 * columns. attachDisplayKeys gives a default group seven sheets, 900001 to 900007, in a map, and
 * any other group one list for 900001. It can also collect the resulting keys and save them
 * through SelfStockDao in one call at the end.
 */
package com.elveza.stock.selfstock.display;

import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.db.SelfStockDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfDisplayKeyHelper {

	public static List<SelfDisplayKeyConfigPo> buildDisplayKeys(
			SelfStockGroupPo selfStockGroupPo, int workSheetID) {
		// A null group, or a sheet id of zero or below, yields null rather than an empty list.
		if (selfStockGroupPo == null || workSheetID <= 0) {
			return null;
		}
		List<SelfDisplayKeyConfigPo> selfDisplayKeys = new ArrayList<SelfDisplayKeyConfigPo>();
		// A new empty list and a null addKeys mean the result is always the 16 default keys, and
		// nothing is queued for saving.
		fillKeys(selfDisplayKeys, selfStockGroupPo.getUid(),
				selfStockGroupPo.getGroupId(), workSheetID, null);
		return selfDisplayKeys;

	}

	/**
	 * 
	 * @param needSaveKeys
	 *            是否需要保存生成的默认列名，如果新增的默认列名直接调用
	 *            <code>{@link SelfStockDao#saveDisplayKeys(List)}</code>入库
	 */
	public static void attachDisplayKeys(
			List<SelfDisplayKeyConfigPo> dbDisplayKeys,
			List<SelfStockGroupPo> selfStockGroupPos, boolean needSaveKeys) {
		if (selfStockGroupPos == null) {
			return;
		}
		int groupNumber = selfStockGroupPos.size();
		if (groupNumber == 0) {
			return;
		}
		// addKeys stays null unless saving is requested, and loadKeysForGroup appends to it only
		// when it is not null.
		List<SelfDisplayKeyConfigPo> addKeys = null;
		if (needSaveKeys) {
			addKeys = new ArrayList<SelfDisplayKeyConfigPo>();
		}

		for (int i = 0; i < groupNumber; i++) {
			SelfStockGroupPo selfStockGroupPo = selfStockGroupPos.get(i);
			if (selfStockGroupPo != null) {
				// Each call below removes the rows it takes from dbDisplayKeys. So when two groups
				// share a group id, only the first one listed receives the stored rows.
				if (selfStockGroupPo.isDefaultGroup()) {
					// 默认分组的各工作表：900001~900007
					Map<Integer, List<SelfDisplayKeyConfigPo>> selfDisplayKeyMap = new HashMap<Integer, List<SelfDisplayKeyConfigPo>>(
							7);
					selfDisplayKeyMap
							.put(900001,
									loadKeysForGroup(
											dbDisplayKeys,
											selfStockGroupPo.getUid(),
											selfStockGroupPo.getGroupId(),
											900001,
											addKeys));
					selfDisplayKeyMap
							.put(900002,
									loadKeysForGroup(
											dbDisplayKeys,
											selfStockGroupPo.getUid(),
											selfStockGroupPo.getGroupId(),
											900002,
											addKeys));
					selfDisplayKeyMap
							.put(900003,
									loadKeysForGroup(
											dbDisplayKeys,
											selfStockGroupPo.getUid(),
											selfStockGroupPo.getGroupId(),
											900003,
											addKeys));
					selfDisplayKeyMap
							.put(900004,
									loadKeysForGroup(
											dbDisplayKeys,
											selfStockGroupPo.getUid(),
											selfStockGroupPo.getGroupId(),
											900004,
											addKeys));

					selfDisplayKeyMap
							.put(900005,
									loadKeysForGroup(
											dbDisplayKeys,
											selfStockGroupPo.getUid(),
											selfStockGroupPo.getGroupId(),
											900005,
											addKeys));

					selfDisplayKeyMap
							.put(900006,
									loadKeysForGroup(
											dbDisplayKeys,
											selfStockGroupPo.getUid(),
											selfStockGroupPo.getGroupId(),
											900006,
											addKeys));
					selfDisplayKeyMap
							.put(900007,
									loadKeysForGroup(
											dbDisplayKeys,
											selfStockGroupPo.getUid(),
											selfStockGroupPo.getGroupId(),
											900007,
											addKeys));
					selfStockGroupPo.setSelfDisplayKeyMap(selfDisplayKeyMap);

				} else {
					// Non-default groups use only sheet 900001, so stored rows for their other
					// sheet numbers stay in dbDisplayKeys.
					List<SelfDisplayKeyConfigPo> displayKeys = loadKeysForGroup(
							dbDisplayKeys, selfStockGroupPo.getUid(),
							selfStockGroupPo.getGroupId(),
							900001,
							addKeys);
					selfStockGroupPo.setSelfDisplayKeys(displayKeys);
				}

			}

		}
		// All collected keys are written in one saveDisplayKeys call after every group has been
		// handled.
		if (addKeys != null && addKeys.size() > 0) {
			SelfStockDao.getInstance().saveDisplayKeys(addKeys);
		}

	}

	private static List<SelfDisplayKeyConfigPo> loadKeysForGroup(
			List<SelfDisplayKeyConfigPo> dbDisplayKeys, String uid,
			String groupId, int selectType, List<SelfDisplayKeyConfigPo> addKeys) {
		// Stored rows are taken first; fillKeys then adds defaults only when none were found.
		List<SelfDisplayKeyConfigPo> keyConfigPos = takeKeysForSite(
				dbDisplayKeys, groupId, selectType);

		fillKeys(keyConfigPos, uid, groupId, selectType, addKeys);
		return keyConfigPos;
	}

	private static List<SelfDisplayKeyConfigPo> takeKeysForSite(
			List<SelfDisplayKeyConfigPo> dbDisplayKeys, String workSiteID,
			int workSheetId) {
		List<SelfDisplayKeyConfigPo> keyConfigPos = new ArrayList<SelfDisplayKeyConfigPo>(
				16);
		// A null stored list or an empty group id matches nothing and yields an empty list, which
		// then receives the defaults.
		if (dbDisplayKeys == null) {
			return keyConfigPos;
		}
		if (StringUtils.isEmpty(workSiteID)) {
			return keyConfigPos;
		}
		int size = dbDisplayKeys.size();
		for (int i = 0; i < size; i++) {
			SelfDisplayKeyConfigPo selfDisplayKeyConfigPo = dbDisplayKeys
					.get(i);
			if (selfDisplayKeyConfigPo != null
					&& !StringUtils
							.isEmpty(selfDisplayKeyConfigPo.getWorkSiteId())
					&& selfDisplayKeyConfigPo.getWorkSiteId().equals(workSiteID)
					&& selfDisplayKeyConfigPo.getWorkSiteSubNo() == workSheetId) {
				keyConfigPos.add(selfDisplayKeyConfigPo);
			}
		}
		if (keyConfigPos.size() > 0) {
			// This changes the caller's list. removeAll compares through the elements' equals, so
			// entries equal to a taken row are removed as well.
			dbDisplayKeys.removeAll(keyConfigPos);
		}

		return keyConfigPos;
	}

	private static void fillKeys(
			List<SelfDisplayKeyConfigPo> selfDisplayKeys, String uid,
			String groupId, int selectType,
			List<SelfDisplayKeyConfigPo> addKeys) {
		int curSize = selfDisplayKeys != null ? selfDisplayKeys.size() : 0;
		// A list with exactly 16 keys is returned untouched and is not added to addKeys.
		if (curSize == 16) {
			return;
		}
		if (selfDisplayKeys == null) {
			selfDisplayKeys = new ArrayList<SelfDisplayKeyConfigPo>(16);
		}

		addDefaultKeys(selfDisplayKeys, uid, groupId, selectType);
		// Whenever the list holds other than 16 entries, its whole content goes into addKeys: both
		// new defaults and rows already taken from the stored list. For example, 3 stored rows are
		// queued again unchanged.
		if (addKeys != null) {
			addKeys.addAll(selfDisplayKeys);
		}
	}

	// 列表为空时填入16个默认显示列，keyId 1~16
	private static void addDefaultKeys(
            List<SelfDisplayKeyConfigPo> selfDisplayKeys, String uid,
            String groupId, int selectType) {
		// Defaults go only into an empty list; a list with any stored row keeps just those rows.
		if (selfDisplayKeys == null || selfDisplayKeys.size() > 0) {
			return;
		}
		// keyId runs from 1 to 16 and the sort index from 0 to 15, so key 5 sits at sort position
		// 4.
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				1, LocaleResources.getString(""), 0));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				2, LocaleResources.getString(""), 1));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				3, LocaleResources.getString(""), 2));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				4, LocaleResources.getString(""), 3));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				5, LocaleResources.getString(""), 4));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				6, LocaleResources.getString(""), 5));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				7, LocaleResources.getString(""), 6));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				8, LocaleResources.getString(""), 7));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				9, LocaleResources.getString(""), 8));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				10, LocaleResources.getString(""), 9));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				11, LocaleResources.getString(""), 10));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				12, LocaleResources.getString(""), 11));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				13, LocaleResources.getString(""), 12));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				14, LocaleResources.getString(""), 13));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				15, LocaleResources.getString(""), 14));
		selfDisplayKeys.add(newKeyConfig(uid, groupId, selectType,
				16, LocaleResources.getString(""), 15));
	}

	public static List<SelfDisplayKeyConfigPo> createDefaultKeys() {
		List<SelfDisplayKeyConfigPo> displayKeys = new ArrayList<SelfDisplayKeyConfigPo>(
				16);
		// Uses a blank uid and group id and select type 1, so these keys carry no owner or group.
		addDefaultKeys(displayKeys, "", "", 1);
		return displayKeys;

	}

	private static SelfDisplayKeyConfigPo newKeyConfig(String uid,
			String groupId, int selectType, int keyId, String title, int sort) {
		SelfDisplayKeyConfigPo selfDisplayKeyConfigPo = new SelfDisplayKeyConfigPo(
				"", uid, groupId, selectType, keyId, title, 1);
		selfDisplayKeyConfigPo.setSortIndex(sort);
		return selfDisplayKeyConfigPo;
	}

	public static SelfDisplayKeyConfigPo newDefaultKeyConfig(
			SelfStockGroupPo selfStockGroupPo, int selectType) {
		// Matches the first key that addDefaultKeys builds, keyId 1 at sort index 0, for the given
		// group and sheet.
		SelfDisplayKeyConfigPo selfDisplayKeyConfigPo = new SelfDisplayKeyConfigPo(
				"", selfStockGroupPo.getUid(), selfStockGroupPo.getGroupId(),
				selectType, 1, LocaleResources.getString(""), 1);
		selfDisplayKeyConfigPo.setSortIndex(0);

		return selfDisplayKeyConfigPo;

	}
}
