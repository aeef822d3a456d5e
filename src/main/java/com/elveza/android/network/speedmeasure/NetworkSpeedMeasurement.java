/*
 * Keeps the socket server list and related push and config values in step with a remote source,
 * through a singleton. init() runs once: a background thread records app version changes, restores
 * the default server list when an enabled gray switch carries a newer timestamp than the stored
 * one, then applies the stored list, while a separate polling thread is started. Each poll fetches
 * a checksum summary and compares its MD5 values with the local server-list INI text and a stored
 * remark checksum, fetching a file only when they differ. Applying a list hands the servers to the
 * socket manager, picks a random push server and copies "[config]" values into static config
 * holders. pause and resume stop and restart polling depending on whether the app is in the
 * foreground.
 */
package com.elveza.android.network.speedmeasure;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.data.IniData;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListParser;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.crypto.Md5Util;
import com.elveza.android.util.log.Logger;
import com.elveza.config.DkConfig;
import com.elveza.config.PushConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NetworkSpeedMeasurement {

    private static final String TAG = "NetworkSpeedMeasurement";

    /**
     * Static guard for init(). It is set before the worker thread starts, so a second call returns
     * even while the first load is still running.
     */
    private static boolean initialized = false;

    private static NetworkSpeedMeasurement instance = new NetworkSpeedMeasurement();

    /**
     * 版本号检测任务
     */
    private VersionCheckTask checkTask;

    /**
     * Latest checksum summary. It also supplies the poll interval and is overwritten on every
     * fetch, so it is null after a failed one.
     */
    private RemoteFileSum remoteFileSum;

    /**
     * 版本号检测周期，默认5分钟
     */
    private long checkInterval = 300 * 1000;

    /**
     * 标记当前轮询是否为暂停状态
     */
    private boolean paused = false;


    /**
     * Shared reader used for the checksum summary, the server list file and the remark file
     * fetches.
     */
    private ServerListReader serverListReader = new ServerListReader();

    private NetworkSpeedMeasurement() {
    }

    public static NetworkSpeedMeasurement getInstance() {
        return instance;
    }

    /**
     * stop() only clears the loop flag and does not interrupt, so an old thread ends after its
     * current sleep finishes.
     */
    public void stopCheck() {
        Logger.debug(TAG, "stopCheck CheckVersion");
        if (null != checkTask) {
            checkTask.stop();
            checkTask = null;
        }
    }

    public void startCheck() {
        boolean isRunning = checkTask != null && !checkTask.isRunning();

        Logger.debug(TAG, "startCheck CheckVersion isRunning=" + isRunning);
        if (isRunning) {
            return;
        }

        // Any earlier task is dropped before a new one is created, so checkTask refers to at most
        // one loop.
        stopCheck();

        checkTask = new VersionCheckTask();
        new Thread(checkTask).start();
    }

    /**
     * The method is synchronized together with the static flag, so two concurrent callers cannot
     * both pass the guard.
     */
    public synchronized void init() throws Exception {
        if (initialized) {
            Logger.debug(TAG, "NetworkSpeedMeasurement has initialized, just return...");
            return;
        }
        initialized = true;

        Logger.debug(TAG, "NetworkSpeedMeasurement start to initialize...");

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // 版本升级
                    int currentVersionCode = AppInfo.getVersionCode(); // 当前版本
                    // The stored value defaults to 0, so a first launch counts as a version
                    // change. For example, stored 0 and current 120 saves "<time> LV=0" and then
                    // stores 120.
                    int lastVersionCode = PreferenceUtil.getInt("KEY_LAST_VERSIONCODE", 0);
                    if (lastVersionCode != currentVersionCode) {
                        String appUiUpdateInfo = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss").format(new Date(System
                                .currentTimeMillis())) + " LV=" + lastVersionCode;
                        PreferenceUtil.putString("KEY_APP_UPDATE_INFO", appUiUpdateInfo);
                        PreferenceUtil.putInt("KEY_LAST_VERSIONCODE", currentVersionCode);
                        Logger.debug(TAG, "[update versioncode]=" + currentVersionCode + ";"
                                + appUiUpdateInfo);

                    }

                    // 如果原来的检测时间晚于灰度开关开启时间，不需要进行本次服务器列表更新
                    String appUiUpdateInfo = PreferenceUtil
                            .getString("KEY_APP_UPDATE_INFO", "");
                    // The value is 0 when never stored, so any positive gray timestamp with the
                    // switch on forces a restore. For example, local 1000 and gray 2000 restores
                    // the defaults.
                    long serverVersionTimeStampLocal = PreferenceUtil.getLong(
                            "KEY_REMOTE_SERVER_VERSION", 0L);
                    if (ServerListConfig.isGraySwitcher.get()
                            && ServerListConfig.grayServerVersionTimeStamp.get() > serverVersionTimeStampLocal) {
                        // 恢复默认的服务器列表配置
                        restoreDefaultServerList();
                        Logger.debug(TAG, "[Grey: update SERVER_VERSION] clearLocalServerFilel!!!");
                    }
                    Logger.debug(TAG, "[AppInit]LVC = " + lastVersionCode
                            + "; CVC = " + currentVersionCode
                            + "; UI = " + appUiUpdateInfo + "; ST = " + serverVersionTimeStampLocal);
                } catch (Exception ex) {
                    Logger.error(TAG, ex.toString());
                }

                // This runs even if the block above threw, because the catch only logs. After a
                // restore it therefore applies the default list.
                loadServerList();
            }
        };
        t.start();

        // Polling starts at once on its own thread and does not wait for the loading thread above.
        startCheck();

    }

    /**
     * Parses the currently stored INI. applyServerList ignores an empty result, so a bad parse
     * leaves the socket manager's list unchanged.
     */
    public void loadServerList() {
        ServerListParser slp = ServerListParser.parse(ServerListConfig.serverListIniData.get());

        applyServerList(slp.getServerList());
        applyServerConfig(slp);
    }

    /**
     * 开始测速
     */
    public void startMeasuring() {
        Logger.debug(TAG, "start measuring");

        // The stored list is applied first. The remote list is then fetched unconditionally, and
        // the checksum pass that follows fetches it again only if the MD5 still differs.
        Thread t = new Thread() {
            @Override
            public void run() {
                ServerListParser slp = ServerListParser.parse(ServerListConfig.serverListIniData.get());

                applyServerList(slp.getServerList());

                DialogUtil.showToast("已启用最新配置");

                performRemoteList();
                performRemoteFileSum();
            }
        };
        t.start();
    }

    /**
     * 恢复服务器配列表检测线程
     *
     * @param start 是否开始
     */
    public void resume(boolean start) {
        Logger.debug(TAG, "resume:" + paused + " flag:" + start);
        // Polling restarts when the caller asks for it or when an earlier pause stopped it.
        if (start || paused)
            startCheck();
    }

    /**
     * 暂停服务器配列表检测线程
     */
    public void pause() {
        // Polling stops only when the app is in the background. A pause while still in the
        // foreground leaves the loop running and paused unchanged.
        boolean isAppOnForeground = isAppForeground();
        if (!isAppOnForeground) {
            paused = true;
            stopCheck();
        }
        Logger.debug(TAG, "pause:" + paused);
    }

    /**
     * 判断程序是否在前台
     *
     * @return 程序是否在前台
     */
    private boolean isAppForeground() {
        Context context = AppContextHolder.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() != 0) {
            Logger.debug(TAG, context.getClass().getPackage().getName() + " " + tasksInfo.get(0).baseActivity.getPackageName());
            // Compares the Java package name of the context's class with the package of the top
            // task's base activity. The result is true only when the two strings are equal.
            if (context.getClass().getPackage().getName().equals(tasksInfo.get(0).baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 远程服务器列表检测任务
     */
    private class VersionCheckTask implements Runnable {
        /**
         * volatile so that stop() called from another thread is seen by the loop.
         */
        private volatile boolean running = true;

        public void stop() {
            this.running = false;
        }

        public boolean isRunning() {
            return !this.running;
        }

        @Override
        public void run() {
            // Each pass checks checksums and then sleeps for the server-given interval, or for
            // 300000 ms when the last fetch failed. An interrupt is only printed, so the flag
            // alone ends the loop.
            while (running) {
                Logger.debug(TAG, "start Runnable CheckVersion:" + Thread.currentThread().getId());
                performRemoteFileSum();
                try {
                    long sleepTime = remoteFileSum == null ? checkInterval : remoteFileSum.getCheckInterval();
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug(TAG, "exit Runnable CheckVersion:" + Thread.currentThread().getId());
        }
    }

    /**
     * 执行服务器列表更新检测
     */
    private void performRemoteList() {
        Logger.debug(TAG, "performRemoteList");
        String mRemoteServerFile = serverListReader.getRemoteServerFile();
        if (mRemoteServerFile == null) {
            Logger.error(TAG, "read server list error!!!");
        } else if (mRemoteServerFile.equals(ServerListConfig.serverListIniData.get().toString())) {
            Logger.debug(TAG, "the file from server is the same as the local one");

        } else {
            IniData iniData = null;
            ServerListParser slp = null;
            List<ServerInfo> slv02 = null;

            Logger.debug(TAG, "mRemoteServerFile:" + mRemoteServerFile);
            iniData = IniData.fromString(mRemoteServerFile);
            slp = ServerListParser.parse(iniData);
            slv02 = slp.getServerList();
            // An empty or unparsable list rejects the whole file. The stored INI, the socket list
            // and the config values all stay as they were.
            if (slv02 == null || slv02.size() == 0) {
                Logger.debug(TAG, "parse remote file error!!!");
                return;
            } else {
                Logger.debug(TAG,
                        "performRemoteList, list size:" + slv02.size());
                // 计算远程文件的md5值
                String md5Local = Md5Util.md5(mRemoteServerFile);
                Logger.debug(TAG, "md5ServerList(computed):" + md5Local);
                // The stored INI is updated before the list is applied, so the next checksum pass
                // hashes the new content and does not refetch it.
                ServerListConfig.serverListIniData.update(iniData);
                applyServerList(slv02);
                applyServerConfig(slp);
                Logger.debug(TAG, "read server list success!!!");
            }
        }
    }

    /**
     * Saves the downloaded text and its MD5 in the same private preferences. compareMd5 later
     * reads that MD5 key, so a matching remote checksum skips the download.
     */
    private void performRemotePhoneQuoteRemark() {
        Logger.debug(TAG, "performRemotePhoneQuoteRemark");
        String phoneQuoteRemarkFile = serverListReader.getRemotePhoneQuoteRemarkFile();
        if (TextUtils.isEmpty(phoneQuoteRemarkFile)) {
            Logger.error(TAG, "read phone_quote_remark error!!!");
        } else {
            String md5Local = Md5Util.md5(phoneQuoteRemarkFile);
            Logger.debug(TAG, "md5ServerList:" + md5Local);
            String configFileName = ServerListReader.PHONE_QUOTE_REMARK_FILENAME;
            // commit() writes both entries synchronously on this worker thread.
            AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putString(configFileName, phoneQuoteRemarkFile).putString("PhoneQuoteRemarkUrlEdition.xml", md5Local).commit();
            Logger.debug(TAG, "read phone_quote_remark success!!!");
        }
    }

    /**
     * 执行ini文件更新检测
     */
    private void performRemoteFileSum() {
        // The field is overwritten even with null, so after a failed fetch the poll loop falls
        // back to the default interval.
        remoteFileSum = serverListReader.getRemoteFileSum();
        if (null == remoteFileSum) {
            Logger.debug(TAG, "read file sum error");
            return;
        }

        // 服务器列表更新检测
        String serverListMd5Remote = remoteFileSum.getServerListMd5();
        // A missing or empty remote checksum skips the server-list check entirely.
        if (null != serverListMd5Remote && !serverListMd5Remote.equals("")) {
            String serverListMd5Local = null;
            try {
                // If hashing fails, the local value stays null, never equals the remote checksum,
                // and so leads to a refetch.
                serverListMd5Local = Md5Util.md5(ServerListConfig.serverListIniData.get().toString());
            } catch (Exception e) {
                Logger.logThrowable(TAG, "performRemoteFileSum serverListMd5Local", e);
            }
            /*
             * 服务器列表发生变化时才进行更新
             */
            if (serverListMd5Remote != null
                    && serverListMd5Remote.equals(serverListMd5Local)) {
                Logger.debug(TAG, "same server list md5:"
                        + serverListMd5Remote);
            } else {
                Logger.debug(TAG,
                        "perform remote server list[remote | local]=[" + serverListMd5Remote + " | "
                                + serverListMd5Local + "]");
                performRemoteList();
            }
        } else {
            Logger.debug(TAG, "no server list md5 found");
        }

        // phone_quote_remark 更新检测
        String phoneQuoteRemarkMd5Remote = remoteFileSum.getPhoneQuoteRemarkMd5();
        if (null != phoneQuoteRemarkMd5Remote && !phoneQuoteRemarkMd5Remote.equals("")) {
            // The stored MD5 key is absent on first run, so the remark file is downloaded then.
            boolean same = compareMd5(phoneQuoteRemarkMd5Remote, "PhoneQuoteRemarkUrlEdition.xml");
            // md5相同时不重新下载
            if (same) {
                Logger.debug(TAG,
                        "same phone_quote_remark md5");
            } else {
                Logger.debug(TAG, "perform remote phone_quote_remark");
                performRemotePhoneQuoteRemark();
            }
        } else {
            Logger.debug(TAG, "no phone_quote_remark md5 found");
        }
    }

    /**
     * 比较md5值是否与本地保存的一致
     */
    private boolean compareMd5(String md5Remote, String configFileName) {
        // The default is null, so a missing key never matches a remote checksum.
        String md5Local = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .getString(configFileName, null);

        Logger.debug(TAG,
                "compareMD5:\n" + md5Remote + "\n" + md5Local);

        return md5Remote.equals(md5Local);
    }

    /**
     * Replaces the stored INI with the built-in default. The list is applied later by
     * loadServerList.
     */
    private void restoreDefaultServerList() {
        IniData originDefaultIniData = ServerListConfig.serverListIniData.getOriginalDefaultConfig();
        ServerListConfig.serverListIniData.update(originDefaultIniData);
    }

    /**
     * 应用服务器列表
     *
     * @param serverInfos 服务器配置
     */
    private void applyServerList(List<ServerInfo> serverInfos) {
        // A null or empty list is ignored, so the previously applied list stays active.
        if (serverInfos == null || serverInfos.size() == 0) {
            return;
        }

        // Hands the list to the socket manager singleton, tagged with the OLD_LIST source type.
        EmSocketManager.getInstance()
                .setServerListSource(new EmSocketManager.ServerListSource(
                        EmSocketManager.ServerListSource.SourceType.OLD_LIST, serverInfos));
    }

    /**
     * 应用服务器相关的配置信息
     *
     * @param slp 服务器配置
     */
    private void applyServerConfig(ServerListParser slp) {
        if (null == slp) {
            return;
        }

        // Push candidates come from the same server list, passed through the socket manager's push
        // filter.
        List<ServerInfo> pushServers = slp.getServerList();
        pushServers = EmSocketManager.ServerFilter.filterPushServers(pushServers);

        // 随机选取一个推送服务器
        if (!CollectionUtils.isEmpty(pushServers)) {
            Random rand = new Random();
            int size = pushServers.size();
            // nextInt(size) gives 0 to size-1. With 3 push servers, each of index 0, 1 and 2 is
            // equally likely.
            int index = rand.nextInt(size);
            ServerInfo si = pushServers.get(index);

            Logger.debug(TAG, "change push host : " + si.ip + " " + " port : " + (int) si.port);
            PushConfig.HostPort hostPort = new PushConfig.HostPort(si.ip, si.port);

            PushConfig.hostAndPort.update(hostPort);
        }

        Map<String, String> configMap = slp.getSection("[config]");
        // The values are read from the "[config]" section, only when that section exists.
        if (configMap != null) {
            String codeTable = configMap.get("blacklist_codetable");
            // An empty or missing value keeps the previous code table.
            if (!TextUtils.isEmpty(codeTable)) {
                StockDataBaseHelper.BLACK_LIST_CODETABLE = codeTable;
            }

            String pushCount = configMap.get("portfolio_push_count");
            if (!TextUtils.isEmpty(pushCount)) {
                try {
                    // A non-numeric value falls back to 30. For example, "50" gives 50 and "abc"
                    // gives 30.
                    PushConfig.PORTFOLIO_PUSH_COUNT = Integer.valueOf(pushCount);
                } catch (Exception e) {
                    PushConfig.PORTFOLIO_PUSH_COUNT = 30;
                }
            }
            //有DK数据时的刷新间隔
            String dkHasRefreshDelay = configMap.get("get_dk_had_refresh_delay");
            if (!TextUtils.isEmpty(dkHasRefreshDelay)) {
                try {
                    // An unparsable value falls back to 3600.
                    DkConfig.HasDkRefreshDelay.update(Integer.parseInt(dkHasRefreshDelay));
                } catch (Exception e) {
                    DkConfig.HasDkRefreshDelay.update(3600);
                }
            }
            //无DK数据时的刷新间隔
            String dkNullRefreshDelay = configMap.get("get_dk_null_refresh_delay");
            if (!TextUtils.isEmpty(dkNullRefreshDelay)) {
                try {
                    // An unparsable value falls back to 180.
                    DkConfig.NoDkRefreshDelay.update(Integer.parseInt(dkNullRefreshDelay));
                } catch (Exception e) {
                    DkConfig.NoDkRefreshDelay.update(180);
                }
            }
        }
    }
}
