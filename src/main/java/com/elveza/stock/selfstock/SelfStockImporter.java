/*
 * Imports a list of stocks into one group. importSelfStocks copies the group's stocks, merges the
 * imports into them (reusing entries already present, creating new ones up to a 500 cap), places
 * the result above or below the remaining stocks according to the add-to-bottom setting, moves
 * held stocks to the front, bumps the local version and stores the list. When logged in it mirrors
 * the same merge into the default group if the target is not the default and room allows, sends
 * the ordered codes through a top or untop request for one or both group ids, and broadcasts a
 * refresh.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.manager.SelfStockRequestManager;
import com.elveza.stock.selfstock.display.SelfStockSettings;
import com.elveza.stock.util.SelfStockCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelfStockImporter {

    /** 把传入的自选股导入到该自选分组
     * @param list 需要导入的自选股列表
     * @param groupId 需要导入到的自选股分组(id)
     */
    public static void importSelfStocks(List<StockInfoPo> list, String groupId) {

        Logger.log("ImportSelfStocksManager", "self stock importSelfStocks");

        // A null or empty import list is a no-op.
        if(list == null || list.size() == 0) return;

        SelfStockGroupPo group = SelfStockManager.getInstance().getGroupById(groupId);

        if (group == null || group.getSelfStockPos() == null)
            return;

        // Logged-out users may import only into the default group.
        if(!AccountManager.isLoggedIn() && !group.isDefaultGroup())
            return;

        /* 添加到自选
         * 1、遍历添加的列表与自选列表有无相同的标志(即有无相同的代码和marketType)，从自选的列表中获取第一个
         * 2、判断完有，按照当前已存在的自选来处理
         */
        List<SelfStockPo> selfStockPos = copySelfStocks(group);

        //--将本地自选加入该分组中
        ArrayList<SelfStockPo> localList = SelfStockImporter.mergeImportedStocks(groupId, selfStockPos, list);

        ArrayList<SelfStockPo> finalList;
        if (localList == null) {
            finalList = new ArrayList<SelfStockPo>();
        } else {
            finalList = new ArrayList<SelfStockPo>(localList);
        }

        // Example: group [A,B], import [B,C] gives localList [B,C] and remaining [A];
        // add-to-bottom yields [A,B,C], otherwise [B,C,A].
        if (SelfStockSettings.isAddToBottom()) {
            finalList.addAll(0, selfStockPos);
        } else {
            finalList.addAll(selfStockPos);
        }

        setGroupAndSortHeld(groupId, finalList);
        // The group's localVersion is raised after the insert, before the list is stored.
        group.increaseLocalVersion();//插入自选后，group的localVersion需要增加
        SelfStockManager.getInstance().updateStocksOnGroup(group, finalList);

        // Logged out: the change stays local and no request is sent.
        if (!AccountManager.isLoggedIn()) {
            //通知UI更新自选
            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
            return;
        }
        int finalListSize = localList.size();
        Vector<String> inOrdergroups = new Vector<String>(finalListSize);
        // With add-to-bottom the codes go in reverse order; example localList [B,C] is sent as C
        // then B for untop, and as B then C for topStock.
        if (SelfStockSettings.isAddToBottom()) {
            for (int i = finalListSize - 1; i >= 0; i--) {
                inOrdergroups.add(localList.get(i).getCodeWithMarket());
            }
        } else {
            for (int i = 0; i < finalListSize; i++) {
                inOrdergroups.add(localList.get(i).getCodeWithMarket());
            }
        }
        String codeWithMarketStr = SelfStockCodec.joinStockCodes(inOrdergroups);

        //在插入时考虑到如果所在分组不是自选分组，则需要插入自选分组。
        int groupsMaxLimit = 500;
        StringBuilder groupInsertObj = new StringBuilder();
        groupInsertObj.append(group.getGroupId());
        if (!group.isDefaultGroup()) {
            SelfStockGroupPo defaultGroup = SelfStockManager.getInstance().getGroup(true);
            // The default group is updated only if its current size plus the imported count stays
            // within 500; example 495 existing plus 6 imported is 501, so only the target id is
            // sent.
            if (defaultGroup.getSelfStockPos().size() + finalListSize <= groupsMaxLimit) {
                groupInsertObj.append(",");
                groupInsertObj.append(defaultGroup.getGroupId());

                // The target's merged entries are the source, so the default group reuses stocks
                // it already holds and gets new entries for the rest.
                List<SelfStockPo> finalListDF = localList;
                String groupId_DF = defaultGroup.getGroupId();
                List<SelfStockPo> selfStockPosDF = copySelfStocks(defaultGroup);
                List<SelfStockPo> localListDF = mergeGroupStocks(groupId_DF, selfStockPosDF, finalListDF);

                ArrayList<SelfStockPo> finalListDFIn;
                if (localListDF==null) {
                    finalListDFIn = new ArrayList<SelfStockPo>();
                } else {
                    finalListDFIn = new ArrayList<>(localListDF);
                }
                if(SelfStockSettings.isAddToBottom()) {
                    finalListDFIn.addAll(0, selfStockPosDF);
                }else {
                    finalListDFIn.addAll(selfStockPosDF);
                }
                setGroupAndSortHeld(groupId_DF, finalListDFIn);
                defaultGroup.increaseLocalVersion();

                SelfStockManager.getInstance().updateStocksOnGroup(defaultGroup, finalListDFIn);
            }
        }

        if (SelfStockSettings.isAddToBottom()) {
            // groupInsertObj is either the target id alone or "targetId,defaultId".
            SelfStockRequestManager.getInstance().untopStock(groupInsertObj.toString(), codeWithMarketStr);
        }else {
            SelfStockRequestManager.getInstance().topStock(groupInsertObj.toString(), codeWithMarketStr);
        }

        //通知UI更新自选
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
    }

    /* 将导入的自选股与分组中已有的自选进行比较
     * 1，已存在的自选直接复用，并从已有列表中删除
     * 2，不存在的按该分组新建自选，新增数量不超过500减去已有数量
     */
    private static ArrayList<SelfStockPo> mergeImportedStocks(String groupId, List<SelfStockPo> selfStockDBPos
            , List<StockInfoPo> suggestEastPros) {

        // Null input gives null, which the caller turns into an empty list.
        if (selfStockDBPos == null || suggestEastPros == null) {
            return null;
        }

        int suggestEastProsSize = suggestEastPros.size();
        // Only newly created stocks count toward the cap; the loop stops once it is reached, so
        // later imports, even ones already in the group, are dropped. Example: 498 existing stocks
        // allow 2 new ones.
        int suggestEastProsMaxSize = 500 - selfStockDBPos.size();
        int dBPosSize = selfStockDBPos.size();
        ArrayList<SelfStockPo> importedStocks = new ArrayList<SelfStockPo>(suggestEastProsSize);
        List<SelfStockPo> intersectionStocks = new ArrayList<SelfStockPo>();
        int counter = 0;
        for (int i=0; i<suggestEastProsSize && counter<suggestEastProsMaxSize; i++) {
            StockInfoPo suggectEastPo = suggestEastPros.get(i);
            // Null imports are skipped without counting.
            if (suggectEastPo == null) continue;
            String SuggestCodeWithMarket = suggectEastPo.getCodeWithMarket();
            boolean bFound = false;
            SelfStockPo dbSelfStockPo = null;
            // Matches on getCodeWithMarket equality and keeps the first existing entry found.
            for (int j=0; j<dBPosSize; j++) { //判断自选股代码是否在数据库自选中有 如果有 则直接添加进最终list中
                dbSelfStockPo = selfStockDBPos.get(j);
                if (dbSelfStockPo != null && !StringUtils.isEmpty(dbSelfStockPo.getCodeWithMarket()) &&
                        SuggestCodeWithMarket.equals(dbSelfStockPo.getCodeWithMarket())) {
                    bFound = true;
                    break;//找到跳出
                }
            }

            if (!bFound) {
                importedStocks.add(new SelfStockPo(true, groupId, suggectEastPo));
                counter++;
            }else {
                importedStocks.add(dbSelfStockPo);
                intersectionStocks.add(dbSelfStockPo);
            }
        }
        if (intersectionStocks.size() > 0) {
            // Changes the caller's list in place, which importSelfStocks depends on to know which
            // stocks were not reused.
            selfStockDBPos.removeAll(intersectionStocks);//删除交集
        }
        return importedStocks;
    }
    /**
     * Same matching as mergeImportedStocks but without a cap; new entries are built from the
     * source entry's StockInfoPo under the given group id, and matches are removed from
     * selfStockDFPos.
     */
    private static List<SelfStockPo> mergeGroupStocks(String groupId, List<SelfStockPo> selfStockDFPos
            , List<SelfStockPo> byLocalSelfStockPos) {

        if (selfStockDFPos == null || byLocalSelfStockPos == null) {
            return null;
        }

        int byLocalSelfStockPosSize = byLocalSelfStockPos.size();
        int dFPosSize = selfStockDFPos.size();

        List<SelfStockPo> selfStockPos= new ArrayList<SelfStockPo>(byLocalSelfStockPosSize);
        List<SelfStockPo> intersectionStocks = new ArrayList<SelfStockPo>();
        for (int i=0; i<byLocalSelfStockPosSize; i++) {
            SelfStockPo bySelfStockPo = byLocalSelfStockPos.get(i);
            if (bySelfStockPo == null) continue;
            String bySelfCodeWithMarket = bySelfStockPo.getCodeWithMarket();
            boolean bFound = false;
            SelfStockPo dbSelfStockPo = null;
            for (int j=0; j<dFPosSize; j++) { //判断自选股代码是否在数据库自选中有，如果有 则直接添加进最终list中
                dbSelfStockPo = selfStockDFPos.get(j);
                if (dbSelfStockPo != null && !StringUtils.isEmpty(dbSelfStockPo.getCodeWithMarket()) &&
                        bySelfCodeWithMarket.equals(dbSelfStockPo.getCodeWithMarket())) {
                    bFound = true;
                    break;//找到跳出
                }
            }

            if (!bFound) {
                selfStockPos.add(new SelfStockPo(true, groupId, bySelfStockPo.getStockInfoPo()));
            }else {
                selfStockPos.add(dbSelfStockPo);
                intersectionStocks.add(dbSelfStockPo);
            }
        }
        if (intersectionStocks.size() > 0) {
            selfStockDFPos.removeAll(intersectionStocks);//删除交集
        }
        return selfStockPos;
    }

    /**
     * ArrayList.clone copies only the list, so both lists share the same SelfStockPo objects; a
     * group without a list yields an empty one.
     */
    private static List<SelfStockPo> copySelfStocks(SelfStockGroupPo group) {
        final ArrayList<SelfStockPo> selfStockPos = group.getSelfStockPos();
        ArrayList<SelfStockPo> selfStocks;
        if (selfStockPos != null) {
            selfStocks = (ArrayList<SelfStockPo>) selfStockPos.clone();
        } else {
            selfStocks = null;
        }
        if (selfStocks == null) selfStocks = new ArrayList<SelfStockPo>();
        return selfStocks;
    }

    /**
     * Sets groupId on every entry and moves held stocks to the front in their original order.
     * Example [A, B held, C, D held] becomes [B, D, A, C].
     */
    private static void setGroupAndSortHeld(String groupId, List<SelfStockPo> stockList) {
        if (stockList == null) {
            return;
        }
        int size = stockList.size();
        if (size == 0) {
            return;
        }
        List<SelfStockPo> _stocks = null;
        for (int i = 0; i < size; i++) {
            SelfStockPo po = stockList.get(i);
            po.setGroupId(groupId);//所有的含有本地自选的分组标记groupId
            if (po != null && po.isHold()) {
                if (_stocks == null) {
                    _stocks = new ArrayList<SelfStockPo>();
                }
                _stocks.add(po);
            }
        }

        if (_stocks != null) {
            stockList.removeAll(_stocks);
            stockList.addAll(0, _stocks);
        }
    }

}
