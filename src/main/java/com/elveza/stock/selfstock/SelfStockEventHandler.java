/*
 * Runs a one-shot fetch of the user's group list: fetchSyncState sends the request and keeps its
 * request id, and onEvent, registered on the EventBus in the constructor, forwards only matching
 * responses to SelfStockSyncHandler with the inner callback. When that sync finishes, the callback
 * broadcasts a refresh and starts SelfStockSyncManager's stock sync on success, then unregisters,
 * which clears the singleton so the next getInstance builds and registers a fresh handler.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.selfstock.sync.SelfStockSyncHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfStockEventHandler {
    private static volatile SelfStockEventHandler instance;
    /**
     * Callback passed to dispatchResponse; set to null by unregister.
     */
    GroupCallback importer = new GroupCallback();
    /**
     * Request id of the latest group-list request; a 900 event carrying another state is ignored.
     */
    private int syncState;

    public static SelfStockEventHandler getInstance() {
        if (instance == null) {
            synchronized (SelfStockEventHandler.class) {
                if(instance == null) {
                    instance = new SelfStockEventHandler();
                }
            }
        }
        return instance;
    }

    private SelfStockEventHandler() {
        EventBus.getDefault().register(this);
    }

    public void fetchSyncState() {
        // Without a login and a non-empty ctoken the handler unregisters straight away instead of
        // waiting for a response.
        if (AccountManager.isLoggedIn() && StringUtils.isNotEmpty(AccountManager.currentUser.getCToken())) {
            syncState = SelfStockApi.getInstance().getGroupBeans
                    (AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken()).requestId;
        } else {
            unregister();
        }
    }
    /**
     * POSTING runs the handler on whatever thread posted the event. Only commands 900, 917, 914
     * and 923 are forwarded, and 900 must also match syncState.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SelfStockEvent event) {
        if (event == null) {
            return;
        }
        int command = event.getType();
        if (900 == command && event.getState() != syncState) {
            //不是本次请求的分组结果，不处理
            return;
        }
        if (command != 900 && command != 917
                && command != 914 && command != 923) {
            return;
        }
        SelfStockSyncHandler.dispatchResponse(event, importer);
    }


    public void unregister() {
        EventBus.getDefault().unregister(this);
        instance = null;
        importer = null;
    }

    private class GroupCallback extends SelfStockSyncHandler {

        @Override
        public void onSyncFinished(boolean success) {
            // The refresh broadcast and the stock sync happen only on success, but the handler
            // unregisters in both cases.
            if (success) {
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));
                SelfStockSyncManager.syncSelfStocks();
            }
            SelfStockEventHandler.this.unregister();
        }

    }
}
