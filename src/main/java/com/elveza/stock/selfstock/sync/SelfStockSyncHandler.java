/*
 * Reconciles the logged-in user's watchlist groups between the local SelfStockManager store and
 * the server. dispatchResponse takes each server event and acts on its type. It stores the group
 * list and comparison lists on the handler, then either sends another SelfStockApi request or
 * commits the groups locally. Replies arrive as separate events, so the handler's fields carry the
 * group list, the dirty and serverSynced flags and the comparison lists from one step to the next,
 * and the same handler must see every event of a sync. Each step ends in a further request or in
 * onSyncFinished, except that commits made while logged out return without a callback and unlisted
 * event types are ignored.
 */
package com.elveza.stock.selfstock.sync;

import com.elveza.account.AccountManager;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.util.SelfStockCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自选服务响应分发处理器
 */
abstract public class SelfStockSyncHandler {

    /**
     * addedCodes and removedCodes hold what removeCodes returns when local lists are compared with
     * the server's. They are set in the 917 and 914 branches and read by sendStockUpdate's dirty
     * branch, which fills both from stockList when they are still null.
     */
    private Vector<String> addedCodes;
    private Vector<String> removedCodes;
    /**
     * The server's code and markets lists for the default group. sendStockUpdate parses them from
     * its own arguments only while they are null, so lists left by an earlier comparison take
     * precedence.
     */
    private Vector<String> groupCodes;
    private Vector<String> groupMarkets;
    /** 自选分组 */
    protected ArrayList<SelfStockGroupPo> groupList;
    /** 自选股列表 */
    private ArrayList<SelfStockPo> stockList;
    /**
     * Copied from the group-list reply, and written to SelfStockConfig's push setting after a
     * successful commit.
     */
    protected boolean groupUsing;
    /**
     * Cleared on every handled reply. Only while it is set do sendGroupUpdate and sendStockUpdate
     * upload the local stockList instead of fetching or replaying server data.
     */
    private boolean dirty;
    /**
     * Chooses the path: when set, a group-list reply with local stocks goes to uploadGroup; when
     * clear, server stocks are compared with local ones.
     */
    private boolean serverSynced;
    /** 重试次数 */
    private int retryCount;

    /**
     * Receives false for error events, missing payloads or a missing default group, and otherwise
     * the outcome of saving the groups.
     */
    public abstract void onSyncFinished(boolean success);

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setServerSynced(boolean serverSynced) {
        this.serverSynced = serverSynced;
    }

    public void setStockList(ArrayList<SelfStockPo> stockList) {
        this.stockList = stockList;
    }

    public int getStockCount() {
        // A null list counts as zero, so hasStocks is false until setStockList supplies a
        // non-empty list.
        return stockList == null ? 0 : stockList.size();
    }

    public boolean hasStocks() {
        return getStockCount() > 0;
    }

    public static void dispatchResponse(SelfStockEvent event, SelfStockSyncHandler handler) {
        // A null event or handler is ignored with no callback. An error event fails the sync
        // before its type is read.
        if (event == null || handler == null) return;
        if (event.isError()) {
            handler.onSyncFinished(false);
            return;
        }

        // 分发不同响应类型
        switch (event.getType()) {
            case 900:
                // The payload must be an Object[] of the using flag and the server group list; the
                // casts throw if the shape differs.
                Object[] responseData = (Object[]) event.getData();
                if (responseData != null) {
                    boolean using = (Boolean) responseData[0];
                    ArrayList<SelfStockGroupPo> groups = (ArrayList<SelfStockGroupPo>) responseData[1];
                    SelfStockGroupPo defaultGroup = SelfStockGroupUtils.findDefaultGroup(groups);
                    String groupId = defaultGroup == null ? "" : defaultGroup.getGroupId();
                    String groupVersion = defaultGroup == null ? "" : defaultGroup.getGroupVersion();
                    // A missing default group or empty group id fails the sync. Otherwise the
                    // server groups replace handler.groupList.
                    if (!StringUtils.isEmpty(groupId)) {
                        handler.groupUsing = using;
                        handler.groupList = groups;
                        String holdCodes = SelfStockGroupUtils.findHoldGroupId(groups);
                        handler.setDirty(false);

                        // With serverSynced set and local stocks present, the default group is
                        // marked in use and uploadGroup takes over. Otherwise the groups to fetch
                        // are worked out below.
                        if (handler.serverSynced && handler.hasStocks()) {
                            defaultGroup.setUsing(true);
                            handler.uploadGroup(groupId, groupVersion, holdCodes);
                        } else {
                            // The server groups and SelfStockManager's local groups pass through
                            // mergeGroupsNeedingUpdate and joinCodesWithPinned into one string. If
                            // it is empty, the groups are committed as received; otherwise it is
                            // sent with holdCodes to getSelfStocksOnGroupIdsForLogin.
                            String codesStr = SelfStockGroupUtils.joinCodesWithPinned(SelfStockGroupUtils.mergeGroupsNeedingUpdate(groups,
                                    com.elveza.stock.selfstock.display.SelfStockManager.getInstance()
                                            .getGroups(true)), groupId, holdCodes, 10);
                            if (StringUtils.isEmpty(codesStr)) {
                                // 没有需要拉取的分组，直接保存
                                commitStocks(handler);
                            } else {
                                SelfStockApi.getInstance().getSelfStocksOnGroupIdsForLogin(
                                        AccountManager.AccountSession.getCToken(),
                                        AccountManager.AccountSession.getUToken(),
                                        codesStr, holdCodes);
                            }
                        }
                    } else {
                        handler.onSyncFinished(false);
                    }
                } else {
                    handler.onSyncFinished(false);
                }
                break;

            case 917:
                Object[] pushData = (Object[]) event.getData();
                // Expects exactly two elements: a map of stock lists and a list of changed
                // entries, which assignStocksToGroups places into handler.groupList.
                if (pushData != null && pushData.length == 2) {
                    Map<String, ArrayList<SelfStockPo>> stockMap =
                            (Map<String, ArrayList<SelfStockPo>>) pushData[0];
                    List<String> changedStocks = (List<String>) pushData[1];
                    SelfStockGroupUtils.assignStocksToGroups(stockMap, changedStocks, handler.groupList);
                    SelfStockGroupPo defaultGroup2 = SelfStockGroupUtils.findDefaultGroup(handler.groupList);
                    handler.setDirty(false);

                    // Local and server lists are compared only when serverSynced is clear and
                    // local stocks exist. The default group's stocks, as just assigned, supply the
                    // server side.
                    if (!handler.serverSynced && handler.hasStocks()) {
                        // 计算本地与服务端的差异
                        Vector<String> localAdds = new Vector<String>();
                        Vector<String> localRemoves = new Vector<String>();
                        SelfStockGroupUtils.collectCodes(handler.stockList, localAdds, localRemoves);

                        Vector<String> serverCodes = new Vector<String>();
                        Vector<String> serverMarkets = new Vector<String>();
                        SelfStockGroupUtils.collectCodes(defaultGroup2.getSelfStockPos(), serverCodes, serverMarkets);

                        handler.addedCodes = SelfStockGroupUtils.removeCodes(localAdds, serverCodes);
                        handler.removedCodes = SelfStockGroupUtils.removeCodes(localRemoves, serverMarkets);
                        handler.groupCodes = serverCodes;
                        handler.groupMarkets = serverMarkets;

                        // On any difference, syncStockCodes runs with the event's args[1] as hold
                        // codes and null code strings. With dirty just cleared, the base
                        // sendStockUpdate then reaches loadCodeLists(null, null), so commitGroup
                        // keeps the default group's current stocks. With no difference the groups
                        // are committed directly.
                        if (handler.addedCodes != null && handler.addedCodes.size() > 0
                                || handler.removedCodes != null && handler.removedCodes.size() > 0) {
                            String[] args = (String[]) event.getArgs();
                            handler.syncStockCodes(defaultGroup2.getGroupId(),
                                    defaultGroup2.getGroupVersion(), args[1], null, null, null);
                        } else {
                            commitStocks(handler);
                        }
                    } else {
                        commitStocks(handler);
                    }
                } else {
                    handler.onSyncFinished(false);
                }
                break;

            case 914:
                String[] codeData = (String[]) event.getData();
                if (codeData == null) {
                    handler.onSyncFinished(false);
                    return;
                }

                // The payload holds the code string and the markets string, and the event args
                // hold the group id and hold codes.
                String rawCodes = codeData[0];
                String rawMarkets = codeData[1];
                if (rawCodes == null) rawCodes = "";

                final String originalCodes = rawCodes;
                // The code string is rewritten by replaceCodeSuffix. When nothing is dirty,
                // sendStockUpdate uploads the rewritten codes if they differ from the original.
                final String codesForUpload = SelfStockCodec.replaceCodeSuffix("603", "SB", "ST", originalCodes);

                String[] args = (String[]) event.getArgs();
                String groupId = args[0];
                String holdCodes = args[1];
                SelfStockGroupPo defaultGroup3 = SelfStockGroupUtils.findDefaultGroup(handler.groupList);
                // The version comes from the default group in handler.groupList, or is empty if
                // there is none.
                String groupVersion = defaultGroup3 == null ? "" : defaultGroup3.getGroupVersion();
                handler.setDirty(false);

                // The comparison matches the pushed-map case, but the server side is parsed from
                // the rewritten codes and the markets string. Both outcomes pass the same strings
                // on to sendStockUpdate, and the comparison also leaves its lists on the handler
                // for it.
                if (!handler.serverSynced && handler.hasStocks()) {
                    Vector<String> localAdds = new Vector<String>();
                    Vector<String> localRemoves = new Vector<String>();
                    SelfStockGroupUtils.collectCodes(handler.stockList, localAdds, localRemoves);

                    Vector<String> serverCodes = SelfStockCodec.parseStockCodes(codesForUpload);
                    Vector<String> serverMarkets = SelfStockCodec.parseStockCodes(rawMarkets);
                    handler.addedCodes = SelfStockGroupUtils.removeCodes(localAdds, serverCodes);
                    handler.removedCodes = SelfStockGroupUtils.removeCodes(localRemoves, serverMarkets);
                    handler.groupCodes = serverCodes;
                    handler.groupMarkets = serverMarkets;

                    if (handler.addedCodes != null && handler.addedCodes.size() > 0
                            || handler.removedCodes != null && handler.removedCodes.size() > 0) {
                        handler.syncStockCodes(groupId, groupVersion, holdCodes,
                                originalCodes, codesForUpload, rawMarkets);
                    } else {
                        sendStockUpdate(handler, groupId, groupVersion, holdCodes,
                                originalCodes, codesForUpload, rawMarkets);
                    }
                } else {
                    sendStockUpdate(handler, groupId, groupVersion, holdCodes,
                            originalCodes, codesForUpload, rawMarkets);
                }
                break;

            case 923:
                String updateResult = (String) event.getData();
                // applyGroupInfoPair updates the group from the result and the group info in args.
                // The codes and markets from args are then loaded reversed (isMerge true) and
                // committed.
                if (updateResult != null && handler.groupList != null) {
                    String[] updateArgs = (String[]) event.getArgs();
                    String updateGroupId = updateArgs[0];
                    String updateCodes = updateArgs[1];
                    String updateGroupInfo = updateArgs[2];
                    String updateMarkets = updateArgs[3];
                    SelfStockGroupUtils.applyGroupInfoPair(handler.groupList, updateGroupId, updateGroupInfo, updateResult);
                    loadCodeLists(updateCodes, updateMarkets, handler, true);
                } else {
                    handler.onSyncFinished(false);
                }
                break;
        }
    }

    public void uploadGroup(String groupId, String groupVersion, String holdCodes) {
        sendGroupUpdate(this, groupId, groupVersion, holdCodes);
    }

    public void syncStockCodes(String groupId, String groupVersion, String holdCodes,
                               String rawCodes, String displayCodes, String markets) {
        sendStockUpdate(this, groupId, groupVersion, holdCodes, rawCodes, displayCodes, markets);
    }

    /**
     * The whole local stockList is uploaded, joined by joinStockCodes, only when dirty,
     * serverSynced and local stocks all hold. Otherwise the group's stocks are requested with
     * holdCodes, and the reply comes back as a later event.
     */
    public static void sendGroupUpdate(SelfStockSyncHandler handler, String groupId,
                                       String groupVersion, String holdCodes) {
        if (handler.dirty && handler.serverSynced && handler.hasStocks()) {
            Vector<String> codes = new Vector<String>();
            Vector<String> markets = new Vector<String>();
            SelfStockGroupUtils.collectCodes(handler.stockList, codes, markets);
            String codesStr = SelfStockCodec.joinStockCodes(codes);
            String marketsStr = SelfStockCodec.joinStockCodes(markets);
            SelfStockApi.getInstance().updateSelfStocksOnGroupIdForLogin(
                    AccountManager.AccountSession.getCToken(),
                    AccountManager.AccountSession.getUToken(),
                    groupId, groupVersion, codesStr, holdCodes, marketsStr);
        } else {
            SelfStockApi.getInstance().getSelfStocksOnGroupIdExtHold(
                    AccountManager.AccountSession.getCToken(),
                    AccountManager.AccountSession.getUToken(),
                    groupId, holdCodes);
        }
    }

    /**
     * There are three outcomes. A dirty handler with stocks uploads merged lists. Otherwise,
     * rewritten codes that differ from the raw codes are uploaded in reverse order. Otherwise the
     * raw codes are committed locally with no further request.
     */
    public static void sendStockUpdate(SelfStockSyncHandler handler, String groupId,
                                       String groupVersion, String holdCodes, String rawCodes,
                                       String displayCodes, String markets) {
        if (handler.dirty && handler.hasStocks()) {
            // 有脏数据，需构建增量列表
            if (handler.groupCodes == null) {
                handler.groupCodes = SelfStockCodec.parseStockCodes(displayCodes);
            }
            if (handler.groupMarkets == null) {
                handler.groupMarkets = SelfStockCodec.parseStockCodes(markets);
            }
            Vector<String> addList = handler.addedCodes;
            Vector<String> removeList = handler.removedCodes;
            // Without an earlier comparison both lists are null, so both are filled from the whole
            // local stockList.
            if (addList == null && removeList == null) {
                addList = new Vector<String>();
                removeList = new Vector<String>();
                SelfStockGroupUtils.collectCodes(handler.stockList, addList, removeList);
            }
            // mergeCodes combines each local list with the matching server list, and the merged
            // results are what get uploaded.
            Vector<String> finalCodes = SelfStockGroupUtils.mergeCodes(addList, handler.groupCodes);
            Vector<String> finalMarkets = SelfStockGroupUtils.mergeCodes(removeList, handler.groupMarkets);
            String codesStr = SelfStockCodec.joinStockCodes(finalCodes);
            String marketsStr = SelfStockCodec.joinStockCodes(finalMarkets);
            SelfStockApi.getInstance().updateSelfStocksOnGroupIdForLogin(
                    AccountManager.AccountSession.getCToken(),
                    AccountManager.AccountSession.getUToken(),
                    groupId, groupVersion, codesStr, holdCodes, marketsStr);
        } else if (displayCodes != null && rawCodes != null && !displayCodes.equals(rawCodes)) {
            // 转换后的代码与原始代码不同时，倒序后上传
            String reversedCodes = reverseCsvOrder(displayCodes);
            String reversedMarkets = reverseCsvOrder(markets);
            SelfStockApi.getInstance().updateSelfStocksOnGroupIdForLogin(
                    AccountManager.AccountSession.getCToken(),
                    AccountManager.AccountSession.getUToken(),
                    groupId, groupVersion, reversedCodes, holdCodes, reversedMarkets);
        } else {
            // Codes already in the wanted form go straight to commitGroup. Null rawCodes makes it
            // keep the default group's existing stocks.
            loadCodeLists(rawCodes, markets, handler, false);
        }
    }

    /**
     * Markets are parsed only when codes are present too. isMerge reverses both lists, so the last
     * code in the string comes first.
     */
    public static void loadCodeLists(String rawCodes, String markets, SelfStockSyncHandler handler,
                                     boolean isMerge) {
        Vector<String> codesVec = null;
        Vector<String> marketsVec = null;
        if (rawCodes != null) {
            codesVec = SelfStockCodec.parseStockCodes(rawCodes);
            if (isMerge) Collections.reverse(codesVec);
        }
        if (rawCodes != null && markets != null) {
            marketsVec = SelfStockCodec.parseStockCodes(markets);
            if (isMerge) Collections.reverse(marketsVec);
        }
        commitGroup(codesVec, marketsVec, handler);
    }

    public static void commitGroup(List<String> codesVec, List<String> marketsVec,
                                   SelfStockSyncHandler handler) {
        // When logged out this returns without calling onSyncFinished.
        if (!AccountManager.isLoggedIn()) return;
        SelfStockGroupPo defaultGroup = SelfStockGroupUtils.findDefaultGroup(handler.groupList);
        if (defaultGroup == null) {
            handler.onSyncFinished(false);
            return;
        }
        String groupId = defaultGroup.getGroupId();
        boolean ok = false;
        ArrayList<SelfStockPo> selfStockPos;
        // Given codes, the default group's stocks are rebuilt from them; with null codes its
        // current stocks are kept. Hold marks from marketsVec are applied either way, and the
        // group is flagged as synced with server data.
        if (codesVec != null) {
            selfStockPos = new ArrayList<SelfStockPo>();
            SelfStockGroupUtils.addStocksByCode(groupId, selfStockPos, codesVec, true);
        } else {
            selfStockPos = defaultGroup.getSelfStockPos();
        }
        SelfStockGroupUtils.markHoldStocks(selfStockPos, marketsVec);
        defaultGroup.setSelfStockPos(selfStockPos);
        defaultGroup.setIsHavedSynServerData(true);

        // Saving all groups is tried at most three times. retryCount restarts at 0 for each
        // commit, so earlier commits never shrink the budget. On success the push setting, refresh
        // time and enabled flag are set before the callback.
        handler.retryCount = 0;
        while (handler.retryCount < 3 && !ok) {
            handler.retryCount++;
            ok = SelfStockManager.getInstance().setGroups((List<SelfStockGroupPo>) handler.groupList);
        }
        if (ok) {
            SelfStockConfig.setPushStock(handler.groupUsing);
            SelfStockConfig.recordRefreshTime();
            SelfStockConfig.enabled = true;
        }
        handler.onSyncFinished(ok);
    }

    /**
     * Saves handler.groupList unchanged, with the same login check, three-attempt loop and config
     * updates as commitGroup.
     */
    public static void commitStocks(SelfStockSyncHandler handler) {
        if (!AccountManager.isLoggedIn()) return;
        boolean ok = false;
        handler.retryCount = 0;
        while (handler.retryCount < 3 && !ok) {
            handler.retryCount++;
            ok = SelfStockManager.getInstance().setGroups((List<SelfStockGroupPo>) handler.groupList);
        }
        if (ok) {
            SelfStockConfig.setPushStock(handler.groupUsing);
            SelfStockConfig.recordRefreshTime();
            SelfStockConfig.enabled = true;
        }
        handler.onSyncFinished(ok);
    }

    // ---- 私有工具方法 ----

    /** 反转逗号分隔字符串 */
    private static String reverseCsvOrder(String codes) {
        // Empty input gives an empty string. String.split drops trailing empty parts, so "a,b,"
        // becomes "b,a".
        if (StringUtils.isEmpty(codes)) return "";
        StringBuilder sb = new StringBuilder();
        String[] parts = codes.split(",");
        for (int i = parts.length - 1; i >= 0; i--) {
            sb.append(parts[i]);
            if (i > 0) sb.append(",");
        }
        return sb.toString();
    }
}
