/*
 * Handles upgrade requests on an IntentService worker thread. When a url extra is present, it
 * builds an UpGradeVersionInfo from the extras and passes it to UpdateDialogHelper, but only if
 * its versionCode is above the installed one. Without a url but with upgrade set to true, it
 * starts an upgrade using whatever info the helper already holds.
 */
package com.elveza.android.update;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elveza.android.util.AppContextHolder;
import com.elveza.home.bean.UpGradeVersionInfo;

public class UpDateApkService extends IntentService {
    private final String tag = this.getClass().getSimpleName();

    public UpDateApkService() {
        // Passes null as the worker thread name to IntentService.
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getStringExtra("url") != null) {

                UpGradeVersionInfo serverUpgradeInfo = buildUpgradeInfo(intent);

                if (isNewerVersion(serverUpgradeInfo)) {  // 服务器版本比本地高才更新
                    UpdateDialogHelper.getInstance().setUpgradeInfo(serverUpgradeInfo);
                    UpdateDialogHelper.getInstance().startUpgrade();
                }

            } else if (intent.getBooleanExtra("upgrade", false)) {
                UpdateDialogHelper.getInstance().startUpgrade();
            }
        }
    }


    /**
     * 组装UpgradeVersionInfo
     */
    private UpGradeVersionInfo buildUpgradeInfo(Intent intent) {
        // Missing int extras default to 0, so an absent versionCode never counts as newer.
        UpGradeVersionInfo info = new UpGradeVersionInfo();
        info.setUpGradeUrl(intent.getStringExtra("url"));
        info.setMd5(intent.getStringExtra("md5"));
        info.setSize(intent.getIntExtra("size", 0));
        info.setDetails(intent.getStringExtra("detail"));
        info.setVersionName(intent.getStringExtra("versionName"));
        info.setVersionCode(intent.getIntExtra("versionCode", 0));
        return info;
    }


    private boolean isNewerVersion(UpGradeVersionInfo upGradeVersionInfo){

        // If the package lookup fails, localVersion stays 0, so any positive server code counts as
        // newer. For example, server 120 against installed 118 returns true, and equal codes
        // return false.
        int localVersion=0;

        try {
            PackageInfo pi = AppContextHolder.getContext().getPackageManager().getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            localVersion= pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int serverVersion=0;
        if(upGradeVersionInfo!=null){
            serverVersion=upGradeVersionInfo.getVersionCode();
        }

        return serverVersion>localVersion;
    }
}
