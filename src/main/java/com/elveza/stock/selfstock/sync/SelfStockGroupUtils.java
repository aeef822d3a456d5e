/*
 * Turns JSON replies from the group sync service into group and stock objects, and prepares,
 * merges and trims code lists around those requests. Most parsers go through parseResponse, which
 * splits a reply into state, message and data, and then read data by key; applyGroupInfo and
 * applyGroupOrders instead read a plain object keyed by group id. Parsed results either go to the
 * SelfStockManager singleton or come back as Object or Object[] values whose element types callers
 * must know. Codes become SelfStockPo objects through addStocksByCode and buildStock, which query
 * StockDataBaseHelper. The class keeps no state of its own, but many methods change the caller's
 * lists in place.
 */
package com.elveza.stock.selfstock.sync;

import androidx.annotation.NonNull;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.AppInfo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.SelfStockCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选股分组处理幫助类
 */
public class SelfStockGroupUtils {
    /**
     * 获取返回数据中的count
     */
    public static int getCount(String json) {
        // A null reply gives -1 at once. A reply without a readable data.count also gives -1,
        // because the exception is printed and swallowed.
        if (json == null) {
            return -1;
        }
        int count = -1;
        ApiResponse obj = parseResponse(json);
        try {
            JSONObject data = obj.getData();
            count = data.getInt("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 解析slist中的自选股
     */
    public static ArrayList<SelfStockPo> parseSlistStocks(final String groupId, String json, boolean isSaveLocal) {
        // Reads data.slist as an array of strings and converts it with
        // SelfStockCodec.toStockCodes. It then builds one stock per usable code for groupId. A
        // reply without slist sends an empty array to the codec. Any exception is printed and the
        // stocks built so far are returned, so callers get an empty or partial list rather than an
        // error.
        ArrayList<SelfStockPo> stocks = new ArrayList<SelfStockPo>();
        String codeStr = null;
        JSONArray codeArray = null;
        String[] orderStocks = new String[0];
        try {
            ApiResponse obj = parseResponse(json);
            JSONObject data = obj.getData();
            if (data.has("slist")) {
                codeArray = data.getJSONArray("slist");
                ArrayList<String> codes = new ArrayList<>();
                for (int i = 0; i < codeArray.length(); i++) {
                    codeStr = codeArray.getString(i);
                    codes.add(codeStr);
                }
                orderStocks = codes.toArray(new String[codes.size()]);
            }
            List<String> stockCodes = SelfStockCodec.toStockCodes(orderStocks);
            addStocksByCode(groupId, stocks, stockCodes, isSaveLocal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    /**
     * Returns a two-element array: data.order first and data.horder second, each null when it
     * cannot be read. horder is read before order, so a reply lacking order can still return
     * horder with order null. A null json gives {null, null}.
     */
    public static String[] parseOrders(String json) {
        String rowStocks = null;
        String hRowStocks = null;
        try {
            if (json != null) {
                ApiResponse obj = parseResponse(json);
                JSONObject data = obj.getData();
                if (data.has("horder")) {
                    hRowStocks = data.getString("horder");
                }
                rowStocks = data.getString("order");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{rowStocks, hRowStocks};
    }

    /**
     * Parses data.order, or an empty string when it is absent, into codes and builds stocks for
     * groupId in that order. With isSaveLocal the built list is also stored through
     * SelfStockManager.setStocksOnGroup. That store is skipped if parsing or building threw.
     */
    public static ArrayList<SelfStockPo> parseOrderStocks(final String groupId, String json, boolean isSaveLocal) {
        ArrayList<SelfStockPo> stocks = new ArrayList<SelfStockPo>();
        List<String> stockCodes = null;
        String allOrders = null;
        try {
            ApiResponse obj = parseResponse(json);
            JSONObject data = obj.getData();
            allOrders = data.has("order") ? data.getString("order") : "";
            stockCodes = SelfStockCodec.parseStockCodes(allOrders);
            addStocksByCode(groupId, stocks, stockCodes, isSaveLocal);
            if (isSaveLocal) {
                SelfStockManager.getInstance().setStocksOnGroup(groupId, stocks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    /**
     * Returns {Map of group id to stocks, Vector of hold codes}, or null on a null reply or any
     * error. Only entries of data.groupstocks with a non-empty gid and state "1" are used, and
     * their stocks are built with isSaveLocal true. The hold vector is overwritten by each later
     * usable group that has horder, so it ends as that last group's codes, or null if none had
     * one.
     */
    public static Object[] parseGroupStocks(String json, String mainGroupId) {
        Object[] result = null;
        if (json != null) {
            try {
                ApiResponse obj = parseResponse(json);
                JSONObject data = obj.getData();
                JSONArray groups = data.getJSONArray("groupstocks");

                int size = groups.length();
                Map<String, ArrayList<SelfStockPo>> groupStocks = new HashMap<>(size);
                JSONObject group;
                String groupId;
                String order;
                Vector<String> vOrders;
                Vector<String> vhOrders = null;
                ArrayList<SelfStockPo> orderStocks;
                for (int i = 0; i < size; i++) {
                    group = groups.getJSONObject(i);
                    groupId = group.getString("gid");
                    if (StringUtils.isEmpty(groupId)) {
                        continue;
                    }
                    String groupState = group.getString("state");
                    // A missing state field throws here and aborts the whole parse, so the result
                    // is null.
                    if (!groupState.equals("1")) {
                        continue;
                    }
                    order = group.getString("order");
                    if (order == null) {
                        order = "";
                    }
                    vOrders = SelfStockCodec.parseStockCodes(order);
                    if (group.has("horder")) {
                        vhOrders = SelfStockCodec.parseStockCodes(group.getString("horder"));
                    }
                    orderStocks = new ArrayList<SelfStockPo>();
                    // When the codec gives no vector, the group is still mapped, to an empty list.
                    if (vOrders != null)
                        addStocksByCode(groupId, orderStocks, vOrders, true);
                    groupStocks.put(groupId, orderStocks);
                }
                result = new Object[]{groupStocks, vhOrders};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Collects, in list order, the ids of groups that have both an id and a uid, have not yet
     * taken server data, and are neither the default nor the hold group. Only a null input gives
     * null; an input with no such group gives an empty list.
     */
    public static List<String> getUnsyncedGroupIds(List<SelfStockGroupPo> groups) {
        if (groups == null) {
            return null;
        }

        List<String> syncGroups = null;
        SelfStockGroupPo group;
        String uid = null;
        String groupId = null;

        final int size = groups.size();
        syncGroups = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            group = groups.get(i);
            if (group != null) {
                groupId = group.getGroupId();
                uid = group.getUid();
                if (StringUtils.isEmpty(groupId) || StringUtils.isEmpty(uid)) {
                    continue;
                }
                if (!group.isHavedSynServerData() &&
                        !group.isDefaultGroup() && !group.isHold()) {
                    if (syncGroups == null) {
                        syncGroups = new ArrayList<>();
                    }

                    syncGroups.add(groupId);
                }
            }
        }

        return syncGroups;
    }

    /**
     * 用逗号拼接前maxItems个代码
     */
    public static String joinFirstCodes(List<String> stocks, int maxItems) {
        // Joins at most maxItems codes from the front with commas. For example, [A,B,C] with 2
        // gives "A,B", and with 5 gives "A,B,C". A null or empty list gives null, and a maxItems
        // of zero or less gives an empty string.
        if (stocks != null && stocks.size() != 0) {
            int size = stocks.size();
            if (size == 0) {
                return null;
            }

            maxItems = (size <= maxItems) ? size : maxItems;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < maxItems; i++) {
                sb.append(stocks.get(i));
                if (i != maxItems - 1) {
                    sb.append(",");
                }
            }

            return sb.toString();
        }

        return null;
    }

    /**
     * Returns the ids of incoming groups whose stocks must be fetched again. Along the way it
     * fills the remaining groups from the matching stored groups in oldGroups and makes sure one
     * group is in use. Incoming groups without an id or uid are neither listed nor changed.
     */
    public static List<String> mergeGroupsNeedingUpdate(List<SelfStockGroupPo> groups, List<SelfStockGroupPo> oldGroups) {
        if (groups == null) {
            return null;
        }

        SelfStockGroupPo group;
        SelfStockGroupPo oldGroup;
        boolean wantUpdate = true;
        String uid = null;
        String groupId = null;
        SelfStockGroupPo defaultGroup = null;
        boolean isSetUsing = false;
        boolean isSetDefault = false;

        final int size = groups.size();
        List<String> modifyGroups = new ArrayList<>(size);

        int oldGroupNum = (oldGroups != null) ? oldGroups.size() : 0;
        for (int i = 0; i < size; i++) {
            group = groups.get(i);
            if (group != null) {
                groupId = group.getGroupId();
                uid = group.getUid();
                if (StringUtils.isEmpty(groupId) || StringUtils.isEmpty(uid)) {
                    continue;
                }

                // An incoming group with no stored match counts as needing an update.
                wantUpdate = true;
                if (oldGroups != null) {
                    for (int j = 0; j < oldGroupNum; j++) {
                        oldGroup = oldGroups.get(j);
                        if (oldGroup != null) {
                            String oldGrouId = oldGroup.getGroupId();
                            String oldUid = oldGroup.getUid();
                            if (StringUtils.isEmpty(oldGrouId) || StringUtils.isEmpty(oldUid)) {
                                continue;
                            }
                            // Stored anonymous groups are never matched, so nothing is carried
                            // over from them.
                            if (oldGroup.isAnonymousGroup()) {
                                continue;
                            }

                            // A match needs the same uid and group id. The stored group decides
                            // through isWantUpdate against the incoming version. If no update is
                            // needed, its stocks are reused and the group is marked as already
                            // holding server data. The in-use flag is copied in both cases.
                            if (uid.equals(oldUid) && groupId.equals(oldGrouId)) {
                                wantUpdate = oldGroup.isWantUpdate(group.getGroupVersion());
                                if (!wantUpdate) {
                                    group.setSelfStockPos(oldGroup.getSelfStockPos());
                                    group.setIsHavedSynServerData(true);
                                }
                                group.setUsing(oldGroup.isUsing());
                                break;
                            }
                        }
                    }
                }

                if (group.isDefaultGroup()) {
                    isSetDefault = true;
                    defaultGroup = group;
                }
                if (group.isUsing()) {
                    isSetUsing = true;
                }

                if (wantUpdate) {
                    modifyGroups.add(groupId);
                }
            }
        }

        // When no group is in use, the default group is chosen; if several are default, the last
        // one seen wins. Without a default group, the first list entry is chosen, even if it was
        // skipped above for a missing id or uid.
        if (!isSetUsing) {
            if (isSetDefault) {
                defaultGroup.setUsing(true);
            } else if (size > 0) {
                SelfStockGroupPo firstGroup = groups.get(0);
                if (firstGroup != null) {
                    firstGroup.setUsing(true);// 最好设置默认分组
                }
            }
        }

        return modifyGroups;
    }

    /**
     * 将两个指定代码置于最前，再用逗号拼接
     */
    public static String joinCodesWithPinned(List<String> stocks, String pinnedStockCode1, String pinnedStockCode2,
                                             int maxItems) {
        // Joins up to maxItems codes, with the pinned codes placed first and counted in that
        // limit. The pinned codes are removed from the caller's list. Example: [A,P2,B,P1,C] with
        // P1, P2 and max 4 gives "P1,P2,A,B" and leaves the list as [A,B,C]. A listed P1 brings a
        // non-empty P2 along: [P1,A] with P1, P2 gives "P1,P2,A".
        if (stocks == null || stocks.size() == 0) {
            return null;
        }
        boolean hasDynamicStock1 = false;
        boolean hasDynamicStock2 = false;
        int size = stocks.size();
        if (size == 0) {
            return null;
        }
        String stockCode;
        // Scans the whole list, so each pinned code is found wherever it sits; empty entries and
        // empty pinned codes never match.
        for (int i = 0; i < size; i++) {
            stockCode = stocks.get(i);
            if (!StringUtils.isEmpty(stockCode)) {
                if (StringUtils.isNotEmpty(pinnedStockCode1) && stockCode.equals(pinnedStockCode1)) {
                    hasDynamicStock1 = true;
                }
                if (StringUtils.isNotEmpty(pinnedStockCode2) && stockCode.equals(pinnedStockCode2)) {
                    hasDynamicStock2 = true;
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        if (hasDynamicStock1) {
            // The second code goes with the first even when the list lacks it, unless it is empty.
            boolean withStock2 = StringUtils.isNotEmpty(pinnedStockCode2);
            maxItems = maxItems - (withStock2 ? 2 : 1);
            if (hasDynamicStock2) {
                // List.remove(Object) drops only the first equal entry from the caller's list.
                stocks.remove(pinnedStockCode2);
            }
            stocks.remove(pinnedStockCode1);
            sb.append(pinnedStockCode1);
            if (withStock2) {
                sb.append(",").append(pinnedStockCode2);
            }
        } else if (hasDynamicStock2) {
            // Only the second code is present, so it alone is pinned and takes one slot.
            maxItems = maxItems - 1;
            stocks.remove(pinnedStockCode2);
            sb.append(pinnedStockCode2);
        }
        // The pinned codes' slots are taken; the rest of the list fills what is left.
        maxItems = Math.min(maxItems, stocks.size());
        // The separator is added only when a pinned code is followed by at least one list code. A
        // limit used up by pinned codes leaves only them: max 1 with a listed P1 and a non-empty
        // P2 gives -1 slots left and the result "P1,P2".
        if (sb.length() > 0 && maxItems > 0) {
            sb.append(",");
        }
        for (int i = 0; i < maxItems; i++) {
            sb.append(stocks.get(i));
            if (i != maxItems - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Hands each map entry's stocks to the group with the same id and marks that group as holding
     * server data; keys with no matching group are dropped. The map has the same type as the one
     * parseGroupStocks returns. If hold codes are given, the default group's stocks are then
     * flagged and reordered by markHoldStocks, and that group is marked as well.
     */
    public static void assignStocksToGroups(Map<String, ArrayList<SelfStockPo>> orderGroupsStocks, List<String> holdStockCodes,
                                            ArrayList<SelfStockGroupPo> groups) {
        if (groups == null || orderGroupsStocks == null) {
            return;
        }

        final int size = groups.size();
        if (size == 0) {
            return;
        }

        SelfStockGroupPo groupPo;
        String currGroupId;
        for (Map.Entry<String, ArrayList<SelfStockPo>> entry : orderGroupsStocks.entrySet()) {
            if (entry == null) {
                continue;
            }
            currGroupId = entry.getKey();
            if (StringUtils.isEmpty(currGroupId)) {
                continue;
            }

            groupPo = null;
            for (int i = 0; i < size; i++) {
                groupPo = groups.get(i);
                if (groupPo == null) {
                    continue;
                }
                String groupId = groupPo.getGroupId();
                if (StringUtils.isEmpty(groupId)) {
                    continue;
                }

                if (currGroupId.equals(groupId)) {
                    break;
                }

                // Clearing the variable on each miss leaves it null when the loop ends without a
                // match.
                groupPo = null;
            }

            if (groupPo != null) {
                ArrayList<SelfStockPo> stocks = entry.getValue();
                if (stocks == null) {
                    // A null stock list is replaced with an empty one, so a matched group never
                    // ends up with null stocks from this step.
                    stocks = new ArrayList<SelfStockPo>();
                }
                groupPo.setSelfStockPos(stocks);
                groupPo.setIsHavedSynServerData(true);
            }
        }

        if (holdStockCodes != null) {
            // A default group with null or empty stocks makes markHoldStocks return at once, but
            // the group is still marked as holding server data.
            groupPo = findDefaultGroup(groups);
            if (groupPo != null) {
                markHoldStocks(groupPo.getSelfStockPos(), holdStockCodes);
                groupPo.setIsHavedSynServerData(true);
            }
        }
    }

    /**
     * Succeeds only for top-level state 0. It collects {gid, version} pairs from infos entries
     * whose groupinfo.state is "1" and passes them to SelfStockManager.updateGroupsVersion, with
     * the int version sent as its decimal string. A missing field anywhere throws, is caught, and
     * gives false with no versions applied.
     */
    public static boolean syncGroupInfos(String json) {
        boolean result = false;
        try {
            ApiResponse obj = parseResponse(json);
            int state = obj.getState();
            if (state == 0) {
                JSONObject data = obj.getData();
                JSONArray infos = data.getJSONArray("infos");
                int size = infos.length();
                List<String[]> list = new ArrayList<String[]>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject filed = infos.getJSONObject(i);
                    JSONObject groupInfo = filed.getJSONObject("groupinfo");
                    String gid = groupInfo.getString("gid");
                    String currState = groupInfo.getString("state");
                    if (currState.equals("1")) {
                        int groupVersion = groupInfo.getInt("ver");
                        list.add(new String[]{gid, String.valueOf(groupVersion)});
                    }
                }
                // The manager is not called when no group is active, but the result is still true.
                if (list.size() > 0) {
                    SelfStockManager.getInstance().updateGroupsVersion(list);
                }
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds group objects for the current account from data.groups and returns {Boolean, list},
     * or null on a null reply or any parse error. The Boolean is false on every path here. Each
     * group keeps its server version as both its group version and its local version, and its
     * array position as its sort index.
     */
    public static Object[] parseGroupList(String json) {
        if (json == null) {
            return null;
        }

        Object[] result = null;
        try {
            ApiResponse obj = parseResponse(json);
            JSONObject data = obj.getData();
            JSONArray groups = data.getJSONArray("groups");

            boolean isUpdateGroupPro = false;
            ArrayList<SelfStockGroupPo> groupPos = null;
            String id = null;
            String groupName = null;
            JSONObject group;
            if (groups != null) {
                int size = groups.length();
                groupPos = new ArrayList<SelfStockGroupPo>(size);
                for (int i = 0; i < size; i++) {
                    group = groups.getJSONObject(i);
                    if (group != null) {
                        id = group.getString("id");
                        groupName = group.getString("name");
                        int iVer = group.getInt("ver");
                        String groupVersion = String.valueOf(iVer);
                        String groupSource = group.getString("source");
                        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(groupVersion)) {
                            SelfStockGroupPo groupPo = new SelfStockGroupPo(AccountManager.currentUser.getUID(), id, groupName, groupVersion, groupSource, AppInfo.getVersionName());
                            groupPo.setLocalVersion(groupVersion);
                            groupPo.setSortIndex(i);
                            groupPos.add(groupPo);

                            // Only when the entry at position 0 is valid, a hold group follows it.
                            // It has the id "H" plus that id, the same version and source, and a
                            // sort index equal to the entry count, so it sorts after every server
                            // group. For example, g1 and g2 give the list [g1 (0), Hg1 (2), g2
                            // (1)].
                            if (i == 0) {
                                SelfStockGroupPo holdGroup = new SelfStockGroupPo(AccountManager.currentUser.getUID(), "H" + id, "持仓股", groupVersion, groupSource, AppInfo.getVersionName());
                                holdGroup.setLocalVersion(groupVersion);
                                holdGroup.setHoldState(1);
                                holdGroup.setSortIndex(size);
                                groupPos.add(holdGroup);
                            }
                        }
                    }
                }
            }

            result = new Object[]{
                    isUpdateGroupPro, groupPos
            };
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查找默认分组
     */
    public static SelfStockGroupPo findDefaultGroup(List<SelfStockGroupPo> groups) {
        // Returns the first non-null group flagged as default, or null when there is none or the
        // list is null.
        if (groups == null) {
            return null;
        }
        SelfStockGroupPo groupPo = null;

        SelfStockGroupPo group;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            group = groups.get(i);
            if (group != null) {
                if (group.isDefaultGroup()) {
                    groupPo = group;
                    break;
                }
            }
        }

        return groupPo;
    }

    /**
     * 查找对应id的分组
     */
    public static SelfStockGroupPo findGroupById(List<SelfStockGroupPo> groups, String targetGroupId) {
        // A linear search that returns the first group whose id equals targetGroupId. A null list,
        // an empty target or no match gives null.
        if (groups == null) {
            return null;
        }
        if (StringUtils.isEmpty(targetGroupId)) {
            return null;
        }

        SelfStockGroupPo groupPo = null;

        SelfStockGroupPo group;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            group = groups.get(i);
            if (group != null) {
                String currGroupId = group.getGroupId();
                if (currGroupId.equals(targetGroupId)) {
                    groupPo = group;
                    break;
                }
            }
        }

        return groupPo;
    }

    /**
     * Returns the id of the first group flagged as hold, or null.
     */
    public static String findHoldGroupId(List<SelfStockGroupPo> allGroups) {
        if (allGroups == null) {
            return null;
        }

        String holdGroupId = null;
        SelfStockGroupPo group;
        final int size = allGroups.size();
        for (int i = 0; i < size; i++) {
            group = allGroups.get(i);
            if (group != null) {
                if (group.isHold()) {
                    holdGroupId = group.getGroupId();
                    break;
                }
            }
        }

        return holdGroupId;
    }

    public static void applyGroupInfo(SelfStockGroupPo group, String json) {
        // Reads a plain JSON object keyed by group id, not the state/message/data envelope. The
        // array under this group's id holds name, version and source by position. A shorter array
        // updates only the leading fields, extra entries are ignored, and a missing key changes
        // nothing. For example, {"g1":["Tech","7"]} sets name Tech and version 7 on group g1 and
        // leaves its source.
        if (group == null) {
            return;
        }

        final String groupId = group.getGroupId(); // group id
        try {
            JSONObject data = new JSONObject(json);
            JSONArray groups = null;
            if (data.has(groupId)) {
                groups = data.getJSONArray(groupId);
            }
            if (groups != null) {
                int size = groups.length();
                for (int i = 0; i < size; i++) {
                    String str = groups.getString(i);
                    if (i == 0) {
                        group.setGroupName(str);
                    }
                    if (i == 1) {
                        group.setGroupVersion(str);
                    }
                    if (i == 2) {
                        group.setGroupSource(str);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyGroupInfoById(ArrayList<SelfStockGroupPo> groups, String targetGroupId, String json) {
        // Applies the info only when a group with this id is found; an empty id or no match does
        // nothing.
        if (StringUtils.isEmpty(targetGroupId)) {
            return;
        }

        SelfStockGroupPo groupPo = findGroupById(groups, targetGroupId);
        if (groupPo == null) {
            return;
        }

        applyGroupInfo(groupPo, json);
    }

    public static void applyGroupInfoPair(ArrayList<SelfStockGroupPo> groups, String currGroupId, String oGroupId, String json) {
        // Applies the same reply to both ids. Each is looked up on its own, so either one may be
        // missing without affecting the other.
        applyGroupInfoById(groups, currGroupId, json);
        applyGroupInfoById(groups, oGroupId, json);
    }

    public static void addStocksByCode(String groupId, List<SelfStockPo> destList, List<String> stockCodes, boolean isSaveLocal) {
        // Appends one stock per code to destList in code order. Codes for which buildStock gives
        // null, such as empty ones, are skipped. A null code list adds nothing.
        if (stockCodes == null) {
            return;
        }

        SelfStockPo stock = null;
        String stockCode = null;

        int size = stockCodes.size();
        for (int i = 0; i < size; i++) {
            stockCode = stockCodes.get(i);

            stock = buildStock(groupId, stockCode, isSaveLocal);
            if (stock != null)
                destList.add(stock);
        }
    }

    public static SelfStockPo buildStock(String groupId, String stockCode, boolean isSaveLocal) {
        // Looks the code up in StockDataBaseHelper and builds the stock from that record, the code
        // itself, the save flag and the group id. An empty code gives null without a lookup.
        if (StringUtils.isEmpty(stockCode)) {
            return null;
        }
        SelfStockPo stock = null;
        stock = SelfStockPo.buildSelfStockPo(StockDataBaseHelper.getInstance().queryStockByCode(stockCode), stockCode, isSaveLocal, groupId);
        return stock;
    }

    /**
     * 标记持仓股
     */
    public static boolean markHoldStocks(List<SelfStockPo> stocks, List<String> holdStockCodes) {
        // Flags as held every stock whose market code appears in holdStockCodes and clears the
        // flag on the others. The held stocks move to the front in their existing order: [A,B,C]
        // with holds [C,A] becomes [A,C,B], with A and C held. Stocks without a code are skipped.
        // Either list being null or empty returns false with no change.
        if (stocks == null || holdStockCodes == null) {
            return false;
        }
        final int ssSize = stocks.size();
        final int hsSize = holdStockCodes.size();

        if (ssSize == 0 || hsSize == 0) {
            return false;
        }
        boolean isModify = false;

        List<SelfStockPo> holds = null;
        SelfStockPo stock;
        String codeWithMarket;
        String currHoldCode;
        for (int i = 0; i < ssSize; i++) {
            stock = stocks.get(i);
            if (stock != null) {
                codeWithMarket = stock.getCodeWithMarket();
                if (StringUtils.isEmpty(codeWithMarket)) {
                    continue;
                }

                for (int j = 0; j < hsSize; j++) {
                    currHoldCode = holdStockCodes.get(j);
                    if (!StringUtils.isEmpty(currHoldCode) && codeWithMarket.equals(currHoldCode)) {
                        // Only a stock that was not yet held counts as a change here.
                        if (!stock.isHold()) {
                            stock.setHoldState(1);
                            isModify = true;
                        }

                        if (holds == null) {
                            holds = new ArrayList<SelfStockPo>(hsSize);
                        }
                        holds.add(stock);
                        break;
                    }
                }

                // 不在持仓列表中的股票取消持仓标记
                if (holds == null || !holds.contains(stock)) {
                    // Every unmatched stock sets the change flag, even one that was already
                    // unflagged, so the result is true whenever any coded stock lies outside the
                    // hold list.
                    stock.setHoldState(0);
                    isModify = true;
                }
            }
        }

        if (holds != null) {
            // removeAll followed by addAll at index 0 moves the held stocks ahead of the rest and
            // keeps the order inside each part.
            stocks.removeAll(holds);
            stocks.addAll(0, holds);
        }

        return isModify;
    }

    public static void syncHoldStates(List<SelfStockPo> currStocks, List<SelfStockPo> holdStocks) {
        // Copies the hold state from each held stock in holdStocks to the stock with the same
        // market code in currStocks. The matched stocks then move to the front in holdStocks
        // order. Stocks in currStocks with no held counterpart keep their state. For example,
        // current [A,B,C] with held [C,B] becomes [C,B,A].
        if (currStocks == null || holdStocks == null) {
            return;
        }
        final int ssSize = currStocks.size();
        final int hsSize = holdStocks.size();

        if (ssSize == 0 || hsSize == 0) {
            return;
        }

        List<SelfStockPo> holds = null;
        SelfStockPo hsStock;
        String hsStockCode;

        SelfStockPo ssStock;
        String ssStockCode;
        for (int i = 0; i < hsSize; i++) {
            hsStock = holdStocks.get(i);
            // Only stocks flagged as held in the source list are looked for.
            if (hsStock != null && hsStock.isHold()) {
                hsStockCode = hsStock.getCodeWithMarket();
                if (StringUtils.isEmpty(hsStockCode)) {
                    continue;
                }

                for (int j = 0; j < ssSize; j++) {
                    ssStock = currStocks.get(j);
                    if (ssStock != null) {
                        ssStockCode = ssStock.getCodeWithMarket();
                        if (StringUtils.isEmpty(ssStockCode)) {
                            continue;
                        }

                        if (hsStockCode.equals(ssStockCode)) {
                            ssStock.setHoldState(hsStock.getHoldState());

                            if (holds == null) {
                                holds = new ArrayList<SelfStockPo>();
                            }
                            holds.add(ssStock);
                            break;
                        }
                    }
                }
            }
        }

        if (holds != null) {
            currStocks.removeAll(holds);
            currStocks.addAll(0, holds);
        }
    }

    public static Object[] parseGroupUpdate(String json, @NonNull String oGroupId, String oOrderVer,
                                            @NonNull String currGroupId, String currOrderVer) {
        // Returns {other id, other version, other stocks, current id, current version, current
        // codes}. It returns null on a null reply, a ginfo state other than "1", or any error.
        // Both halves read the same ginfo.groupId and ginfo.version; order feeds the other group
        // and horder feeds the current group. A half whose field is absent keeps null and 0.
        if (json == null) {
            return null;
        }

        Object[] result = null;
        try {
            ApiResponse obj = parseResponse(json);
            JSONObject data = obj.getData();
            JSONObject groupInfo = data.getJSONObject("ginfo");
            String state = groupInfo.getString("state");
            if (!state.equals("1")) {
                return null;
            }
            ArrayList<SelfStockPo> orderStocks1 = null; // other group
            String orderGroupId1 = null; // other group
            int orderVersion1 = 0; // other group
            if (groupInfo.has("order")) {
                orderGroupId1 = groupInfo.getString("groupId");
                orderVersion1 = groupInfo.getInt("version");
                // An empty local version counts as 0. The order is taken only if the server id
                // equals oGroupId and the server version is higher: local "3" with server 5 is
                // accepted, with server 3 it is not. A non-numeric local version throws, and the
                // whole result becomes null.
                int localOrderVersion1 = StringUtils.isNotEmpty(oOrderVer) ? Integer.valueOf(oOrderVer) : 0;
                if (StringUtils.isNotEmpty(orderGroupId1) && orderGroupId1.equals(oGroupId)
                        && orderVersion1 > localOrderVersion1) {
                    String orderString1 = groupInfo.getString("order"); // order stocks
                    List<String> stockCodes1 = SelfStockCodec.parseStockCodes(orderString1);
                    orderStocks1 = new ArrayList<SelfStockPo>();
                    if (stockCodes1 != null) {
                        addStocksByCode(orderGroupId1, orderStocks1, stockCodes1, true);
                    }
                } else {
                    // On rejection the id slot is cleared, but the server version stays in the
                    // result.
                    orderGroupId1 = null;
                }
            }
            ArrayList<SelfStockPo> orderStocks2 = null; // current group
            String orderGroupId2 = null; // current group
            int orderVersion2 = 0; // current group
            List<String> stockCodes2 = null; // current group
            if (groupInfo.has("horder")) {
                orderGroupId2 = groupInfo.getString("groupId");
                orderVersion2 = groupInfo.getInt("version");
                int localOrderVersion2 = StringUtils.isNotEmpty(currOrderVer) ? Integer.valueOf(currOrderVer) : 0;
                if (StringUtils.isNotEmpty(orderGroupId2) && orderGroupId2.equals(currGroupId)
                        && orderVersion2 > localOrderVersion2) {
                    String orderString2 = groupInfo.getString("horder"); // order stocks
                    // The current group's horder is returned as codes and is not built into
                    // stocks.
                    stockCodes2 = SelfStockCodec.parseStockCodes(orderString2);
                } else {
                    orderGroupId2 = null;
                }
            }

            result = new Object[]{
                    orderGroupId1, orderVersion1, orderStocks1,
                    orderGroupId2, orderVersion2, stockCodes2,
            };
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static Object addGroupFromResponse(String groupName, String json) {
        // Returns the new group on success and the reply's message string on failure, so callers
        // tell the two apart by type. A negative state returns the message; any other state needs
        // data.gid and data.ver. The group is created for the current account with its version
        // also as local version. It is registered through SelfStockManager.addGroup only after it
        // was built.
        ApiResponse obj = parseResponse(json);
        SelfStockGroupPo groupPo = null;
        try {
            int state = obj.getState();
            if (state < 0) {
                return obj.getMessage();
            }
            JSONObject data = obj.getData();
            String id = data.getString("gid");
            int iVer = data.getInt("ver");
            String groupVersion = String.valueOf(iVer);
            groupPo = new SelfStockGroupPo(AccountManager.currentUser.getUID(), id, groupName, groupVersion, AppInfo.getVersionName());
            groupPo.setLocalVersion(groupVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // A null reply ends here with an empty string, because the state read above throws.
            return obj != null ? obj.getMessage() : "";
        }

        SelfStockManager.getInstance().addGroup(groupPo);
        return groupPo;
    }

    public static Object updateGroupVersion(String groupId, String groupName, String json) {
        // Returns Boolean true after storing data.ver as the version of groupId under groupName,
        // passing a null source. Any nonzero state or parse error returns the message string
        // instead, or an empty string for a null reply.
        ApiResponse obj = parseResponse(json);
        try {
            int state = obj.getState();
            if (state != 0) {
                return obj.getMessage();
            }
            JSONObject data = obj.getData();
            int iVer = data.getInt("ver");
            String version = String.valueOf(iVer);
            SelfStockManager.getInstance().updateGroupInfo(groupId, groupName, version, null);
        } catch (Exception e) {
            e.printStackTrace();
            return obj != null ? obj.getMessage() : "";
        }
        return true;
    }

    public static boolean isSuccessResponse(String json) {
        // True only when the parsed state is 0. A null reply fails inside the try and gives false.
        ApiResponse obj = parseResponse(json);
        boolean isSuccess = false;
        try {
            int state = obj.getState();
            if (state == 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 同步自选股的请求是否成功
     */
    public static boolean isOkResponse(String json) {
        // The same test as isSuccessResponse: state 0 means the request succeeded, and everything
        // else, including a null reply, gives false.
        boolean isOk = false;
        ApiResponse obj = parseResponse(json);
        try {
            int state = obj.getState();
            if (state == 0) {
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOk;
    }

    public static int applyGroupVersion(String currGroupId, String json) {
        // Returns the reply state, or -1 on a parse error. On state 0 it stores data.groupinfo.ver
        // as the version of currGroupId and passes null name and source.
        ApiResponse obj = parseResponse(json);
        int state = -1;
        try {
            JSONObject data = obj.getData();
            state = obj.getState();
            if (state == 0) {
                JSONObject groupInfo = data.getJSONObject("groupinfo");
                int groupVersion = groupInfo.getInt("ver");
                String ver = String.valueOf(groupVersion);
                SelfStockManager.getInstance().updateGroupInfo(currGroupId, null, ver, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
        }
        return state;
    }

    public static int applyVersion(String currGroupId, String clientName, String json) {
        // The same flow as applyGroupVersion, but the version is read directly from data.ver.
        ApiResponse obj = parseResponse(json);
        int state = -1;
        try {
            state = obj.getState();
            if (state == 0) {
                JSONObject data = obj.getData();
                int groupVersion = data.getInt("ver");
                String ver = String.valueOf(groupVersion);
                SelfStockManager.getInstance().updateGroupInfo(currGroupId, null, ver, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
        }
        return state;
    }

    public static int applyGroupOrders(String currGroupId, String oGroupId, String json) {
        // Reads a plain object keyed by group id, whose arrays hold name, version and source at
        // positions 0 to 2. Returns 1 when the current group's entry was applied, and 0 when that
        // entry is absent or anything fails. With a non-empty oGroupId, both groups are updated in
        // one updateTwoGroups call. A missing or short array for either group fails the whole call
        // with no update.
        int state = 0;
        try {
            JSONObject data = new JSONObject(json);
            if (data.has(currGroupId)) {
                JSONArray groups1 = data.getJSONArray(currGroupId);
                JSONArray groups2 = null;

                String str = groups1.getString(0);
                String name1 = str;
                str = groups1.getString(1);
                String version1 = str;
                str = groups1.getString(2);
                String source1 = str;
                String name2 = null;
                String version2 = null;
                String source2 = null;
                if (StringUtils.isNotEmpty(oGroupId)) {
                    groups2 = data.getJSONArray(oGroupId);
                    str = groups2.getString(0);
                    name2 = str;
                    str = groups2.getString(1);
                    version2 = str;
                    str = groups2.getString(2);
                    source2 = str;

                    SelfStockManager.getInstance().updateTwoGroups(currGroupId, name1, version1, source1, oGroupId, name2, version2, source2);
                } else {
                    SelfStockManager.getInstance().updateGroupInfo(currGroupId, name1, version1, source1);
                }

                state = 1;
            }
        } catch (Exception e) {
            state = 0;
            e.printStackTrace();
        }
        return state;
    }

    public static int applyVersionFromInfo(String currGroupId, String arrVersionJson) {
        // The same flow as applyVersion: state 0 stores data.ver for currGroupId. Returns the
        // state, or -1 on error.
        int state = -1;
        try {
            ApiResponse obj = parseResponse(arrVersionJson);
            state = obj.getState();
            JSONObject data = obj.getData();
            if (state == 0) {
                int groupVersion = data.getInt("ver");
                String ver = String.valueOf(groupVersion);
                SelfStockManager.getInstance().updateGroupInfo(currGroupId, null, ver, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
        }
        return state;
    }

    public static int applyVersionOnState1(String oGroupId, String arrVersionJson) {
        // Applies data.ver to oGroupId only when the state is 1. Returns the state as read, or -1
        // on error.
        int state = -1;
        try {
            ApiResponse obj = parseResponse(arrVersionJson);
            state = obj.getState();
            JSONObject jobj = obj.getData();
            if (state == 1) {
                int groupVersion = jobj.getInt("ver");
                String ver = String.valueOf(groupVersion);
                SelfStockManager.getInstance().updateGroupInfo(oGroupId, null, ver, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
        }
        return state;
    }

    public static void collectCodes(List<SelfStockPo> stocks, List<String> fStocks, List<String> fHoldStocks) {
        // Appends every non-empty market code to fStocks and, for held stocks, also to
        // fHoldStocks, in list order. It does nothing unless both output lists are given.
        if (fStocks == null || fHoldStocks == null) {
            return;
        }

        if (stocks == null) {
            return;
        }
        final int size = stocks.size();

        SelfStockPo stock;
        String codeWithMarket;
        for (int i = 0; i < size; i++) {
            stock = stocks.get(i);
            if (stock != null) {
                codeWithMarket = stock.getCodeWithMarket();
                if (StringUtils.isEmpty(codeWithMarket)) {
                    continue;
                }
                fStocks.add(codeWithMarket);

                if (stock.isHold()) {
                    fHoldStocks.add(codeWithMarket);
                }
            }
        }
    }


    public static Vector<String> removeCodes(Vector<String> allStocks, Vector<String> removedStocks) {
        // Removes in place from allStocks every code that appears in removedStocks and returns the
        // same vector. For example, [A,B,C] minus [B,X] gives [A,C]. A null or empty removal list
        // returns allStocks untouched. Five hundred or more removals, or a null or empty
        // allStocks, return null.
        if (removedStocks == null) {
            return allStocks;
        }
        final int rmSize = removedStocks.size();
        if (rmSize == 0) {
            return allStocks;
        }
        if (rmSize >= 500) {
            return null;
        }

        if (allStocks == null) {
            return null;
        }
        final int size = allStocks.size();
        if (size == 0) {
            return null;
        }

        String stockCode;
        String removedStockCode;
        Vector<String> removeds = new Vector<String>();
        for (int i = 0; i < size; i++) {
            stockCode = allStocks.get(i);
            if (StringUtils.isEmpty(stockCode)) {
                continue;
            }

            for (int j = 0; j < rmSize; j++) {
                removedStockCode = removedStocks.get(j);
                if (!StringUtils.isEmpty(removedStockCode) && stockCode.equals(removedStockCode)) {
                    removeds.add(stockCode);
                    break;
                }
            }
        }

        allStocks.removeAll(removeds);
        return allStocks;
    }

    /**
     * 添加数据,去重
     */
    public static Vector<String> mergeCodes(Vector<String> storeStocks, Vector<String> addStocks) {
        // Merges two code vectors, keeps each shared code once and caps the result at 500 codes.
        // It changes both inputs and returns one of them. A null or empty input returns the other
        // vector, and 500 or more added codes return the added vector alone.
        // SelfStockSettings.isAddToBottom picks which vector leads.
        if (storeStocks == null) {
            return addStocks;
        }
        final int stSize = storeStocks.size();
        if (stSize == 0) {
            return addStocks;
        }
        if (addStocks == null) {
            return storeStocks;
        }
        final int adSize = addStocks.size();
        if (adSize == 0) {
            return storeStocks;
        }
        if (adSize >= 500) {
            return addStocks;
        }

        boolean isAddToBottom = SelfStockSettings.isAddToBottom();
        String stockCode;
        String removedStockCode;
        Vector<String> removeds = new Vector<String>(); // 去重
        int maxItems = 500;
        // Codes present in both vectors are collected here so that each appears only once after
        // the merge.
        for (int i = 0; i < adSize; i++) {
            stockCode = addStocks.get(i);
            if (StringUtils.isEmpty(stockCode)) {
                continue;
            }

            for (int j = 0; j < stSize; j++) {
                removedStockCode = storeStocks.get(j);
                if (StringUtils.isEmpty(removedStockCode)) {
                    continue;
                }
                if (removedStockCode.equals(stockCode)) {
                    if (removeds == null) {
                        removeds = new Vector<String>();
                    }
                    removeds.add(stockCode);
                    break;
                }
            }
        }

        // With the setting on, added codes come first, followed by stored codes not among them:
        // stored [A,B,C] plus added [C,D] gives [C,D,A,B]. Overflow is trimmed from the end, so
        // stored codes go first; 502 codes lose the last two.
        if (isAddToBottom) {
            storeStocks.removeAll(removeds); // storeStocks去重
            addStocks.addAll(storeStocks); // storeStocks添加到addStocks
            // 看添加后的整体数据是否超过最大限制
            int newCtSize = addStocks.size();
            if (newCtSize > maxItems) {
                List<String> removedStocks = new Vector<String>(); // 从末尾移除超出上限的数据
                int rmCount = 0;
                for (int i = newCtSize - 1; true; i--) {
                    if (!(i >= 0)) {
                        break;
                    }

                    if (!(newCtSize - rmCount > maxItems)) {
                        break;
                    }

                    removedStocks.add(addStocks.get(i));
                    rmCount++;
                }

                addStocks.removeAll(removedStocks);
            }

            return addStocks;
        } else {
            // With the setting off, stored codes keep their places and new codes are appended:
            // [A,B,C] plus [C,D] gives [A,B,C,D].
            addStocks.removeAll(removeds);
            storeStocks.addAll(addStocks);
            int newCtSize = storeStocks.size();
            if (newCtSize > maxItems) {
                // On overflow the shared codes go back into addStocks, so the trim below spares
                // every code being added. The trim walks from the end, removes only codes not
                // among the first adSize entries of addStocks, and stops once 500 remain or the
                // start is reached.
                addStocks.addAll(removeds);
                List<String> removedStocks = new Vector<String>(); // 从末尾移除超出上限且不在新数据中的数据
                int rmCount = 0;
                String ccStock;
                boolean inAdd;
                int currOrder;
                for (int i = newCtSize - 1; true; i--) {
                    if (!(i >= 0)) {
                        break;
                    }

                    if (!(newCtSize - rmCount > maxItems)) {
                        break;
                    }

                    ccStock = storeStocks.get(i);
                    inAdd = false;
                    for (int j = 0; j < adSize; j++) {
                        if (ccStock.equals(addStocks.get(j))) {
                            inAdd = true;
                            break;
                        }
                    }
                    if (inAdd) {
                        continue;
                    }

                    removedStocks.add(ccStock);
                    rmCount++;
                }
                storeStocks.removeAll(removedStocks);
            }

            return storeStocks;
        }
    }

    public static ApiResponse parseResponse(String json) {
        // Wraps the top-level state, message and data of a reply, and returns null only for null
        // input. A malformed reply or a missing field is printed, not thrown. Fields read before
        // the failure keep their values and the rest stay at their defaults: state 0, with null
        // message and data. Callers that then read from data fail inside their own try blocks.
        if (json == null) {
            return null;
        }
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject obj = new JSONObject(json);
            apiResponse.setState(obj.getInt("state"));
            apiResponse.setMessage(obj.getString("message"));
            apiResponse.setData(obj.getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    // Api返回数据
    static class ApiResponse {
        // 状态码
        private int mState;
        // 状态码说明
        private String mMessage;
        // 数据
        private JSONObject mData;

        /**
         * A plain holder for one reply. In this class it is filled only by parseResponse and read
         * by the parse and apply methods.
         */
        public int getState() {
            return mState;
        }

        public void setState(int state) {
            this.mState = state;
        }

        public String getMessage() {
            return mMessage;
        }

        public void setMessage(String message) {
            this.mMessage = message;
        }

        public JSONObject getData() {
            return mData;
        }

        public void setData(JSONObject data) {
            this.mData = data;
        }
    }
}
