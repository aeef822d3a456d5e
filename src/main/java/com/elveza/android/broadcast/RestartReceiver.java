/*
 * Restarts push delivery after the device boots: on ACTION_BOOT_COMPLETED it builds a
 * PushReceiverService for AccountManager.currentUser and passes it to PushManager.start. Other
 * actions are only logged. Exceptions are logged through Logger.error instead of being thrown.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.android.push.PushManager;
import com.elveza.android.util.log.Logger;
import com.elveza.push.PushReceiverService;

public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{

            // Every incoming action is logged before the boot check filters it.
            Logger.debug("notify...>>>"+intent.getAction());
            if (context != null
                    && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Logger.debug("RestartReceiver", "==========================>>>>>>>>>>>>>>>>>>>>>>>>>RestartReceiver Start");
                PushManager.start(PushReceiverService.from(AccountManager.currentUser));
            }
        }catch (Exception ignore){
            Logger.error(ignore);
        }
    }
}
