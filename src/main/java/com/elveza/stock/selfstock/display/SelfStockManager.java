/*
 * Keeps the current account's self-stock groups in memory and mirrors every change to SelfStockDao
 * and SelfStockSyncManager. All reads and writes of the groups list go through one static
 * read-write lock. Reader methods that find the list empty build it from the database through
 * initGroupsFromLocal and initSelfStockData; loadGroupsAsync does the same load on a background
 * thread. Mutating methods change group and stock objects in place under the write lock, raise
 * local versions, and save to the DAO, mostly on a new EMThreadFactory thread. After releasing the
 * lock, most of them call notifyListeners, usually only when the group marked as using was
 * touched.
 */
package com.elveza.stock.selfstock.display;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.FileUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelectableSelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.db.SelfStockDao;
import com.elveza.stock.selfstock.sync.SelfStockGroupUtils;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.SelfStockCodec;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Singleton: the private constructor makes the static instance the only object, so the groups list
 * and listeners are shared by every caller.
 */
public class SelfStockManager {

    private SelfStockManager() {
    }

    private static final SelfStockManager instance = new SelfStockManager();

    /**
     * Static, so every lock call in the class goes through this one lock. ReentrantReadWriteLock
     * lets the thread holding the write lock also take the read lock. That is what allows mutators
     * such as addStock or delGroup to call readers like getGroup or getGroupById inside their
     * locked section. The reverse, taking the write lock while holding only the read lock, blocks,
     * which is why readers load data with needLock false.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Groups in display order; updateGroupsPosition rewrites each sortIndex from its list
     * position. An empty list means nothing has been loaded yet, and most readers start a local
     * load when they see it empty.
     */
    private ArrayList<SelfStockGroupPo> groups = new ArrayList<SelfStockGroupPo>();

    public static SelfStockManager getInstance() {
        return instance;
    }

    /**
     * Stays null until the first addListener, so every reader of the field checks for null first.
     */
    public List<ChangeListener> listeners;

    public interface ChangeListener {
        void onChanged();
    }

    /**
     * The list is created as a CopyOnWriteArrayList on first use. Duplicates are kept, so adding
     * the same listener twice makes notifyListeners call it twice per change.
     */
    public void addListener(ChangeListener l) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<SelfStockManager.ChangeListener>();
        }
        listeners.add(l);
    }

    /**
     * Removes only the first occurrence of the listener; with no list yet, there is nothing to
     * remove.
     */
    public void removeListener(ChangeListener l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(l);
    }

    /**
     * Listeners sit in a copy-on-write list, so the for-each loop walks a snapshot and an
     * onChanged or another thread that adds or removes a listener does not disturb it.
     */
    private void notifyListeners() {
        if (listeners == null) {
            return;
        }
        for (ChangeListener l : listeners) {
            // Null entries are skipped. An exception thrown by onChanged is not caught here, so it
            // stops the loop and reaches the caller of the mutating method; that caller has
            // usually released the lock by then.
            if (l != null) {
                l.onChanged();
            }
        }
    }

    /**
     * Unlike most readers, this does not start a local load; it only reports whether the list
     * currently has at least one group. An exception is logged and reported as false.
     */
    public boolean isInitialized() {
        lock.readLock().lock();
        try {
            return groups != null && groups.size() > 0;
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock isInitSuccess >>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    /**
     * A null list or a logged-out account returns true without touching memory or notifying
     * listeners. Otherwise the list passed in is enriched with this uid's stored index and
     * display-key rows and saved synchronously under the write lock. Only when saveGroups succeeds
     * does it replace the in-memory groups.
     */
    public boolean setGroups(List<SelfStockGroupPo> list) {
        if (list == null) {
            return true;
        }
        boolean isOperSuccess = true;
        lock.writeLock().lock();
        try {
            // Returning inside the try still runs the finally block, so the write lock is
            // released. The notifyListeners call below is skipped on this path.
            if (!AccountManager.isLoggedIn()) {
                return true;
            }

            String uid = AccountManager.currentUser.getUID();

            // fill index
            List<SelfStockIndexPo> indexPos = SelfStockDao.getInstance().loadIndexes(uid);
            // The false flag is passed here, while initGroupsFromLocal passes true to the same two
            // helpers for its freshly loaded groups.
            SelfStockIndexHelper.fillGroupIndexes(indexPos, list, false);

            // fill display keys
            String tablename = "self_stock_table_ps_id";
            List<SelfDisplayKeyConfigPo> keyPos = SelfStockDao.getInstance().loadDisplayKeys(tablename, uid, null, 0);
            SelfDisplayKeyHelper.attachDisplayKeys(keyPos, list, false);

            // The result is false only when saveGroups reports failure. An exception is logged,
            // and isOperSuccess keeps its initial true.
            isOperSuccess = SelfStockDao.getInstance().saveGroups(uid, list);
            if (isOperSuccess) {
                groups.clear();
                groups.addAll(list);
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock setSelfGroupList after login >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }

        // Listeners are told even when the save failed and the in-memory list was left unchanged.
        notifyListeners();
        return isOperSuccess;
    }

    /**
     * Ignored for null or when logged out. The new group gets an empty stock list, and an index
     * row and display keys built by the helpers with the constant 900001. It is appended at the
     * end of the order and inserted into the database synchronously. Listeners are not notified.
     */
    public void addGroup(SelfStockGroupPo groupPo) {
        if (groupPo == null) {
            return;
        }
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        lock.writeLock().lock();
        try {
            // The caller's stock list is replaced, not merged: any stocks already on the object
            // are dropped.
            groupPo.setSelfStockPos(new ArrayList<SelfStockPo>());
            groupPo.setSelfStockIndexPo(SelfStockIndexHelper.createIndexPo(groupPo, 900001));
            groupPo.setSelfDisplayKeys(SelfDisplayKeyHelper.buildDisplayKeys(groupPo, 900001));
            groups.add(groupPo);

            SelfStockDao.getInstance().insertGroup(groupPo);
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock addSelfGroupPo >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Lookup happens before the write lock because getGroupById takes the read lock itself and may
     * load local data. The group's stock list is replaced by the given list, the group is marked
     * as holding server data, and it is saved synchronously with true.
     */
    public void setStocksOnGroup(String groupId, ArrayList<SelfStockPo> stockPoList) {
        if (StringUtils.isEmpty(groupId) || stockPoList == null) {
            return;
        }
        SelfStockGroupPo groupPo = getGroupById(groupId);
        if (groupPo == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            // The caller's ArrayList object becomes the group's live list, so later changes to it
            // by the caller show up in the group.
            groupPo.setSelfStockPos(stockPoList);
            groupPo.setIsHavedSynServerData(true);

            SelfStockDao.getInstance().saveGroup(groupPo, true);
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getStocksOnGroupId >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }

        if (groupPo != null && groupPo.isUsing()) {
            notifyListeners();
        }
    }

    /**
     * isGetHold false drops hold groups and needDefault false drops the default group. For
     * example, with groups [default, hold, A], (false, true) gives [default, A] and (false, false)
     * gives [A]. The returned list is new, but its group objects are the shared ones, so changing
     * them changes the manager's state. Errors yield an empty list.
     */
    public List<SelfStockGroupPo> getGroupList(boolean isGetHold, boolean needDefault) {
        List<SelfStockGroupPo> returnList = null;
        lock.readLock().lock();
        try {
            // Loads with needLock false because this thread already holds the read lock, and
            // taking the write lock now would block.
            if (groups.size() == 0) {
                initSelfStockData(initGroupsFromLocal(), false);
            }

            // With both flags true no filtering is needed, so a shallow clone of the whole list is
            // returned.
            if (isGetHold && needDefault) {
                returnList = (List<SelfStockGroupPo>) groups.clone();
            } else {
                int size = groups.size();
                returnList = new ArrayList<SelfStockGroupPo>(size);
                for (int i = 0; i < size; i++) {
                    SelfStockGroupPo groupPo = groups.get(i);
                    if (isGetHold || !groupPo.isHold()) {
                        if (needDefault || !groupPo.isDefaultGroup()) {
                            returnList.add(groupPo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getGroupList isGetHold:" + isGetHold + " isGetDefault:" + needDefault + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return returnList == null ? new ArrayList<SelfStockGroupPo>() : returnList;
    }

    /**
     * Always includes the default group; only hold groups are optional.
     */
    public List<SelfStockGroupPo> getGroups(boolean isGetHold) {
        return getGroupList(isGetHold, true);
    }

    /**
     * 判断是否有该自选股，或返回的列表中的分组是否包含含有该自选股
     * 
     * @param stockCode
     * @param isCount
     * @return
     */
    public Object[] getGroupsWithStock(String stockCode, boolean isCount) {
        // Builds a SelectableSelfStockGroupPo for every non-hold group whose stock list is not
        // null; groups with a null list are left out of the result entirely. A wrapper is marked
        // selected when its group contains stockCode, and arriveMax is set at 500 or more stocks.
        // When isCount is true, it counts entries that StockMarketUtil flags with isPrefixW or
        // isHkBlockCode. The reads happen under the read lock after getGroups has released its
        // own.
        List<SelfStockGroupPo> groupList = getGroups(false);
        int size = groupList.size();
        List<SelectableSelfStockGroupPo> result = new ArrayList<SelectableSelfStockGroupPo>(size);
        lock.readLock().lock();
        SelectableSelfStockGroupPo currentGroupPo = null;
        StockInfoPo currentStockInfo = null;
        try {
            for (int i = 0; i < size; i++) {
                SelectableSelfStockGroupPo groupPo = new SelectableSelfStockGroupPo();
                SelfStockGroupPo originGp = groupList.get(i);
                List<SelfStockPo> selfStockPos = originGp.getSelfStockPos();
                if (selfStockPos == null) {
                    continue;
                }
                int selfStockSize = selfStockPos.size();
                // 500 is the same limit used by isFull and by addStockToGroups.
                groupPo.setArriveMax(selfStockSize >= 500);
                // Without counting and without a code to look for, the inner loop is skipped and
                // sethKStockCount is never called on this wrapper.
                if (isCount || StringUtils.isNotEmpty(stockCode)) {
                    int hkCount = 0;
                    for (int j = 0; j < selfStockSize; j++) {
                        SelfStockPo stockPo = selfStockPos.get(j);
                        String _stockCode = stockPo.getCodeWithMarket();
                        if (isCount && (StockMarketUtil.isPrefixW(_stockCode) || StockMarketUtil.isHkBlockCode(_stockCode))) {
                            ++hkCount;
                        }
                        if (StringUtils.isNotEmpty(stockCode) && _stockCode.equals(stockCode)) {
                            groupPo.setGroupSelected(true);
                            groupPo.setGroupSelectedAtBeforeAction(true);

                            // Only the first matching stock found across all groups is kept as the
                            // StockInfoPo returned in slot 1 of the result.
                            if (null == currentStockInfo) {
                                currentStockInfo = stockPo.getStockInfoPo();
                            }
                            // When only membership matters, one match per group is enough. When
                            // counting, the loop continues so every entry is counted.
                            if (!isCount) {
                                break;
                            }
                        }
                    }

                    groupPo.sethKStockCount(hkCount);
                }
                groupPo.setSelfStockGroupPo(originGp);
                // The using, non-default group is held back instead of appended. If several groups
                // qualify, each overwrites the last, so only the last one is kept.
                if (originGp.isUsing() && !originGp.isDefaultGroup()) {
                    currentGroupPo = groupPo;
                } else {
                    result.add(groupPo);
                }
            }
            if (null != currentGroupPo) {
                // Inserting at index 1 places it just after the first wrapper in result. When
                // result is empty, add throws IndexOutOfBoundsException, which the catch logs, and
                // the group is missing from the returned list.
                result.add(1, currentGroupPo);
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getGroupListHaveStock stockCode:" + stockCode + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        // Slot 0 holds the List of SelectableSelfStockGroupPo, and slot 1 holds the first matching
        // StockInfoPo or null. Callers must cast both.
        return new Object[] { result, currentStockInfo };
    }

    /**
     * 更新自选股分组排序
     * 
     * @param groupPoList
     */
    public void updateGroupsPosition(ArrayList<SelfStockGroupPo> groupPoList) {

        // Ignored for null or when logged out. The groups passed in move to the end in the given
        // order, because removeAll followed by addAll matches by equals. Groups not in the
        // argument keep their relative order at the front. For example, [D, H, A, B] with [B, A]
        // becomes [D, H, B, A]. A group that was not in the list before is added.
        if (groupPoList == null) {
            return;
        }

        if (!AccountManager.isLoggedIn()) {
            return;
        }

        lock.writeLock().lock();
        try {
            groups.removeAll(groupPoList);
            groups.addAll(groupPoList);

            int groupPosSize = groups.size();
            StringBuilder delIds = new StringBuilder();

            for (int i = 0; i < groupPosSize; i++) {
                SelfStockGroupPo pos = groups.get(i);
                pos.setSortIndex(i);

                // Only non-hold groups contribute ids. Separators are written after each id except
                // the one at the last position, so a trailing comma remains when the last group is
                // a hold group.
                if (!pos.isHold()) {
                    delIds.append(pos.getGroupId());
                    if (i != groupPosSize - 1) {
                        delIds.append(",");
                    }
                }
            }

            String temp = delIds.toString();
            // Strips that trailing comma. Ids D, A and a final hold group H give "D,A," and become
            // "D,A". With no non-hold groups the string stays empty.
            if (temp.endsWith(",")) {
                delIds = new StringBuilder(temp.substring(0, temp.lastIndexOf(",")));
            }

            SelfStockSyncManager.getInstance().deleteStocksInGroup(delIds.toString());

            // The background thread gets its own copy, so later changes to groups after the lock
            // is released do not change what this update writes. The group objects inside are
            // still shared.
            final ArrayList<SelfStockGroupPo> groupsSnapshot = new ArrayList<SelfStockGroupPo>(groups);
            EMThreadFactory.newThread().start(new Runnable() {
                public void run() {
                    SelfStockDao.getInstance().updateGroups(groupsSnapshot);
                }

            });

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateGroupsPosition >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * With true it returns the first group whose isDefaultGroup is true, or null if there is none.
     * With false it returns the first group marked as using. Many methods pick their target group
     * through these two modes.
     */
    public SelfStockGroupPo getGroup(boolean isUsing) {
        lock.readLock().lock();
        SelfStockGroupPo result = null;
        try {
            if (groups.size() == 0) {
                initSelfStockData(initGroupsFromLocal(), false);
            }

            int groupTotal = groups.size();
            for (int i = 0; i < groupTotal; i++) {
                SelfStockGroupPo groupPo = groups.get(i);
                // The flag chooses which test applies; the loop stops at the first group that
                // passes it.
                if (isUsing ? groupPo.isDefaultGroup() : groupPo.isUsing()) {
                    result = groupPo;
                    break;
                }
            }

            // When no group is marked as using, the first group is marked as using and returned,
            // so with false the result is non-null whenever any group exists. For example, [A, B]
            // with neither using returns A, which is now marked as using.
            if (result == null && !isUsing && groupTotal > 0) {
                result = groups.get(0);
                result.setUsing(true);
            }

            return result;
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getGroup isDefault:" + isUsing + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return result;
    }

    /**
     * Returns null when logged out without loading anything. Otherwise it returns the first group
     * with isHold, loading local data first if the list is empty.
     */
    public SelfStockGroupPo getHoldGroup() {
        boolean isLogin = AccountManager.isLoggedIn();
        if (!isLogin) {
            return null;
        }

        lock.readLock().lock();
        try {
            int size = groups.size();
            if (size == 0) {
                initSelfStockData(initGroupsFromLocal(), false);
                size = groups.size();
            }

            for (int i = 0; i < size; i++) {
                SelfStockGroupPo holdGroup = groups.get(i);
                if (holdGroup.isHold()) {
                    return holdGroup;
                }
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getHoldGroup >>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }

        return null;
    }

    /**
     * Gives "" instead of null when there is no hold group or the user is logged out.
     */
    public String getHoldGroupId() {
        SelfStockGroupPo groupPo = getHoldGroup();
        return groupPo == null ? "" : groupPo.getGroupId();
    }

    /**
     * Same pattern as getHoldGroup: null when logged out, otherwise the first group with
     * isDefaultGroup.
     */
    public SelfStockGroupPo getDefaultGroup() {
        boolean isLogin = AccountManager.isLoggedIn();
        if (!isLogin) {
            return null;
        }

        lock.readLock().lock();
        try {
            int size = groups.size();
            if (size == 0) {
                initSelfStockData(initGroupsFromLocal(), false);
                size = groups.size();
            }

            for (int i = 0; i < size; i++) {
                SelfStockGroupPo defaultGroup = groups.get(i);
                if (defaultGroup.isDefaultGroup()) {
                    return defaultGroup;
                }
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getDefaultGroup >>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * An empty id returns null without starting a local load. Otherwise it is a linear scan
     * comparing ids with equals, and the first match wins.
     */
    public SelfStockGroupPo getGroupById(String stockGroupId) {
        if (StringUtils.isEmpty(stockGroupId)) {
            return null;
        }
        lock.readLock().lock();
        try {
            int size = groups.size();
            if (size == 0) {
                initSelfStockData(initGroupsFromLocal(), false);
                size = groups.size();
            }
            for (int i = 0; i < size; i++) {
                SelfStockGroupPo groupPo = groups.get(i);
                if (stockGroupId.equals(groupPo.getGroupId())) {
                    return groupPo;
                }
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getGroupPo groupId:" + stockGroupId + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * 切换自选股
     * 
     * @param groupId
     * @return 是否切换成功
     */
    public boolean changeUsingGroup(String groupId) {
        // Both lookups run before the write lock; each takes the read lock on its own.
        // getGroup(false) is non-null here because getGroupById already found a group in the list.
        SelfStockGroupPo newGroupPo = getGroupById(groupId);
        if (newGroupPo == null) {
            return false;
        }
        SelfStockGroupPo preUsingGroup = getGroup(false);
        // Switching to the group already in use returns false without notifying listeners.
        if (preUsingGroup.equals(newGroupPo)) {
            return false;
        }
        boolean isChanged = false;
        lock.writeLock().lock();
        try {
            // Only the in-memory flags change; nothing here writes the switch to the DAO or the
            // sync manager. Listeners are then told.
            preUsingGroup.setUsing(false);
            newGroupPo.setUsing(true);

            isChanged = true;
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock changeUsingSelfStockGroup >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        notifyListeners();

        return isChanged;
    }

    /**
     * Empty or unknown ids and the default group are ignored, so the default group cannot be
     * removed through this method.
     */
    public void delGroup(String groupId) {
        if (StringUtils.isEmpty(groupId)) {
            return;
        }

        SelfStockGroupPo groupPo = getGroupById(groupId);
        if (groupPo == null) {
            return;
        }

        if (groupPo.isDefaultGroup()) {
            return;
        }

        String uid = null;
        lock.writeLock().lock();
        try {
            uid = groupPo.getUid();
            // When the removed group was in use, the default group from getGroup(true) is marked
            // as using instead. That reader lock is taken while this thread already holds the
            // write lock.
            if (groupPo.isUsing()) {
                SelfStockGroupPo selfStockGroup = getGroup(true);
                selfStockGroup.setUsing(true);
            }
            groups.remove(groupPo);

            // The sync manager is told in memory right away, while the database delete runs on a
            // new thread with the uid read from the group.
            SelfStockSyncManager.getInstance().deleteGroup(groupId);

            final String tmpUid = uid;
            EMThreadFactory.newThread().start(new Runnable() {
                public void run() {
                    SelfStockDao.getInstance().deleteGroup(tmpUid, groupId);
                }
            });

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock delStockGroup stockGroupId:" + groupId + ">>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }

        // The removed group's own using flag is not cleared, so listeners fire exactly when the
        // deleted group was the one in use.
        if (groupPo != null && groupPo.isUsing()) {
            notifyListeners();
        }
    }

    /**
     * Returns early only when both the id and the version are empty. An empty id with a version
     * still reaches getGroupById, which returns null for it. Name and source overwrite the stored
     * values whenever they are non-empty. When anything changed, the group is saved synchronously
     * with false.
     */
    public void updateGroupInfo(String groupId, String groupName, String lastVersion, String groupSource) {
        if (StringUtils.isEmpty(groupId) && StringUtils.isEmpty(lastVersion)) {
            return;
        }
        SelfStockGroupPo groupPo = getGroupById(groupId);
        if (groupPo == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            boolean isNeedUpdate = false;

            // version info
            if (StringUtils.isNotEmpty(lastVersion)) {
                String version = groupPo.getGroupVersion();
                int intVersion = StringUtils.isNotEmpty(version) ? Integer.valueOf(version) : 0;
                // A version is accepted only when it is exactly one more than the stored version;
                // a missing stored version counts as 0. For example, stored "4" accepts "5" and
                // ignores "6" or "4". A non-numeric value makes Integer.valueOf throw, which skips
                // the name and source updates as well.
                if (intVersion + 1 == Integer.valueOf(lastVersion)) {
                    groupPo.setGroupVersion(lastVersion);
                    isNeedUpdate = true;
                }
            }

            // group name
            if (StringUtils.isNotEmpty(groupName)) {
                groupPo.setGroupName(groupName);
                isNeedUpdate = true;

            }

            // group source
            if (StringUtils.isNotEmpty(groupSource)) {
                groupPo.setGroupSource(groupSource);
                isNeedUpdate = true;
            }

            if (isNeedUpdate) {
                SelfStockDao.getInstance().saveGroup(groupPo, false);
            }

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateSelfGroupPo >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Takes the version as an int and requires a non-empty id and a version above 0; otherwise
     * nothing changes.
     */
    public void setGroupInfo(String groupId, String groupName, int lastVersion, String groupSource) {
        SelfStockGroupPo groupPo = null;
        if (StringUtils.isNotEmpty(groupId) && lastVersion > 0) {
            groupPo = getGroupById(groupId);
        }
        if (groupPo == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            boolean isNeedUpdate = false;

            // version info
            String version = groupPo.getGroupVersion();
            int intVersion = StringUtils.isNotEmpty(version) ? Integer.valueOf(version) : 0;
            // Unlike updateGroupInfo, any higher version is accepted and is written as both the
            // group version and the local version. For example, stored "4" with 7 sets both to
            // "7", while 4 or lower leaves them unchanged.
            if (intVersion < lastVersion) {
                String sVersion = String.valueOf(lastVersion);
                groupPo.setGroupVersion(sVersion);
                groupPo.setLocalVersion(sVersion);
                isNeedUpdate = true;
            }

            // group name
            if (StringUtils.isNotEmpty(groupName)) {
                groupPo.setGroupName(groupName);
                isNeedUpdate = true;

            }

            // group source
            if (StringUtils.isNotEmpty(groupSource)) {
                groupPo.setGroupSource(groupSource);
                isNeedUpdate = true;
            }

            if (isNeedUpdate) {
                SelfStockDao.getInstance().saveGroup(groupPo, false);
            }

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock setSelfGroupPoInfo >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }

    }

    /**
     * 两个分组同时更新
     * 
     * @param groupId1
     * @param groupName1
     * @param lastVersion1
     * @param groupSource1
     * @param groupId2
     * @param groupName2
     * @param lastVersion2
     * @param groupSource2
     */
    public void updateTwoGroups(String groupId1, String groupName1, String lastVersion1, String groupSource1, String groupId2, String groupName2, String lastVersion2,
            String groupSource2) {

        // Each group is looked up only when both its id and its version are non-empty, so a group
        // with a name change but no version is skipped. Each found group follows the same rules as
        // updateGroupInfo: the version is applied only when it is exactly one more than the stored
        // one. If anything changed, a single saveTwoGroups call writes both; one of them may be
        // null. A parse failure on group 1 skips group 2 as well.
        SelfStockGroupPo groupPo1 = null;
        if (StringUtils.isNotEmpty(groupId1) && StringUtils.isNotEmpty(lastVersion1)) {
            groupPo1 = getGroupById(groupId1);
        }

        SelfStockGroupPo groupPo2 = null;
        if (StringUtils.isNotEmpty(groupId2) && StringUtils.isNotEmpty(lastVersion2)) {
            groupPo2 = getGroupById(groupId2);
        }

        if (groupPo1 == null && groupPo2 == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            boolean isNeedUpdate = false;
            if (groupPo1 != null) {
                // version info
                if (StringUtils.isNotEmpty(lastVersion1)) {
                    String version = groupPo1.getGroupVersion();
                    int intVersion = StringUtils.isNotEmpty(version) ? Integer.valueOf(version) : 0;
                    if (intVersion + 1 == Integer.valueOf(lastVersion1)) {
                        groupPo1.setGroupVersion(lastVersion1);
                        isNeedUpdate = true;
                    }
                }

                // group name
                if (StringUtils.isNotEmpty(groupName1)) {
                    groupPo1.setGroupName(groupName1);
                    isNeedUpdate = true;
                }

                // group source
                if (StringUtils.isNotEmpty(groupSource1)) {
                    groupPo1.setGroupSource(groupSource1);
                    isNeedUpdate = true;
                }
            }

            if (groupPo2 != null) {
                // version info
                if (StringUtils.isNotEmpty(lastVersion2)) {
                    String version = groupPo2.getGroupVersion();
                    int intVersion = StringUtils.isNotEmpty(version) ? Integer.valueOf(version) : 0;
                    if (intVersion + 1 == Integer.valueOf(lastVersion2)) {
                        groupPo2.setGroupVersion(lastVersion2);
                        isNeedUpdate = true;
                    }
                }

                // group name
                if (StringUtils.isNotEmpty(groupName2)) {
                    groupPo2.setGroupName(groupName2);
                    isNeedUpdate = true;
                }

                // group source
                if (StringUtils.isNotEmpty(groupSource2)) {
                    groupPo2.setGroupSource(groupSource2);
                    isNeedUpdate = true;
                }
            }

            if (isNeedUpdate) {
                SelfStockDao.getInstance().saveTwoGroups(groupPo1, groupPo2, false);
            }

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateTwoSelfGroupPo >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }

    }

    /**
     * Ignored for null or when logged out. Each entry is read as element 0 = group id and element
     * 1 = version, and the version string is stored without any ordering check. Every touched
     * group is then written synchronously in one updateGroups call.
     */
    public void updateGroupsVersion(List<String[]> versionInfos) {
        if (versionInfos == null) {
            return;
        }

        if (!AccountManager.isLoggedIn()) {
            return;
        }

        lock.writeLock().lock();
        try {
            int size = versionInfos.size();
            List<SelfStockGroupPo> list = new ArrayList<SelfStockGroupPo>(size);

            // If an id is not found, getGroupById returns null and the call on it throws. The
            // catch logs it, earlier entries stay changed in memory, and updateGroups is not
            // called.
            for (int i = 0; i < size; i++) {
                String[] strings = versionInfos.get(i);
                String groupId = strings[0];
                String version = strings[1];

                SelfStockGroupPo groupPo = getGroupById(groupId);
                groupPo.setGroupVersion(version);
                list.add(groupPo);
            }

            SelfStockDao.getInstance().updateGroups(list);
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateSelfGroupPos >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Replaces the group's stock list with the given one and queues a background save through
     * uploadGroup. Unlike setStocksOnGroup, it does not mark server data as synced and does not
     * bump the version. Listeners are notified only when the group is in use.
     */
    public void updateStocksOnGroup(SelfStockGroupPo groupPo, ArrayList<SelfStockPo> stockInfoPoList) {
        if (groupPo == null || stockInfoPoList == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            groupPo.setSelfStockPos(stockInfoPoList);

            uploadGroup(groupPo);

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateStocksOnGroupId >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        if (groupPo != null && groupPo.isUsing()) {
            notifyListeners();
        }
    }

    /**
     * Adds one stock to the group chosen by getGroup(isDefaultGroup): true targets the default
     * group, false targets the group in use. A code already present returns true with no change
     * and no notification. Any exception, including a null group, returns false and is not logged.
     * On success the group's local version is bumped, a background save is queued, and listeners
     * run if the group is in use.
     */
    public boolean addStock(String stockCode, int stockType, String stockName, boolean isDefaultGroup) {
        if (StringUtils.isEmpty(stockCode)) {
            return false;
        }

        boolean isOperSuccess = true;
        boolean isNeedNotify = false;
        lock.writeLock().lock();
        try {
            // getGroup takes the read lock while this thread holds the write lock, which the
            // reentrant lock allows.
            SelfStockGroupPo groupPo = getGroup(isDefaultGroup);
            ArrayList<SelfStockPo> stockList = groupPo.getSelfStockPos();
            if (stockList == null) {
                stockList = new ArrayList<SelfStockPo>();
                groupPo.setSelfStockPos(stockList);
            }

            String groupId = groupPo.getGroupId();
            int selfStockMax = stockList.size();
            // position for adding the new selfstock
            int pos = 0;
            // codes of the group, collected when adding to the bottom
            Vector<String> deleteCodes = null;

            boolean isAddToBottom = SelfStockSettings.isAddToBottom();
            if (isAddToBottom) {
                deleteCodes = new Vector<String>(selfStockMax + 1);
            }

            if (selfStockMax > 0) {
                for (int i = 0; i < selfStockMax; i++) {
                    SelfStockPo po = stockList.get(i);
                    if (po == null) {
                        continue;
                    }

                    // Codes are compared with the market prefix included, so the same code with a
                    // different market counts as a different stock.
                    String code = po.getCodeWithMarket();
                    if (stockCode.equals(code)) {
                        return true;
                    }

                    // pos counts hold stocks anywhere in the list. When they sit at the front, as
                    // setHold arranges, the new stock lands right after them. For example, [H1,
                    // H2, A, B] plus C gives [H1, H2, C, A, B].
                    if (po.isHold()) {
                        pos++;
                    }

                    if (deleteCodes != null) {
                        deleteCodes.add(code);
                    }
                }
            }

            // When logged out, the stock is tagged with the fixed anonymous uid that
            // initGroupsFromLocal also uses.
            String localUid = "eastmoneyAnonymousUid";
            if (AccountManager.isLoggedIn()) {
                localUid = AccountManager.currentUser.getUID();
            }

            StockInfoPo stockInfoPo = new StockInfoPo(stockCode, stockName, stockType);

            SelfStockPo po = new SelfStockPo(localUid, groupPo.getGroupId(), stockInfoPo);
            // The add-to-bottom setting decides both the insert position and which
            // SelfStockSyncManager call receives the group id and the code from
            // SelfStockCodec.toLocalCode.
            if (isAddToBottom) {
                stockList.add(po);
                deleteCodes.add(stockCode);
                SelfStockSyncManager.getInstance().deleteStock(groupId, SelfStockCodec.toLocalCode(stockCode, stockType));
            } else {
                stockList.add(pos, po);
                SelfStockSyncManager.getInstance().addStock(groupId, SelfStockCodec.toLocalCode(stockCode, stockType));
            }

            groupPo.increaseLocalVersion();
            uploadGroup(groupPo);
            isNeedNotify = groupPo.isUsing();
        } catch (Exception e) {
            isOperSuccess = false;
        } finally {
            lock.writeLock().unlock();
        }

        if (isNeedNotify) {
            notifyListeners();
        }

        return isOperSuccess;
    }

    /**
     * Works on the group from getGroup(true), the default group. It finds the stock whose code
     * matches and counts how many stocks are currently held. Null, empty or not-found cases return
     * null without notifying. Otherwise listeners are always notified and the matched stock is
     * returned, even when its hold state did not change.
     */
    public SelfStockPo setHold(String codeWithMarket, boolean isHold) {
        if (StringUtils.isEmpty(codeWithMarket)) {
            return null;
        }
        lock.writeLock().lock();
        SelfStockPo holdStockPo = null;
        try {
            SelfStockGroupPo holdGroup = getGroup(true);
            ArrayList<SelfStockPo> stocks = holdGroup.getSelfStockPos();
            if (stocks == null) {
                return null;
            }
            int total = stocks.size();
            if (total == 0) {
                return null;
            }

            // The count includes the target stock itself when it is held, which the unhold branch
            // depends on.
            int index = 0;
            for (int i = 0; i < total; i++) {
                SelfStockPo stock = stocks.get(i);
                if (stock == null) {
                    continue;
                }

                String code = stock.getCodeWithMarket();
                if (code == null) {
                    continue;
                }

                if (codeWithMarket.equals(code)) {
                    holdStockPo = stock;
                }

                if (stock.isHold()) {
                    index++;
                }
            }
            if (holdStockPo == null) {
                return null;
            }

            // Holding moves the stock to index 0, the top of the hold block. Unholding moves it to
            // index - 1, the last slot of that block after removal. For example, [H1, H2, H3, A]
            // unholding H1 gives index 3 and position 2, so the list becomes [H2, H3, H1, A].
            // Holding B in [H1, A, B] gives [B, H1, A].
            if (holdStockPo.isHold() != isHold) {
                if (isHold) {
                    holdStockPo.setSortIndex(0);
                    holdStockPo.setHoldState(1);
                    moveStockTo(0, holdStockPo, stocks);
                } else {
                    int position = index - 1;
                    holdStockPo.setSortIndex(position);
                    holdStockPo.setHoldState(0);
                    moveStockTo(position, holdStockPo, stocks);
                }
            }

            // Only logged-in users bump the default group's version and report the change, through
            // one SelfStockSyncManager call per direction. uploadGroup returns early if
            // getDefaultGroup gave null.
            if (AccountManager.isLoggedIn()) {
                SelfStockGroupPo defaultGroup = getDefaultGroup();
                if (defaultGroup != null) {
                    defaultGroup.increaseLocalVersion();
                    String sourceGroupId = defaultGroup.getGroupId();
                    if (isHold) {
                        SelfStockSyncManager.getInstance().moveStock(sourceGroupId, SelfStockCodec.toLocalCode(codeWithMarket, holdStockPo.getType()));
                    } else {
                        SelfStockSyncManager.getInstance().renameGroup(sourceGroupId, SelfStockCodec.toLocalCode(codeWithMarket, holdStockPo.getType()));
                    }
                }

                uploadGroup(defaultGroup);
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock setHold codeWithMarket:" + codeWithMarket + ">>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }

        notifyListeners();
        return holdStockPo;
    }

    /**
     * Looks only in the default group's list, through getSelfStock with true; a stock missing
     * there reports false.
     */
    public boolean isHold(String code) {
        SelfStockPo po = getSelfStock(code, true);
        return po == null ? false : po.isHold();
    }

    /**
     * Scans the caller's list, not the manager's groups, and keeps the codes of held entries in
     * list order. When logged out it returns an empty Vector at once.
     */
    public Vector<String> getSelfStockHoldCodes(ArrayList<SelfStockPo> selfStocks) {
        Vector<String> vector = new Vector<String>();
        if (!AccountManager.isLoggedIn()) {
            return vector;
        }
        lock.readLock().lock();
        try {
            if (selfStocks != null) {
                String code;
                int size = selfStocks.size();
                for (int i = 0; i < size; i++) {
                    SelfStockPo stockInfoPo = selfStocks.get(i);
                    if (stockInfoPo == null) {
                        continue;
                    }
                    code = stockInfoPo.getCodeWithMarket();
                    if (stockInfoPo.isHold()) {
                        vector.add(code);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getSelfStockHoldCodes >>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return vector;
    }

    /**
     * Copies only the name from each incoming StockInfoPo to every stock with the same code in
     * every group, including hold groups. The scan costs incoming × groups × stocks comparisons.
     * It does not load local data first, so with no groups loaded only the database update runs.
     */
    public void updateStockBaseInfo(List<StockInfoPo> stockPoList) {
        if (stockPoList == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            StockInfoPo stockPo;
            int groupTotal = groups.size();

            int stockTotal = stockPoList.size();
            int selfStockSize;
            String code;
            SelfStockGroupPo groupPo;
            ArrayList<SelfStockPo> stockList;
            SelfStockPo po;
            for (int i = 0; i < stockTotal; i++) {
                stockPo = stockPoList.get(i);
                if (stockPo == null) {
                    continue;
                }
                code = stockPo.getCodeWithMarket();
                if (StringUtils.isEmpty(code)) {
                    continue;
                }
                // A stock that appears in several groups is renamed in each, because the group
                // loop does not stop at the first match.
                for (int j = 0; j < groupTotal; j++) {
                    groupPo = groups.get(j);
                    if (groupPo == null) {
                        continue;
                    }
                    stockList = groupPo.getSelfStockPos();
                    if (stockList == null) {
                        continue;
                    }
                    selfStockSize = stockList.size();
                    if (selfStockSize == 0) {
                        continue;
                    }
                    for (int k = 0; k < selfStockSize; k++) {
                        po = stockList.get(k);
                        if (po == null) {
                            continue;
                        }
                        if (po.getStockInfoPo() == null) {
                            continue;
                        }
                        String tmpCode = po.getCodeWithMarket();
                        if (StringUtils.isEmpty(tmpCode)) {
                            continue;
                        }
                        if (tmpCode.equals(code)) {
                            po.getStockInfoPo().setName(stockPo.getName());
                        }
                    }
                }
            }
            // The background thread receives the caller's list object itself, not a copy.
            final List<StockInfoPo> tmpStockPoList = stockPoList;
            EMThreadFactory.newThread().start(new Runnable() {
                public void run() {
                    SelfStockDao.getInstance().updateStockInfos(tmpStockPoList);
                }
            });

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateStockBaseInfo >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }

        // Sent after the lock is released and whether or not any name matched, so receivers
        // refresh on every call with a non-null list.
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
    }

    /**
     * Finds the stock in the group in use, through getSelfStock with false, and refreshes its
     * name, table code, market and type from StockDataBaseHelper's record for the code. A stock
     * missing from that group gives null. The StockInfoPo is changed in memory at once, while the
     * database save is conditional and runs on a new thread. No listeners are notified.
     */
    public SelfStockPo updateSelfStockValue(final String code) {
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        boolean needSave = false;
        lock.writeLock().lock();
        SelfStockPo po = null;
        try {
            po = getSelfStock(code, false);
            if (po != null) {
                final StockInfoPo stockInfoPo = po.getStockInfoPo();

                StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(code);
                if (record != null) {
                    String sname = record.name;
                    // A name is replaced only when both the stored name and the record name are
                    // non-empty and differ, so an empty stored name is never filled from the
                    // record here.
                    if (StringUtils.isNotEmpty(stockInfoPo.getName()) && StringUtils.isNotEmpty(sname)) {
                        if (!sname.equals(stockInfoPo.getName())) {
                            stockInfoPo.setName(sname);
                            needSave = true;
                        }
                    }

                    String tableCode = record.code;
                    if (StringUtils.isNotEmpty(tableCode)) {
                        // The condition amounts to "the record value differs from the stored one":
                        // a null stored value always counts as different, and an empty record
                        // value never replaces anything.
                        if (stockInfoPo.getTableCode() == null || stockInfoPo.getTableCode() != null && !tableCode.equals(stockInfoPo.getTableCode())) {
                            stockInfoPo.setTableCode(tableCode);
                            needSave = true;
                        }
                    }

                    String market = record.market;
                    if (StringUtils.isNotEmpty(market)) {
                        if (stockInfoPo.getMarket() == null || stockInfoPo.getMarket() != null && !market.equals(stockInfoPo.getMarket())) {
                            stockInfoPo.setMarket(market);
                            needSave = true;
                        }
                    }

                    // The type is compared directly, so any difference between the record and the
                    // stored type, including a zero in the record, overwrites the stored type.
                    int type = record.type;
                    if (type != stockInfoPo.getType()) {
                        stockInfoPo.setType(type);
                        needSave = true;
                    }

                }

                // Saves only when something changed and the name passes isInvalidName and is not
                // just the code itself. For example, a name equal to "--" or to the code stays in
                // memory but is not written.
                if (needSave && !isInvalidName(stockInfoPo.getName()) && !stockInfoPo.getName().equals(code)) {
                    EMThreadFactory.newThread().start(new Runnable() {
                        public void run() {
                            SelfStockDao.getInstance().saveStockInfo(stockInfoPo);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateSelfStockValue codeWithMarket:" + code + ">>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        return po;
    }

    /**
     * Delegates to removeStock on the group chosen by getGroup(isUsing) and returns its result, so
     * the stock is removed from that group when found.
     */
    public boolean containsStock(String code, boolean isUsing) {
        SelfStockGroupPo group = getGroup(isUsing);

        return removeStock(group, code);
    }

    /**
     * 删除自选股， 本地+接口
     * 
     * @param group
     * @param code
     * @return
     */
    public boolean removeStock(final SelfStockGroupPo group, final String code) {
        // A null group or a null stock list counts as success with nothing done. When the code is
        // not found, the method still returns true and still notifies listeners if the group is in
        // use. Only an exception returns false.
        if (group == null) {
            return true;
        }
        final String groupId = group.getGroupId();
        boolean isSuccess = true;
        lock.writeLock().lock();
        try {
            List<SelfStockPo> list = group.getSelfStockPos();
            if (list == null) {
                return true;
            }

            int size = list.size();
            SelfStockPo po = null;
            for (int i = 0; i < size; i++) {
                SelfStockPo temp = list.get(i);
                if (temp == null) {
                    continue;
                }
                String tempCode = temp.getCodeWithMarket();
                if (tempCode == null) {
                    continue;
                }
                if (code.equals(tempCode)) {
                    po = temp;
                    break;
                }
            }
            if (po != null) {

                // Only the first entry with the code is removed. The version is bumped before the
                // background delete and the sync call, which receives this group's id, the local
                // code and the hold group id.
                group.increaseLocalVersion();
                list.remove(po);

                EMThreadFactory.newThread().start(new Runnable() {
                    public void run() {
                        SelfStockDao.getInstance().deleteStock(group, code);
                    }
                });

                String currentGroupId = getHoldGroupId();

                SelfStockSyncManager.getInstance().addStockToGroup(groupId, SelfStockCodec.toLocalCode(code, po.getType()), currentGroupId);
            }
        } catch (Exception e) {
            isSuccess = false;
            Logger.error("SelfStockManagerself stock removeSelfStock codeWithMarket" + code + " groupId:" + groupId + ">>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        if (group != null && group.isUsing()) {
            notifyListeners();
        }
        return isSuccess;
    }

    /**
     * Removes every listed code from the group chosen by getGroup(isUsing). Null or empty input
     * returns before any lock is taken. Each code removes at most the first matching entry. The
     * group's version is bumped even when nothing matched. The sync call receives all requested
     * codes joined by SelfStockCodec, not only the ones found.
     */
    public void removeStocks(Vector<String> stocks, boolean isUsing) {
        if (stocks == null) {
            return;
        }
        final int stockCount = stocks.size();
        if (stockCount == 0) {
            return;
        }
        final SelfStockGroupPo group = getGroup(isUsing);

        lock.writeLock().lock();
        try {
            String newGroupId = null;

            final List<SelfStockPo> removedList = new ArrayList<SelfStockPo>(stockCount);
            // A hold group id is passed to the sync manager only for a logged-in user editing the
            // default group; otherwise null is passed.
            if (AccountManager.isLoggedIn() && group.isDefaultGroup()) {
                newGroupId = getHoldGroupId();
            }

            List<SelfStockPo> list = group.getSelfStockPos();
            int size = list.size();
            for (int i = 0; i < stockCount; i++) {
                String stockCode = stocks.get(i);
                for (int j = 0; j < size; j++) {
                    SelfStockPo selfStockPo = list.get(j);
                    if (selfStockPo == null) {
                        continue;
                    }

                    if (selfStockPo.getCodeWithMarket().equals(stockCode)) {
                        removedList.add(selfStockPo);
                        break;
                    }
                }
            }
            group.increaseLocalVersion();
            list.removeAll(removedList);

            EMThreadFactory.newThread().start(new Runnable() {
                public void run() {
                    SelfStockDao.getInstance().deleteStocks(group, removedList);
                }
            });

            SelfStockSyncManager.getInstance().updateStockInGroup(group.getGroupId(), SelfStockCodec.joinStockCodes(stocks), newGroupId);
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock removeSelfStocks on groupId:" + group.getGroupId() + " >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        if (group != null && group.isUsing()) {
            notifyListeners();
        }
    }

    // an empty name, "null" or "--" counts as invalid
    public static boolean isInvalidName(String name) {
        // Whitespace is trimmed and the comparison with "null" ignores case, so " NULL " is
        // invalid. A name of only spaces is not empty to TextUtils and trims to "", so it counts
        // as valid.
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        String trimmed = name.trim();
        return trimmed.toLowerCase().equals("null") || trimmed.equals("--");
    }

    /**
     * Returns the group's live list, not a copy, so callers must hold the lock while reading it. A
     * missing group gives null.
     */
    private ArrayList<SelfStockPo> getStockList(boolean isUsing) {
        SelfStockGroupPo group = getGroup(isUsing);
        if (group == null) {
            return null;
        }
        return group.getSelfStockPos();
    }

    /**
     * The clone is shallow: the list can be changed freely, but its SelfStockPo objects are the
     * shared ones. A missing group or an error gives an empty list.
     */
    public ArrayList<SelfStockPo> getCopySelfStockList(boolean isUsing) {
        ArrayList<SelfStockPo> copyList = null;
        lock.readLock().lock();
        try {
            ArrayList<SelfStockPo> list = getStockList(isUsing);
            if (list != null) {
                copyList = (ArrayList<SelfStockPo>) list.clone();
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getCopySelfStockList isDefault:" + isUsing + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return copyList == null ? new ArrayList<SelfStockPo>() : copyList;
    }

    /**
     * Removes the first equal element and then inserts at position, counted in the list after the
     * removal. The position must be between 0 and the shortened size, or add throws.
     */
    private void moveStockTo(int position, SelfStockPo stockPo, ArrayList<SelfStockPo> selfStocks) {
        if (stockPo == null || selfStocks == null) {
            return;
        }
        selfStocks.remove(stockPo);
        selfStocks.add(position, stockPo);
    }

    /**
     * The flag goes to getGroup: true searches the default group and false searches the group in
     * use. A null stockCode throws at the first non-null code, is logged, and yields null.
     */
    public SelfStockPo getSelfStock(String stockCode, boolean isDefault) {
        lock.readLock().lock();
        try {

            ArrayList<SelfStockPo> selfStocks = getStockList(isDefault);
            if (selfStocks != null) {
                int selfStockCount = selfStocks.size();
                for (int i = 0; i < selfStockCount; i++) {
                    SelfStockPo stockInfoPo = selfStocks.get(i);
                    if (stockInfoPo == null) {
                        continue;
                    }
                    String code = stockInfoPo.getCodeWithMarket();
                    if (code == null) {
                        continue;
                    }
                    if (stockCode.equals(code)) {
                        return stockInfoPo;
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getSelfStock codeWithMarket:" + stockCode + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * Codes come back in list order. Null entries are skipped, but an entry whose code is null
     * still adds a null element.
     */
    public Vector<String> getSelfStockCodes(boolean isUsing) {
        Vector<String> vector = new Vector<String>();
        lock.readLock().lock();
        try {
            ArrayList<SelfStockPo> selfStockList = getStockList(isUsing);
            if (selfStockList == null) {
                return vector;
            }
            int size = selfStockList.size();
            if (size == 0) {
                return vector;
            }
            for (int i = 0; i < size; i++) {
                SelfStockPo stockInfoPo = selfStockList.get(i);
                if (stockInfoPo == null) {
                    continue;
                }
                vector.add(stockInfoPo.getCodeWithMarket());
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getSelfStockCodes isDefault:" + isUsing + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return vector;
    }

    public int getSelfStocksSize(boolean isUsing) {
        int result = 0;
        lock.readLock().lock();
        try {
            ArrayList<SelfStockPo> stockList = getStockList(isUsing);
            if (stockList != null) {
                result = stockList.size();
            }
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getSelfStocksSize >>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return result;
    }

    /**
     * 500 is the same cap used by getGroupsWithStock's arriveMax flag and by addStockToGroups.
     */
    public boolean isFull(boolean isUsing) {
        return getSelfStocksSize(isUsing) >= 500;
    }

    public boolean isEmpty(boolean isUsing) {
        return getSelfStocksSize(isUsing) <= 0;
    }

    public boolean hasStock(String code, boolean isUsing) {
        SelfStockPo selfStockPo = getSelfStock(code, isUsing);
        return selfStockPo != null;
    }

    /**
     * Searches every group, hold groups included, and returns true at the first match. A null
     * stockCode is logged and gives false.
     */
    public boolean containsStockCode(String stockCode) {
        lock.readLock().lock();
        try {
            int size = groups.size();
            if (size == 0) {
                initSelfStockData(initGroupsFromLocal(), false);
                size = groups.size();
            }
            for (int i = 0; i < size; i++) {
                SelfStockGroupPo groupPo = groups.get(i);
                if (groupPo == null) {
                    continue;
                }
                List<SelfStockPo> list = groupPo.getSelfStockPos();
                if (list == null) {
                    continue;
                }
                int stockSize = list.size();
                for (int j = 0; j < stockSize; j++) {
                    SelfStockPo po = list.get(j);
                    if (po == null) {
                        continue;
                    }
                    if (po.getCodeWithMarket() == null) {
                        continue;
                    }
                    if (stockCode.equals(po.getCodeWithMarket())) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("SelfStockManagerisHaveSelfStockByCode codeWithMarket:" + stockCode + ">>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    /**
     * 判断自选股是不是仅存在于一个选股中
     * 
     * @return
     */
    public Boolean isSingleGroupStock(String codeWithMarket) {
        // A group that holds the code twice is listed twice by getGroupsContaining, so it counts
        // as two and this returns false. The Boolean is boxed from the comparison and is never
        // null.
        return SelfStockManager.getInstance().getGroupsContaining(codeWithMarket).size() == 1;
    }

    /**
     * 从自选中获取含有该股票的分组
     * 
     * @param codeWithMarket
     * @return
     */
    public List<SelfStockGroupPo> getGroupsContaining(String codeWithMarket) {
        // Covers every non-hold group, default included, read after getGroupList has released its
        // lock. There is no catch, so exceptions propagate once the finally releases the read
        // lock. The inner loop does not break after a match, so a group is added once per matching
        // entry.
        List<SelfStockGroupPo> result = new ArrayList<SelfStockGroupPo>();
        List<SelfStockGroupPo> groupList = getGroupList(false, true);
        int size = groupList.size();
        lock.readLock().lock();
        try {
            for (int i = 0; i < size; i++) {
                SelfStockGroupPo groupPo = groupList.get(i);
                if (null != groupPo) {

                    List<SelfStockPo> groupSelfStockList = groupPo.getSelfStockPos();
                    if (null != groupSelfStockList) {
                        int _size = groupSelfStockList.size();
                        for (int j = 0; j < _size; j++) {
                            SelfStockPo stockPo = groupSelfStockList.get(j);
                            if (stockPo == null) {
                                continue;
                            }
                            if (stockPo.getCodeWithMarket() == null) {
                                continue;
                            }
                            if (codeWithMarket.equals(stockPo.getCodeWithMarket())) {
                                result.add(groupPo);
                            }
                        }
                    }

                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return result;
    }

    /**
     * 从自选的分组中删除股票
     * 
     * @param stockList
     */
    public List<SelfStockGroupPo> removeStocksFromGroups(List<SelfStockPo> stockList) {
        // For each non-hold group, it removes every stock that groupPo.hasThisStock returns for
        // the given codes, and returns the groups that changed. It neither bumps versions nor
        // persists; removeStocksFromAllGroups does both afterwards. The write lock here is taken
        // and released without try/finally.
        List<SelfStockGroupPo> result = new ArrayList<SelfStockGroupPo>();
        List<SelfStockGroupPo> groupList = getGroupList(false, true);
        int size = groupList.size();
        lock.writeLock().lock();
        for (int i = 0; i < size; i++) {
            SelfStockGroupPo groupPo = groupList.get(i);
            if (null != groupPo) {
                boolean isUpdate = false;
                int stockSize = stockList.size();
                for (int j = 0; j < stockSize; j++) {
                    SelfStockPo stockPo = stockList.get(j);
                    if (null != stockPo) {
                        SelfStockPo _stockPo = groupPo.hasThisStock(stockPo.getCodeWithMarket());
                        if (null != _stockPo) {
                            groupPo.getSelfStockPos().remove(_stockPo);
                            isUpdate = true;
                        }
                    }
                }
                if (isUpdate) {
                    result.add(groupPo);
                }
            }
        }
        lock.writeLock().unlock();
        return result;
    }

    /**
     * Reads a single flag under the read lock. A null group throws, is logged, and gives false.
     */
    public boolean isGetStockOnGroup(SelfStockGroupPo groupPo) {
        lock.readLock().lock();
        try {
            return groupPo.isGetStock();
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock isGetStockOnGroup >>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    /**
     * Parses content where entries are separated by ";" and the first ","-separated field of each
     * entry is the code. For example, "a,x;b,y" yields codes a and b before conversion. Each code
     * goes through SelfStockCodec.dealStockToLocal. Empty results are skipped, and the rest become
     * stocks of groupId through SelfStockGroupUtils.buildStock. A null file read gives an empty
     * list.
     */
    private ArrayList<SelfStockPo> parseStocks(String groupId, String filename) {
        ArrayList<SelfStockPo> tmpList = new ArrayList<SelfStockPo>();
        String stockCodes = FileUtil.readFile(filename);
        if (stockCodes != null) {
            String[] codes = stockCodes.split(";");
            for (int i = 0, lenght = codes.length; i < lenght; i++) {
                String code;
                String temp = codes[i];

                code = temp.split(",")[0];
                code = com.elveza.stock.util.SelfStockCodec.dealStockToLocal(code);

                if (StringUtils.isEmpty(code)) {
                    continue;
                }

                SelfStockPo stock = SelfStockGroupUtils.buildStock(groupId, code, true);
                if (stock != null) {
                    tmpList.add(stock);
                }
            }
        }
        return tmpList;
    }

    /**
     * Synchronized on the instance, a monitor separate from the read-write lock, so two loads
     * never run at once. It builds and returns the group list from the database without touching
     * the groups field; initFromLocal installs it. With no stored groups it creates, saves and
     * returns a single default group.
     */
    private synchronized ArrayList<SelfStockGroupPo> initGroupsFromLocal() {
        boolean isLogin = AccountManager.isLoggedIn();
        String uid = isLogin ? AccountManager.currentUser.getUID() : "eastmoneyAnonymousUid";
        String defaultGroupId = isLogin ? AccountManager.currentUser.getStockGroupId() : "eastmoneyAnonymousGroupId";
        Logger.info("SelfStockManager", "init self stock from local start uid:" + uid);

        ArrayList<SelfStockGroupPo> localGroups = SelfStockDao.getInstance().loadGroups(uid);
        int groupSize = localGroups.size();
        // A lone stored group is renamed to the fixed default name and marked as using.
        if (groupSize == 1) {
            localGroups.get(0).setGroupName("自选股");
            localGroups.get(0).setUsing(true);
        }

        int groupSizeTmp = groupSize;
        if (groupSize == 0) {
            int defaultVersion = 0;
            // default group
            File dir = AppContextHolder.getContext().getFilesDir();
            // The default group id comes from the account; if that is empty, it becomes the uid
            // followed by "GroupId".
            if (StringUtils.isEmpty(defaultGroupId)) {
                defaultGroupId = uid + "GroupId";
            }
            String defaultGroupName = "自选股";
            List<SelfStockPo> stockList = null;

            String oldSyncDataPath = null;
            File oldSyncFile = null;
            if (dir.exists()) {
                if (isLogin) {
                    oldSyncDataPath = "syncstock.txt";
                } else {
                    oldSyncDataPath = "blog.txt";
                }
                oldSyncFile = new File(dir, oldSyncDataPath);
                // Stocks are taken from a text file in the app's files directory, whose name
                // depends on whether the user is logged in. The file is deleted right after
                // parsing, so a later call finds no file and starts the default group empty.
                if (oldSyncFile.exists()) {
                    stockList = parseStocks(defaultGroupId, oldSyncDataPath);
                    oldSyncFile.delete();
                }
            }

            if (stockList == null) {
                stockList = new ArrayList<SelfStockPo>();
            }

            // The new group starts at version "0" with source "mobile" and the app's version name.
            // It is saved synchronously before being returned.
            SelfStockGroupPo groupPo = new SelfStockGroupPo(uid, defaultGroupId, defaultGroupName, String.valueOf(defaultVersion), "mobile", AppInfo.getVersionName());
            groupPo.setUsing(true);
            groupPo.setSelfStockPos((ArrayList<SelfStockPo>) stockList);
            groupSizeTmp = stockList.size();

            SelfStockDao.getInstance().saveGroup(groupPo, true);

            localGroups.add(groupPo);

        } else {
            groupSizeTmp = 0;
            for (int i = 0; i < groupSize; i++) {
                SelfStockGroupPo groupPo = localGroups.get(i);
                if (groupPo == null) {
                    continue;
                }
                // Hold groups are skipped, so their stock lists are not loaded here. Other groups
                // are loaded only if they are the default group or report isGetStock; any other
                // group keeps the stock list loadGroups gave it.
                if (groupPo.isHold()) {
                    continue;
                }
                boolean loadStocks = groupPo.isGetStock();
                if (groupPo.isDefaultGroup() || loadStocks) {
                    String groupId = groupPo.getGroupId();
                    List<SelfStockPo> currentStocks = SelfStockDao.getInstance().loadStocks(uid, groupId);
                    groupPo.setSelfStockPos((ArrayList<SelfStockPo>) currentStocks);

                    // The default group is forced to be in use; groupSizeTmp exists only for the
                    // log line below.
                    if (groupPo.isDefaultGroup()) {
                        groupPo.setUsing(true);
                        defaultGroupId = groupId;
                        groupSizeTmp = currentStocks != null ? currentStocks.size() : 0;
                    }

                }

            }
        }
        // init group index
        List<SelfStockIndexPo> indexPos = SelfStockDao.getInstance().loadIndexes(uid);
        SelfStockIndexHelper.fillGroupIndexes(indexPos, localGroups, true);

        // init group display key configs
        String tablename = "self_stock_table_ps_id";
        List<SelfDisplayKeyConfigPo> keyPos = SelfStockDao.getInstance().loadDisplayKeys(tablename, uid, null, 0);
        SelfDisplayKeyHelper.attachDisplayKeys(keyPos, localGroups, true);

        // print log
        Logger.info("SelfStockManager", "init self stock from local uid:" + uid + " groupPo size:" + localGroups.size() + " default group id:" + defaultGroupId + " size:" + groupSizeTmp);

        return localGroups;
    }

    /**
     * Returns false, leaving groups unchanged, when groups is already filled, when nothing was
     * loaded, or when the first loaded group's uid differs from the current account's uid. The uid
     * check keeps data loaded for one account from being installed after the login state changed.
     */
    private synchronized boolean initFromLocal(ArrayList<SelfStockGroupPo> localGroups) {
        if (groups.size() > 0) {
            return false;
        }

        if (localGroups == null || localGroups.size() == 0) {
            return false;
        }
        String currentUid = "eastmoneyAnonymousUid";
        if (AccountManager.isLoggedIn()) {
            currentUid = AccountManager.currentUser.getUID();
        }
        String uid = localGroups.get(0).getUid();
        if (!currentUid.equals(uid)) {
            Logger.info("SelfStockManager", "init self stock from local error uid:" + uid + " currentUid:" + currentUid);
            return false;
        }

        if (groups.size() > 0) {
            return false;
        }
        groups.addAll(localGroups);

        return true;
    }

    /**
     * needLock true is for the background loader, which holds no lock. The reader methods pass
     * false because they already hold the read lock and cannot take the write lock. On success it
     * broadcasts INIT_SUCCESS and notifies listeners. When it is called from a reader, those
     * listeners run while that reader still holds the read lock.
     */
    private void initSelfStockData(ArrayList<SelfStockGroupPo> localGroups, boolean needLock) {
        if (groups.size() > 0) {
            return;
        }
        if (localGroups == null || localGroups.size() == 0) {
            return;
        }
        boolean isOperSuccess = false;
        if (needLock) {
            lock.writeLock().lock();
            try {
                isOperSuccess = initFromLocal(localGroups);

            } catch (Exception e) {
                Logger.error("SelfStockManagerself stock initSelfStockData >>>ex:" + e);
            } finally {
                lock.writeLock().unlock();
            }
        } else {
            isOperSuccess = initFromLocal(localGroups);
        }

        if (isOperSuccess) {
            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("INIT_SUCCESS"));
        }
        if (isOperSuccess) {
            notifyListeners();
        }
    }

    /**
     * Empties memory and deletes the uid's groups in the database synchronously; listeners are not
     * notified. An empty uid does nothing.
     */
    public void clearData(String uid) {
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        lock.writeLock().lock();
        try {
            groups.clear();

            SelfStockDao.getInstance().deleteGroups(uid);

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock clearData uid:" + uid + " >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 开启一个线程，为加载本地自选股做准备
     */
    public void loadGroupsAsync() {
        // Runs on an IMMEDIATE-priority thread. The size check here is not under the lock, but
        // initFromLocal checks again inside its synchronized, write-locked call, so a load racing
        // with a reader does not add the groups twice.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            public void run() {
                if (groups.size() <= 0) {
                    ArrayList<SelfStockGroupPo> localGroups = initGroupsFromLocal();
                    initSelfStockData(localGroups, true);
                }
            }
        });
    }

    /**
     * 同步自选股股票数据
     * 
     * @param selfStockMap
     * @param holdCodesList
     */
    public void synDataOnGroup(Map<String, ArrayList<SelfStockPo>> selfStockMap, List<String> holdCodesList) {
        // Returns only when both arguments are null. Each map entry replaces the stock list of the
        // group with that id; unknown ids are skipped and null lists become empty. Each touched
        // group is marked as holding server data. Hold codes are applied to the default group from
        // getGroup(true) through SelfStockGroupUtils.markHoldStocks. Touched groups are saved on a
        // background thread, and listeners run if any of them is in use.
        if (selfStockMap == null && holdCodesList == null) {
            return;
        }

        boolean isNeedNotify = false;
        lock.writeLock().lock();
        try {
            List<SelfStockGroupPo> groupPoList = new ArrayList<SelfStockGroupPo>();
            if (selfStockMap != null) {
                for (Map.Entry<String, ArrayList<SelfStockPo>> entry : selfStockMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String groupId = entry.getKey();
                    SelfStockGroupPo groupPo = getGroupById(groupId);
                    if (groupPo == null) {
                        continue;
                    }
                    ArrayList<SelfStockPo> stockList = entry.getValue();
                    if (stockList == null) {
                        stockList = new ArrayList<SelfStockPo>();
                    }
                    groupPo.setSelfStockPos(stockList);
                    groupPo.setIsHavedSynServerData(true);
                    groupPoList.add(groupPo);
                }
            }
            if (holdCodesList != null) {
                SelfStockGroupPo holdGroup = getGroup(true);
                List<SelfStockPo> currentList = holdGroup.getSelfStockPos();
                SelfStockGroupUtils.markHoldStocks(currentList, holdCodesList);
                holdGroup.setIsHavedSynServerData(true);

                // Keeps the default group from being saved twice when it was also in the map.
                if (!groupPoList.contains(holdGroup)) {
                    groupPoList.add(holdGroup);
                }
            }

            int size = groupPoList.size();
            for (int i = 0; i < size; i++) {
                SelfStockGroupPo groupPo = groupPoList.get(i);
                if (groupPo.isUsing()) {
                    isNeedNotify = true;
                    break;
                }
            }

            // 同步数据时，只更新数据库
            uploadGroups(groupPoList);

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock synDataOnGroup >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        if (isNeedNotify) {
            notifyListeners();
        }
    }

    /**
     * add stock to groups and local data
     * 
     * @param stockInfoPo
     * @param groups
     * @return
     */
    private List<SelfStockGroupPo> addStockToGroups(StockInfoPo stockInfoPo, List<SelfStockGroupPo> groups) {
        // The groups parameter shadows the field, so only the caller's list is changed. Hold
        // groups and groups with exactly 500 stocks are skipped; a group already holding the code
        // is left unchanged. It reads currentUser's UID, so a logged-in user is required. Changed
        // groups have their versions bumped and their ids joined with commas for a single sync
        // call, whose choice depends on the add-to-bottom setting.
        if (stockInfoPo == null || groups == null) {
            return null;
        }
        int groupSize = groups.size();

        if (groupSize == 0) {
            return null;
        }

        // can modify groups
        List<SelfStockGroupPo> changeGroups = new ArrayList<SelfStockGroupPo>(groupSize);

        String stockCode = stockInfoPo.getCodeWithMarket();
        String uid = null;

        boolean isAddToBottom = SelfStockSettings.isAddToBottom();
        for (int i = 0; i < groupSize; i++) {
            SelfStockGroupPo groupPo = groups.get(i);
            if (groupPo.isHold()) {
                continue;
            }

            List<SelfStockPo> stockList = groupPo.getSelfStockPos();
            int stockSize = 0;
            if (stockList == null) {
                stockList = new ArrayList<SelfStockPo>();
                groupPo.setSelfStockPos((ArrayList<SelfStockPo>) stockList);
            } else {
                stockSize = stockList.size();
                if (stockSize == 500) {
                    continue;
                }
            }

            int holdPos = 0;
            SelfStockPo selfStockPo = null;

            for (int j = 0; j < stockSize; j++) {
                SelfStockPo po = stockList.get(j);
                String code = po.getCodeWithMarket();

                // In bottom mode, or for non-default groups, the search stops at the first match
                // and holdPos stays 0. So in top mode a non-default group gets the stock at index
                // 0: [A] plus B gives [B, A]. Only the default group in top mode counts hold
                // stocks, so [H1, A] plus B gives [H1, B, A].
                if (isAddToBottom || !groupPo.isDefaultGroup()) {
                    if (code.equals(stockCode)) {
                        selfStockPo = po;
                        break;
                    }
                } else {
                    if (po.isHold()) {
                        holdPos++;
                    }
                    if (code.equals(stockCode)) {
                        selfStockPo = po;
                    }
                }
            }

            if (selfStockPo == null) {
                uid = AccountManager.currentUser.getUID();
                if (isAddToBottom) {
                    stockList.add(new SelfStockPo(uid, groupPo.getGroupId(), stockInfoPo));
                } else {
                    stockList.add(holdPos, new SelfStockPo(uid, groupPo.getGroupId(), stockInfoPo));
                }
                changeGroups.add(groupPo);
            }
        }

        int changeSize = changeGroups.size();
        if (changeSize > 0) {
            StringBuilder modifyIds = new StringBuilder();

            for (int i = 0; i < changeSize; i++) {
                SelfStockGroupPo temp = changeGroups.get(i);
                temp.increaseLocalVersion();
                modifyIds.append(temp.getGroupId());
                if (i < changeSize - 1) {
                    modifyIds.append(",");
                }
            }
            if (isAddToBottom) {
                SelfStockSyncManager.getInstance().topStock(modifyIds.toString(), SelfStockCodec.toLocalCode(stockCode, stockInfoPo.getType()));
            } else {
                SelfStockSyncManager.getInstance().untopStock(modifyIds.toString(), SelfStockCodec.toLocalCode(stockCode, stockInfoPo.getType()));
            }
        }
        return changeGroups;
    }

    /**
     * remove stock from groups and local data
     * 
     * @param stockInfoPo
     * @param groups
     * @return
     */
    private List<SelfStockGroupPo> removeStockFromGroups(StockInfoPo stockInfoPo, List<SelfStockGroupPo> groups) {
        // Removes the first entry with the stock's code from each non-hold group in the caller's
        // list, which shadows the field. The versions of changed groups are bumped, and their
        // comma-joined ids go to a single sync call. Null or empty input gives null rather than an
        // empty list.
        if (stockInfoPo == null || groups == null) {
            return null;
        }
        int groupSize = groups.size();
        if (groupSize == 0) {
            return null;
        }

        // can modify groups
        List<SelfStockGroupPo> changeGroups = new ArrayList<SelfStockGroupPo>(groupSize);

        String stockCode = stockInfoPo.getCodeWithMarket();
        for (int i = 0; i < groupSize; i++) {
            SelfStockGroupPo groupPo = groups.get(i);
            if (groupPo.isHold()) {
                continue;
            }

            List<SelfStockPo> stockList = groupPo.getSelfStockPos();
            if (stockList != null) {
                int stockSize = stockList.size();
                SelfStockPo selfStockPo = null;
                for (int j = 0; j < stockSize; j++) {
                    SelfStockPo po = stockList.get(j);
                    if (po != null) {
                        String code = po.getCodeWithMarket();
                        if (code != null && stockCode.equals(code)) {
                            selfStockPo = po;
                            break;
                        }
                    }
                }
                if (selfStockPo != null) {
                    stockList.remove(selfStockPo);
                    changeGroups.add(groupPo);
                }
            }
        }

        int changeSize = changeGroups.size();
        if (changeSize > 0) {
            StringBuilder modifyIds = new StringBuilder();
            for (int i = 0; i < changeSize; i++) {
                SelfStockGroupPo temp = changeGroups.get(i);
                temp.increaseLocalVersion();
                modifyIds.append(temp.getGroupId());
                if (i < changeSize - 1) {
                    modifyIds.append(",");
                }
            }

            SelfStockSyncManager.getInstance().setStockAlert(modifyIds.toString(), SelfStockCodec.toLocalCode(stockCode, stockInfoPo.getType()));
        }
        return changeGroups;
    }

    /**
     * 操作自选股中的股票
     * 
     * @param stockInfoPo
     * @param selectedGroupPoList
     * @param unSelectedGroupPoList
     * @return 是否操作成功
     */
    public boolean actionStockOnGroups(StockInfoPo stockInfoPo, List<SelfStockGroupPo> selectedGroupPoList, List<SelfStockGroupPo> unSelectedGroupPoList) {
        // Adds the stock to the selected groups and then removes it from the unselected ones, in
        // one write-locked step. A group in both lists ends without the stock because removal runs
        // second. It returns false when no group changed or on error. Changed groups are saved on
        // a background thread, and listeners run only if one of them is in use.
        if (stockInfoPo == null || (selectedGroupPoList == null && unSelectedGroupPoList == null)) {
            return false;
        }

        lock.writeLock().lock();

        List<SelfStockGroupPo> modifyPos = null;
        boolean isSuccess = true;
        boolean isNeedNotifyListeners = false;

        try {
            modifyPos = new ArrayList<SelfStockGroupPo>();

            List<SelfStockGroupPo> temp = addStockToGroups(stockInfoPo, selectedGroupPoList);
            if (temp != null) {
                modifyPos.addAll(temp);
            }
            temp = removeStockFromGroups(stockInfoPo, unSelectedGroupPoList);
            if (temp != null) {
                modifyPos.addAll(temp);
            }

            int modifySize = modifyPos.size();
            if (modifySize > 0) {
                for (int i = 0; i < modifySize; i++) {
                    if (modifyPos.get(i).isUsing()) {
                        isNeedNotifyListeners = true;
                        break;
                    }
                }

                uploadGroups(modifyPos);
            } else {
                isSuccess = false;
            }

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock actionStockOnGroups >>>ex:" + e);
            isSuccess = false;
        } finally {
            lock.writeLock().unlock();
        }

        if (isNeedNotifyListeners) {
            notifyListeners();
        }
        return isSuccess;
    }

    /**
     * 从所有的分组中删除多只个股
     * 
     * @param stockList
     */
    public void removeStocksFromAllGroups(List<SelfStockPo> stockList) {
        // Removal runs first under removeStocksFromGroups' own lock. Then, under a second write
        // lock, versions are bumped and one sync call receives the changed group ids and all
        // requested codes joined by SelfStockCodec. Saving and notification happen after the lock
        // is released.
        if (stockList == null || stockList.size() == 0) {
            return;
        }
        List<SelfStockGroupPo> list = SelfStockManager.getInstance().removeStocksFromGroups(stockList);

        lock.writeLock().lock();
        int changeSize = list.size();
        if (changeSize > 0) {

            StringBuilder modifyIds = new StringBuilder();
            for (int i = 0; i < changeSize; i++) {
                SelfStockGroupPo temp = list.get(i);

                temp.increaseLocalVersion();

                modifyIds.append(temp.getGroupId());
                if (i < changeSize - 1) {
                    modifyIds.append(",");
                }
            }

            String codes = SelfStockCodec.joinSelfStockCodes(stockList);
            SelfStockSyncManager.getInstance().setStockAlert(modifyIds.toString(), codes);
        }
        lock.writeLock().unlock();

        boolean isNeedNotifyListeners = false;
        changeSize = list.size();
        if (changeSize > 0) {
            for (int i = 0; i < changeSize; i++) {
                if (list.get(i).isUsing()) {
                    isNeedNotifyListeners = true;
                    break;
                }
            }

            uploadGroups(list);
        }
        if (isNeedNotifyListeners) {
            notifyListeners();
        }
    }

    /**
     * Takes no lock of its own; getGroup takes the read lock. It returns the index of the group in
     * use for SelfStockConfig.currentMode, or null on error or when there are no groups.
     */
    public SelfStockIndexPo getCurrentSelfStockIndex() {
        SelfStockIndexPo result = null;
        try {
            SelfStockGroupPo defaultGroup = getGroup(false);
            if (defaultGroup == null) {
                return null;
            }
            result = defaultGroup.getSelfStockIndexPo(SelfStockConfig.currentMode);
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getCurrentSelfStockIndex >>>ex:" + e);
        }
        return result;
    }

    /**
     * 更新指数
     * 
     * @param indexCode1
     * @param indexName1
     * @param indexCode2
     * @param indexName2
     * @param indexCode3
     * @param indexName3
     * @return 是否保存成功
     */
    public boolean updateIndexInfo(String indexCode1, String indexName1, String indexCode2, String indexName2, String indexCode3, String indexName3) {
        // Needs at least one non-empty code. Each code and name field is overwritten only when
        // non-empty, on the index object of the group in use, in place. true means the change is
        // in memory and a save is queued, not that the database write finished. A null index
        // throws, is logged, and gives false.
        if (StringUtils.isEmpty(indexCode1) && StringUtils.isEmpty(indexCode2) && StringUtils.isEmpty(indexCode3)) {
            return false;
        }
        boolean result = false;
        lock.writeLock().lock();
        try {
            final SelfStockIndexPo indexPo = getCurrentSelfStockIndex();
            if (StringUtils.isNotEmpty(indexCode1)) {
                indexPo.setIndexCode1(indexCode1);
            }
            if (StringUtils.isNotEmpty(indexName1)) {
                indexPo.setIndexName1(indexName1);
            }
            if (StringUtils.isNotEmpty(indexCode2)) {
                indexPo.setIndexCode2(indexCode2);
            }
            if (StringUtils.isNotEmpty(indexName2)) {
                indexPo.setIndexName2(indexName2);
            }
            if (StringUtils.isNotEmpty(indexCode3)) {
                indexPo.setIndexCode3(indexCode3);
            }
            if (StringUtils.isNotEmpty(indexName3)) {
                indexPo.setIndexName3(indexName3);
            }

            EMThreadFactory.newThread().start(new Runnable() {
                public void run() {
                    SelfStockDao.getInstance().saveIndex(indexPo);
                }
            });

            result = true;
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateIndexInfo >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Reads the display keys of the group in use for the current mode without a lock of its own.
     * The clone is shallow and assumes the list is an ArrayList. Any error, including a failed
     * cast, is logged and gives null.
     */
    public List<SelfDisplayKeyConfigPo> getCurrentDisplayKeys(boolean isClone) {
        List<SelfDisplayKeyConfigPo> result = null;
        try {
            SelfStockGroupPo stockGroupPo = getGroup(false);
            result = stockGroupPo.getSelfDisplayKeys(SelfStockConfig.currentMode);
            if (isClone) {
                result = (List) ((ArrayList) result).clone();
            }
        } catch (Exception e) {
            result = null;
            Logger.error("SelfStockManagerself stock getCurrentSelfDisplayKeyConfigPos >>>ex:" + e);
        }
        return result;
    }

    /**
     * Keeps only entries marked for display. When none are, a single default config from
     * SelfDisplayKeyHelper for the current mode is returned so the list is not empty. An error
     * before that point is logged and the partial list is returned.
     */
    public List<SelfDisplayKeyConfigPo> getDisplayKeyList() {
        List<SelfDisplayKeyConfigPo> result = new ArrayList<SelfDisplayKeyConfigPo>(16);
        lock.readLock().lock();
        try {
            List<SelfDisplayKeyConfigPo> currentList = getCurrentDisplayKeys(false);

            int size = currentList.size();
            for (int i = 0; i < size; i++) {
                SelfDisplayKeyConfigPo pos = currentList.get(i);
                if (pos != null && pos.isDisplay()) {
                    result.add(pos);
                }
            }

            if (result.size() == 0) {
                SelfStockGroupPo defaultGroup = getGroup(false);
                result.add(SelfDisplayKeyHelper.newDefaultKeyConfig(defaultGroup, SelfStockConfig.currentMode));
            }

        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock getDisplayKeyList >>>ex:" + e);
        } finally {
            lock.readLock().unlock();
        }
        return result;
    }

    /**
     * 保存当前栏目可见性配置
     * 
     * @param keys
     * @return
     */
    public boolean updateCurrentDisplayKeyConfig(List<SelfDisplayKeyConfigPo> keys) {
        // Accepts exactly 16 entries, and only the first entry's work-site sub number is checked
        // against SelfStockConfig.currentMode. The caller's list object is stored on the group in
        // use and saved as-is on a background thread. true means it was stored in memory and the
        // save was queued.
        if (keys == null) {
            return false;
        }
        if (keys.size() != 16) {
            return false;
        }

        if (keys.get(0).getWorkSiteSubNo() != SelfStockConfig.currentMode) {
            return false;
        }

        boolean result = false;
        lock.writeLock().lock();
        try {
            final SelfStockGroupPo defaultGroup = getGroup(false);
            defaultGroup.setSelfDisplayKeys(keys, SelfStockConfig.currentMode);

            EMThreadFactory.newThread().start(new Runnable() {
                public void run() {
                    SelfStockDao.getInstance().saveDisplayKeys(keys);
                }
            });

            result = true;
        } catch (Exception e) {
            Logger.error("SelfStockManagerself stock updateCurrentDisplayKeyConfig >>>ex:" + e);
        } finally {
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 在线程中更新
     * 
     * @param groupPo
     */
    public void uploadGroup(final SelfStockGroupPo groupPo) {
        // Each call starts its own thread, and nothing here orders these saves, so two quick calls
        // for one group may finish in either order. A null group is ignored.
        if (groupPo == null) {
            return;
        }
        EMThreadFactory.newThread().start(new Runnable() {
            public void run() {
                SelfStockDao.getInstance().saveGroup(groupPo, true);
            }
        });
    }

    /**
     * 在线程中更新groups
     * 
     * @param groupList
     */
    public void uploadGroups(final List<SelfStockGroupPo> groupList) {
        // Null or empty lists start no thread. The caller's list object goes to the thread
        // unchanged, and saveGroupList is called with true.
        if (groupList == null || groupList.size() == 0) {
            return;
        }

        EMThreadFactory.newThread().start(new Runnable() {
            public void run() {
                SelfStockDao.getInstance().saveGroupList(groupList, true);
            }
        });
    }

}
