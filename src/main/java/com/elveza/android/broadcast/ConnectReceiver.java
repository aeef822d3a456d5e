/*
 * Receives connectivity broadcasts and forwards each change to the ConnectListener given at
 * construction, along with whether the app is in the foreground. Only CONNECTIVITY_ACTION intents
 * are handled. The connection state and network type are read from NetworkUtil at receive time,
 * logged, and then passed on. Everything runs inside a catch-all, so a failure anywhere, including
 * inside the listener, ends the call quietly.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger;

/**
* 接受网络状态的变化，把当前的网络状态发给 ConnectListener
*/

public class ConnectReceiver extends BroadcastReceiver {

    private  ConnectListener listener;

    public abstract static class ConnectListener {
        public abstract void onConnectChanged(Context context,boolean isAppInForeground, boolean isConnected);
    }
    
    public ConnectReceiver(ConnectListener listener){
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null context, intent or listener ends the call before any work.
            if (context == null || intent == null || listener == null) {
                return;
            }
            
            String action = intent.getAction();
            if (context != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isConnected =  NetworkUtil.isNetworkAvailable(context);
                // The network type name is only logged; the listener gets just the connected flag.
                String  netTypeName = NetworkUtil.getNetTypeName(context); 
                boolean isAppInForeground = AppInfo.isAppInForeground(context);
                Logger.info("ConnectReceiver",  "onReceive()... action=" + action
                        +", isConnected=" + isConnected
                        +", NetTypeName=" + netTypeName+
                        ", isAppInForeground="+isAppInForeground);

                if(listener != null){
                    listener.onConnectChanged(context, isAppInForeground, isConnected);
                }
            } 
            
        }  catch (Throwable ingnore) {
            // 忽略异常
        }
    }
    
}
