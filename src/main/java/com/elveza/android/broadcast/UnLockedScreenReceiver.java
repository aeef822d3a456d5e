/*
 * Resumes network speed measurement when the user unlocks the screen. It does so only on
 * ACTION_USER_PRESENT and only while the app is in the foreground, calling resume(true) on the
 * shared NetworkSpeedMeasurement instance. Every throwable is swallowed without logging.
 */
package com.elveza.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.speedmeasure.NetworkSpeedMeasurement;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;

/**
 * Description: 接收“用户按下了解锁屏幕”的广播
 */
public class UnLockedScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String action = intent.getAction();
            String pkg = intent.getPackage();
            // Foreground state is queried before the action check, so it is read for every
            // broadcast, even ones then ignored.
            boolean isAppInForeground = AppInfo.isAppInForeground(context);
            Logger.info("UnLockedScreenReceiver", "onReceive intent action=" + action+" and package="+pkg);
            if(context !=null && action != null && action.equals(Intent.ACTION_USER_PRESENT)
                    && isAppInForeground){
                NetworkSpeedMeasurement.getInstance().resume(true);
            }
        }catch (Throwable ignore){
        }
    }

}
