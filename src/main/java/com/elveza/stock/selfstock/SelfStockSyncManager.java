/*
 * Pulls stocks for unsynced groups in batches through an EventBus loop. syncIfChanged builds a
 * batch string from the unsynced group ids with joinFirstCodes and a limit of 10, and requests it;
 * onEvent for command 926 merges the result into SelfStockManager, broadcasts a refresh and calls
 * syncIfChanged again with the event's group id. The loop unregisters and stops when logged out,
 * when nothing is left, when a token is missing, on a malformed payload, or when the next batch
 * equals the one just answered.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.sync.SelfStockGroupUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfStockSyncManager {

    private static volatile SelfStockSyncManager instance;

    private SelfStockSyncManager(){
        EventBus.getDefault().register(SelfStockSyncManager.this);
    }

    /**
     * Private, so the instance, which registers itself on the EventBus, is created lazily only
     * when a batch is uploaded.
     */
    private static SelfStockSyncManager getInstance(){
        if(instance == null) {
            synchronized (SelfStockSyncManager.class){
                if(instance == null) {
                    instance = new SelfStockSyncManager();
                }
            }
        }
        return instance;
    }

    /** 同步所有股池数据
     */
    public static void syncSelfStocks() {
        syncIfChanged(null);
    }

    /**
     * 分批同步分组数据，下一批与上一批相同时停止同步
     */
    private static void syncIfChanged(String fixedCodes) {
        if(!AccountManager.isLoggedIn()){
            unregister();
            return ;
        }

        List<String> groupIds = SelfStockGroupUtils.getUnsyncedGroupIds(SelfStockManager.getInstance().getGroups(
                true));
        if(groupIds == null){
            unregister();
            return ;
        }

        String uploadCodes = SelfStockGroupUtils.joinFirstCodes(groupIds, 10);
        if(uploadCodes == null){
            unregister();
            return ;
        }

        // Stops when the new batch equals the previous one, so the same groups are not requested
        // over and over.
        if(StringUtils.isNotEmpty(fixedCodes) && fixedCodes.equals(uploadCodes)){
            unregister();
            return ;
        }

        SelfStockSyncManager.getInstance().uploadStocks(uploadCodes);
    }

    private void uploadStocks(String groupIdStr) {
        Logger.log("SynSelfStockManager", "self stock synData");
        String ctoken = com.elveza.account.AccountManager.currentUser.getCToken();
        String utoken = com.elveza.account.AccountManager.currentUser.getUToken();
        // Both tokens are required; otherwise the loop ends here.
        if(StringUtils.isNotEmpty(ctoken)&&StringUtils.isNotEmpty(utoken)){
            SelfStockApi.getInstance().getSelfStocksOnGroupIds(com.elveza.account.AccountManager.currentUser.getCToken()
                    ,com.elveza.account.AccountManager.currentUser.getUToken(), groupIdStr);
        }else{
            unregister();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SelfStockEvent event) {
        if (event == null) {
            return;
        }

        int command = event.getType();
        if(command != 926){
            return ;
        }
        // The payload must be a two-element array holding a Map of query parameters and a List of
        // stocks.
        Object[] params = (Object[])(event.getData());
        if(params == null || params.length != 2){
            unregister();
            return ;
        }
        Map queryParams = (Map)(params[0]);
        List stocks = (List)(params[1]);
        SelfStockManager.getInstance().synDataOnGroup(queryParams, stocks);

        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
        // The answered batch's group id string becomes fixedCodes for the repeat check.
        syncIfChanged((String)(event.getGroupId()));

    }

    /**
     * Does nothing when no instance exists; the next upload creates and registers a new one.
     */
    public static void unregister() {
        if(instance != null){
            EventBus.getDefault().unregister(instance);
            instance = null;
        }
    }

}
