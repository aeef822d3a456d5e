/*
 * Pushes self-stock group edits to the server and applies server refresh pushes to the local
 * groups held by SelfStockManager. The singleton registers itself with the default EventBus when
 * it is created, so onEvent only receives SelfStockEvent posts after getInstance has been called
 * once. Every edit method returns early when no account is logged in; otherwise it forwards the
 * current user's tokens and its arguments to one SelfStockApi call and returns nothing. Most edit
 * methods also skip group ids that are empty or end in "GroupId". isGroupVersionChanged and
 * syncGroupVersion work on the group SelfStockManager reports as current. onEvent writes pushed
 * stocks and versions back through SelfStockManager, then broadcasts RECEIVE_REFRESH.
 */
package com.elveza.stock.selfstock.display;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.selfstock.sync.SelfStockGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfStockSyncManager {
    /**
     * volatile so that the unlocked outer null check in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile SelfStockSyncManager instance;

    /**
     * The method is itself synchronized on the class, so the inner block re-enters the same
     * monitor. Either lock alone already guarantees a single instance.
     */
    public static synchronized SelfStockSyncManager getInstance() {
        if (instance == null) {
            synchronized (SelfStockSyncManager.class) {
                if (instance == null) {
                    instance = new SelfStockSyncManager();
                }
            }
        }
        return instance;
    }

    private SelfStockSyncManager() {
        // Creating the instance is what starts delivery of SelfStockEvent to onEvent. EventBus
        // needs the @Subscribe method below to exist, or register throws.
        EventBus.getDefault().register(this);
    }

    /**
     * 新增股票
     */
    public void addStock(String groupId, String stockCode) {
        // Checked first because currentUser's tokens are dereferenced below.
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        // Example: an id such as "localGroupId" ends with "GroupId" and is not sent, while "1024"
        // is sent.
        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        SelfStockApi.getInstance().addSelfStockOnGroupId(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCode);
    }

    /**
     * 删除股票
     */
    public void deleteStock(String groupId, String stockCode) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        // Forwards to addSelfStockToBottomOnGroupId with the same arguments that addStock passes
        // to its own call.
        SelfStockApi.getInstance().addSelfStockToBottomOnGroupId(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCode);
    }

    /**
     * 自选股分组新增股票
     */
    public void addStockToGroup(String groupId, String stockCode, String type) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        // Calls delSelfStockOnGroupId, passing type through unchanged.
        SelfStockApi.getInstance().delSelfStockOnGroupId(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCode, type);
    }

    /**
     * 自选股分组新增股票
     */
    public void addStocksToGroupWithVersion(String groupId, String stockCodes, String type, String holdGroupId, String holdGroupVersion) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        // holdGroupId and holdGroupVersion are sent exactly as the caller gives them; they are not
        // looked up in SelfStockManager here.
        SelfStockApi.getInstance().updateSelfStocksOnGroupIdExtHold(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCodes, type, holdGroupId, holdGroupVersion);
    }

    /**
     * 自选股分组移动股票
     */
    public void moveStock(String groupId, String stockCode) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        // Sends setSelfStockToHold for the single stockCode.
        SelfStockApi.getInstance().setSelfStockToHold(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(), groupId, stockCode);
    }

    /**
     * 自选股分组重命名分组
     */
    public void renameGroup(String groupId, String groupName) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        // groupName becomes the last argument of cancelSelfStockHold.
        SelfStockApi.getInstance().cancelSelfStockHold(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, groupName);
    }

    /**
     * 自选股分组单只更新
     */
    public void updateStockInGroup(String groupId, String stockCode, String type) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }

        SelfStockApi.getInstance().delSelfStocksOnGroupId(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCode, type);
    }

    /**
     * 自选股分组删除分组
     */
    public void deleteGroup(String groupId) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (StringUtils.isEmpty(groupId) || groupId.endsWith("GroupId")) {
            return;
        }
        SelfStockApi.getInstance().delSelfStockGroup(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(), groupId);
    }

    /**
     * 自选股分组删除股票
     */
    public void deleteStocksInGroup(String groupId) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        // Unlike the methods above, this one and the three below have no groupId check. An empty
        // id, or one ending in "GroupId", still reaches the API.
        SelfStockApi.getInstance().updateSelfStockGroupsPosition(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(), groupId);
    }

    /**
     * 自选股分组股票置顶
     */
    public void topStock(String groupId, String stockCodes) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        // stockCodes is passed through as one string; it is not split or validated here.
        SelfStockApi.getInstance().addSelfStocksToBottomOnGroupIds(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCodes);
    }

    /**
     * 自选股分组取消置顶
     */
    public void untopStock(String groupId, String stockCodes) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        SelfStockApi.getInstance().addSelfStocksOnGroupIds(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCodes);
    }

    /**
     * 自选股分组预警
     */
    public void setStockAlert(String groupId, String stockCodes) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        SelfStockApi.getInstance().delSelfStocksOnGroupIds(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, stockCodes);
    }


    /***************************** 分组不一致时需要刷新 *************************************/

    /**
     * 判断自选股分组版本是否变更
     */
    public boolean isGroupVersionChanged() {
        if (!AccountManager.isLoggedIn()) {
            return false;
        }
        // A null current group means there is nothing to compare, which is reported as unchanged.
        SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroup(false);
        if (groupPo == null) {
            return false;
        }
        String groupId = groupPo.getGroupId();
        // 当前分组未被刷新则不进行刷新
        if (!SelfStockConfig.shouldRefresh(groupId)) {
            return false;
        }
        String localVersion = groupPo.getLocalVersion();// 本地分组版本
        String groupVersion = groupPo.getGroupVersion();// 网上分组版本

        // An empty version on either side counts as changed. Example: local "5" with server "7"
        // gives true; both "7" gives false; a local "" gives true whatever the server holds.
        return StringUtils.isEmpty(localVersion) || StringUtils.isEmpty(groupVersion) || !localVersion.equals(groupVersion);
    }

    /**
     * 同步分组版本, 根据分组版本刷新自选股
     */
    public void syncGroupVersion() {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroup(false);
        if (groupPo == null) {
            return;
        }
        String groupId = groupPo.getGroupId();
        // 当前分组未被刷新则不进行刷新
        if (!SelfStockConfig.shouldRefresh(groupId)) {
            return;
        }
        // The request carries the server-side groupVersion, not localVersion.
        String groupVersion = groupPo.getGroupVersion();// 查询分组版本
        String holdGroupId = null;// 持有分组 groupId
        String holdGroupVersion = null;// 持有分组版本
        if (groupPo.isDefaultGroup()) {// 默认分组需要查询持有分组
            SelfStockGroupPo holdGroupPo = SelfStockManager.getInstance().getHoldGroup();
            if (holdGroupPo == null) {
                // Without a hold group the default group sends no request at all, rather than
                // sending null hold fields.
                return;
            }
            holdGroupId = holdGroupPo.getGroupId();
            holdGroupVersion = holdGroupPo.getGroupVersion();
        }

        // For a non-default group the hold fields stay null. Nothing is returned, and no response
        // is handled in this method.
        SelfStockApi.getInstance().getSelfStocksOnGroupIdByVersion(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(),
                groupId, groupVersion, holdGroupId, holdGroupVersion);
    }


    /**
     * POSTING runs this on whichever thread posted the event, so the SelfStockManager updates
     * below also happen on that thread. Only type 920 is acted on; error events and all other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SelfStockEvent event) {
        if (event == null) {
            return;
        }
        if (event.isError()) {
            return;
        }
        switch (event.getType()) {
            case 920:// 刷新推送
                try {
                    // Recorded before the payload is checked, so a 920 event with null data still
                    // updates the refresh time.
                    SelfStockConfig.recordRefreshTime();
                    Object obj = event.getData();
                    if (obj == null) {
                        return;
                    }
                    // Expected layout: [0] group id, [1] int version, [2] list of SelfStockPo, [3]
                    // hold group id, [4] int hold version, [5] hold stock list. A shorter array or
                    // different element types throw here or below. The empty catch swallows that,
                    // and no broadcast is sent.
                    Object[] datas = (Object[]) obj;
                    String groupId = null;
                    String groupVersion = null;
                    ArrayList<SelfStockPo> stocks = null;
                    if (datas[0] != null) {
                        groupId = (String) datas[0];
                        // The int version becomes a string, e.g. 13 becomes "13", to match the
                        // String versions kept on SelfStockGroupPo.
                        groupVersion = (int) datas[1] + "";
                        stocks = (ArrayList<SelfStockPo>) datas[2];
                    }
                    String holdGroupId = null;
                    String holdVersion = null;
                    List holdStocks = null;
                    if (datas[3] != null) {
                        holdGroupId = (String) datas[3];
                        holdVersion = (int) datas[4] + "";
                        holdStocks = (List) datas[5];
                    }
                    // With neither id present there is nothing to apply, and no broadcast is sent.
                    if (groupId == null && holdGroupId == null) {
                        return;
                    }

                    // Group-only push. If stocks is null nothing changes, but the broadcast at the
                    // end still goes out.
                    if (groupId != null && holdGroupId == null) {
                        if (stocks != null) {
                            // Example: a stored version of "12" with a pushed 12 or 11 stops here,
                            // while a pushed 13 continues. An empty stored version always
                            // continues. A non-numeric stored version makes Integer.valueOf throw
                            // into the catch.
                            SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroupById(groupId);
                            // 版本不小于推送版本时不刷新
                            if (groupPo == null || (!StringUtils.isEmpty(groupPo.getGroupVersion())
                                    && Integer.valueOf(groupPo.getGroupVersion()) >= Integer.parseInt(groupVersion))) {
                                return;
                            }
                            // 默认分组接收持仓同步
                            if (groupPo.isDefaultGroup()) {
                                SelfStockManager instance = SelfStockManager.getInstance();
                                ArrayList<SelfStockPo> stockPos = instance.getCopySelfStockList(true);
                                // The pushed list and a copy of the local list go to
                                // syncHoldStates before the pushed list is stored on the group.
                                SelfStockGroupUtils.syncHoldStates(stocks, stockPos);
                            }
                            // Local and server versions are both set to the pushed one, so
                            // isGroupVersionChanged reports this group unchanged until a newer
                            // version arrives.
                            groupPo.setGroupVersion(groupVersion);
                            groupPo.setLocalVersion(groupVersion);// 同步版本号
                            SelfStockManager.getInstance().updateStocksOnGroup(groupPo, stocks);
                        }
                    } else if (groupId == null && holdGroupId != null) {
                        // Hold-only push. The hold list is applied to a copy of the current
                        // group's list; no group id from the payload is involved.
                        SelfStockManager instance = SelfStockManager.getInstance();
                        ArrayList<SelfStockPo> stockPos = instance.getCopySelfStockList(true);
                        if (holdStocks != null) {
                            boolean changed = SelfStockGroupUtils.markHoldStocks(stockPos, holdStocks);

                            if (changed) {// 取出当前分组更新
                                SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroup(true);
                                SelfStockManager.getInstance().updateStocksOnGroup(groupPo, stockPos);
                            }
                            // The hold group's version is stored whether or not any stock changed,
                            // but only when holdStocks is present. holdVersion round-trips from
                            // int to string and back to int.
                            SelfStockManager.getInstance().setGroupInfo(holdGroupId, null, Integer.parseInt(holdVersion), null);
                        }
                    } else if (groupId != null && holdGroupId != null) {
                        // Both ids present. The same version gate applies to the group, and
                        // returning here also skips storing the hold version.
                        SelfStockGroupPo groupPo = SelfStockManager.getInstance().getGroupById(groupId);
                        // 版本不小于推送版本时不刷新
                        if (groupPo == null || (!StringUtils.isEmpty(groupPo.getGroupVersion())
                                && Integer.valueOf(groupPo.getGroupVersion()) >= Integer.parseInt(groupVersion))) {
                            return;
                        }
                        if (groupPo.isDefaultGroup()) {// 默认分组
                            if (holdStocks != null) {
                                // For the default group, the pushed hold list marks the pushed
                                // stocks directly. Without a hold list, syncHoldStates uses a copy
                                // of the local list instead.
                                SelfStockGroupUtils.markHoldStocks(stocks, holdStocks);
                            } else {
                                SelfStockGroupUtils.syncHoldStates(stocks, SelfStockManager.getInstance().getCopySelfStockList(true));
                            }
                        } else {
                            // For any other group, hold marks go onto a copy of the current
                            // group's list. That copy is saved only when markHoldStocks reports a
                            // change.
                            if (holdStocks != null) {
                                ArrayList<SelfStockPo> stockPos = SelfStockManager.getInstance().getCopySelfStockList(true);
                                boolean changed = SelfStockGroupUtils.markHoldStocks(stockPos, holdStocks);

                                if (changed) {// 取出当前分组更新
                                    SelfStockGroupPo currentGroupPo = SelfStockManager.getInstance().getGroup(true);
                                    SelfStockManager.getInstance().updateStocksOnGroup(currentGroupPo, stockPos);
                                }
                            }
                        }

                        // Writes happen in order: versions, then the group's stocks, then the hold
                        // group info. An exception partway through leaves earlier writes in place
                        // and skips the broadcast.
                        groupPo.setGroupVersion(groupVersion);
                        groupPo.setLocalVersion(groupVersion);
                        SelfStockManager.getInstance().updateStocksOnGroup(groupPo, stocks);
                        SelfStockManager.getInstance().setGroupInfo(holdGroupId, null, Integer.parseInt(holdVersion), null);
                    }
                    // Reached only when a branch finishes without an early return or exception, so
                    // listeners are told to refresh only after the local writes are done.
                    Intent intent = new Intent("RECEIVE_REFRESH");
                    LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
                } catch (Exception e) {
                }
                break;
        }
    }
}
