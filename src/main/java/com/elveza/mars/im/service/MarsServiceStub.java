/*
 * Connects the app's IM layer to the Mars networking library, serving both as the IMarsService the
 * app calls and as the AppLogic, SdtLogic and StnLogic callback that Mars calls back into.
 * startTask builds an StnLogic.Task from a Bundle and files the caller's MarsTask in a static map
 * under the task ID. Mars then calls req2Buf to encode, buf2Resp to decode and onTaskEnd to
 * finish, which drops the entry. reportConnectInfo tracks link state, clears the login flag when
 * the link is connecting or lost, and asks the connect listener to send a login task once
 * connected. Toasts run through a Handler set by setHandler and are skipped while none is set.
 */
package com.elveza.mars.im.service;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.ConnectStateEvent;
import com.elveza.mars.im.MarsImManager;
import com.elveza.mars.im.MarsLogManager;
import com.elveza.mars.im.ImLog;
import com.elveza.mars.im.api.ConnectListener;
import com.elveza.mars.im.api.MessageFilter;
import com.elveza.mars.im.api.MarsTask;
import com.elveza.mars.im.api.IMarsService;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.haitunutil.LogUtil;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarsServiceStub extends Binder implements IMarsService, AppLogic.ICallBack,
    SdtLogic.ICallBack, StnLogic.ICallBack {

    /**
     * Marked volatile so a Handler set or cleared by setHandler on one thread is seen by whichever
     * thread later calls postToHandler.
     */
    private volatile Handler handler;

    /**
     * Manufacturer and model joined by a hyphen; with osVersion it forms the DeviceInfo that Mars
     * reads through getDeviceType.
     */
    public static final String deviceName = Build.MANUFACTURER + "-" + Build.MODEL; //设备型号
    public static String osVersion = "android-" + Build.VERSION.SDK_INT; //设备操作系统版本
    /**
     * Static, so every instance shares one map, keyed by StnLogic task ID. startTask adds entries,
     * and onTaskEnd or a failed decode in buf2Resp removes them.
     */
    private static Map<Integer, MarsTask> taskWrappers = new ConcurrentHashMap(); //mars任务Map

    /**
     * Built once at construction; getDeviceType returns this same object on every call.
     */
    private AppLogic.DeviceInfo deviceInfo = new AppLogic.DeviceInfo(deviceName, osVersion); //设备信息
    private int clientVersion = AppUtil.getVersionCode(); //客户端版本
    /**
     * Its fields are written in place by setAccount, and getAccountInfo hands out this same
     * instance, so later account changes show through it.
     */
    private AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo(); //账户信息
    /**
     * Set to -1 on disconnect, 1 while connecting and 0 once connected, by the handle methods
     * below.
     */
    private int connectState = -1; //连接状态
    private final ImConfig config; //环境配置
    private MessageFilter messageFilter; //监听
    private ConnectListener connectListener; //连接监听
    /**
     * Set by setLoggedIn and cleared by handleConnecting and handleDisconnect; read by
     * makesureAuthed, isLoggedIn and isLogoned.
     */
    private boolean loggedIn; //登录标识
    private Context context;

    //构造
    public MarsServiceStub(Context context, ImConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Queues the runnable on the handler's thread. With no handler set, the work is dropped with
     * only a log line, not held for later.
     */
    private void postToHandler(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            LogUtil.info("MarsServiceStub", "mars_im service stopped do nothing");
        }
    }

    @Override
    public void registerMessageFilter(MessageFilter filter) {
        LogUtil.debug("MarsServiceStub", "mars_im registerMessageFilter, arg is null: " + (filter == null));
        ImLog.debug("MarsServiceStub", "mars_im registerMessageFilter, arg is null: " + (filter == null));
        // A null argument is ignored, so the filter registered earlier stays. A non-null one
        // replaces it, since only one filter is held.
        if (filter != null) {
            this.messageFilter = filter;
        }
    }

    @Override
    public void registerConnectListener(ConnectListener listener) {
        LogUtil.debug("MarsServiceStub", "mars_im registerConnectListener, arg is null: " + (listener == null));
        ImLog.debug("MarsServiceStub", "mars_im registerConnectListener, arg is null: " + (listener == null));
        // Same rule as the message filter: null keeps the current listener, anything else replaces
        // it.
        if (listener != null) {
            this.connectListener = listener;
        }
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean islogin) {
        this.loggedIn = islogin;
    }

    @Override
    public void onMarsConnect() {
        LogUtil.debug("MarsServiceStub", "mars_im mars connect");
        ImLog.debug("MarsServiceStub", "mars_im mars connect");
        startMars();
    }

    @Override
    public void onMarsDisconnect() {
        LogUtil.debug("MarsServiceStub", "mars_im mars disconnect");
        ImLog.debug("MarsServiceStub", "mars_im mars disconnect");
        stopMars();
    }

    @Override
    public int startTask(MarsTask task, Bundle marsTaskProperty) {
        // The task starts on the short channel with cmdID 0 and an empty cgi, and
        // fillTaskFromBundle then overwrites these from the Bundle; the ID used below is the one
        // this object carries.
        final StnLogic.Task mmTask = new StnLogic.Task(StnLogic.Task.EShort, 0, "", null);
        fillTaskFromBundle(mmTask, marsTaskProperty);
        // The wrapper is stored before StnLogic.startTask so the encode, decode and end callbacks
        // can find it under this ID. It is stored even if the start fails, and then stays until an
        // onTaskEnd arrives for that ID.
        taskWrappers.put(mmTask.taskID, task);
        LogUtil.debug("MarsServiceStub", "mars_im now start task with id " + mmTask.taskID);
        ImLog.debug("MarsServiceStub", "mars_im now start task with id " + mmTask.taskID);
        StnLogic.startTask(mmTask);
        // hasTask only picks the log message; the task ID is returned either way.
        if (StnLogic.hasTask(mmTask.taskID)) {
            LogUtil.debug("MarsServiceStub", "mars_im stn task started with id " + mmTask.taskID);
            ImLog.debug("MarsServiceStub", "mars_im stn task started with id " + mmTask.taskID);
        } else {
            LogUtil.error("MarsServiceStub", "stn task start failed with id " + mmTask.taskID);
            ImLog.error("MarsServiceStub", "stn task start failed with id " + mmTask.taskID);
        }
        return mmTask.taskID;
    }

    @Override
    public void setAccount(long uin, String userName) {
        accountInfo.uin = uin;
        accountInfo.userName = userName;
    }

    private void fillTaskFromBundle(StnLogic.Task mmTask, Bundle properties) {
        // A missing key gives null here, and that null is still added as the only short-link host.
        String host = properties.getString("host");
        String cgiPath = properties.getString("cgi_path");
        mmTask.shortLinkHostList = new ArrayList<String>();
        mmTask.shortLinkHostList.add(host);
        mmTask.cgi = cgiPath;

        // short_support defaults to false and long_support to true, so an empty Bundle gives
        // ELong. When both are false, the error is logged and the constructor's EShort stays.
        boolean supportShortLink = properties.getBoolean("short_support", false);
        boolean supportLongLink = properties.getBoolean("long_support", true);
        if (supportShortLink && supportLongLink) {
            mmTask.channelSelect = StnLogic.Task.EBoth;
        } else if (supportShortLink) {
            mmTask.channelSelect = StnLogic.Task.EShort;
        } else if (supportLongLink) {
            mmTask.channelSelect = StnLogic.Task.ELong;
        } else {
            LogUtil.error("MarsServiceStub", "mars_im invalid channel strategy");
            ImLog.error("MarsServiceStub", "mars_im invalid channel strategy");
        }

        // -1 marks an absent key, so the constructor's cmdID 0 stays both when the key is missing
        // and when -1 is passed explicitly.
        int cmdID = properties.getInt("cmd_id", -1);
        if (cmdID != -1) {
            mmTask.cmdID = cmdID;
        }

        // Same sentinel rule: an absent priority or -1 keeps the Task's default priority.
        int priority = properties.getInt("priority", -1);
        if (priority != -1) {
            mmTask.priority = priority;
        }

        // Both flags default to true when the key is absent.
        mmTask.needAuthed = properties.getBoolean("need_auth", true);
        mmTask.sendOnly = properties.getBoolean("send_only", true);
    }

    //开启mars框架
    public void startMars() {
        LogUtil.debug("MarsServiceStub", "mars_im startMars");
        ImLog.debug("MarsServiceStub", "mars_im startMars");
        // Order here: register this object for all three modules, init Mars with a main-looper
        // Handler, set the server addresses and client version, then onCreate, the foreground flag
        // and finally a request to bring up the long link.
        AppLogic.setCallBack(this);
        StnLogic.setCallBack(this);
        SdtLogic.setCallBack(this);
        Mars.init(context.getApplicationContext(), new Handler(Looper.getMainLooper()));
        StnLogic.setLonglinkSvrAddr(config.getLongLinkHost(), config.getLongLinkPort());
        // Only a port is given for the short link; each task supplies its own host through
        // shortLinkHostList.
        StnLogic.setShortlinkSvrAddr(config.getShortLinkPort());
        StnLogic.setClientVersion(config.getClientVersion());
        Mars.onCreate(true);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
    }

    //关闭mars框架
    public void stopMars() {
        LogUtil.debug("MarsServiceStub", "mars_im stopMars");
        ImLog.debug("MarsServiceStub", "mars_im stopMars");
        // Only Mars is torn down; the registered callbacks, handler, listeners and loggedIn flag
        // are left as they were.
        Mars.onDestroy();
    }

    //检查登录
    @Override
    public boolean makesureAuthed() {
        LogUtil.debug("MarsServiceStub", "mars_im makesureAuthed, isLoggedIn: " + loggedIn);
        ImLog.debug("MarsServiceStub", "mars_im makesureAuthed, isLoggedIn: " + loggedIn);
        // A login task is sent only while not logged in. This method never sets loggedIn itself
        // and returns the flag as read after the attempt, so a just-sent login still returns false
        // unless the listener updates it first.
        if (!loggedIn) {
            if (connectListener != null) {
                if (connectListener.sendLoginTask()) {
                    LogUtil.debug("MarsServiceStub", "mars_im makesureAuthed, send login task success");
                    ImLog.debug("MarsServiceStub", "mars_im makesureAuthed, send login task success");
                } else {
                    LogUtil.debug("MarsServiceStub", "mars_im makesureAuthed, send login task error");
                    ImLog.debug("MarsServiceStub", "mars_im makesureAuthed, send login task error");
                }
            } else {
                LogUtil.debug("MarsServiceStub", "mars_im makesureAuthed, connect listener null");
                ImLog.debug("MarsServiceStub", "mars_im makesureAuthed, connect listener null");
            }
        }
        return loggedIn;
    }

    //接受push消息
    @Override
    public void onPush(int cmdId, byte[] data) {
        LogUtil.debug("MarsServiceStub", "mars_im onPush, cmdId:" + cmdId);
        ImLog.debug("MarsServiceStub", "mars_im onPush, cmdId:" + cmdId);
        // Exceptions from the filter are caught and logged, so a failing handler does not
        // propagate out of this push callback.
        if (messageFilter != null) {
            try {
                messageFilter.onReceive(cmdId, data);
                LogUtil.debug("MarsServiceStub", "mars_im onPush, call message filter onReceive");
                ImLog.debug("MarsServiceStub", "mars_im onPush, call message filter onReceive");
            } catch (Exception e) {
                LogUtil.debug("MarsServiceStub", "mars_im onPush exception: " + e.getMessage());
                ImLog.debug("MarsServiceStub", "mars_im onPush exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtil.debug("MarsServiceStub", "mars_im onPush, message filter null");
            ImLog.debug("MarsServiceStub", "mars_im onPush, message filter null");
        }
    }

    //流量统计回调
    @Override
    public void trafficData(int send, int recv) {
        LogUtil.debug("MarsServiceStub", "mars_im trafficData send:" + send + ", recv:" + recv);
        ImLog.debug("MarsServiceStub", "mars_im trafficData send:" + send + ", recv:" + recv);
    }

    //长连回调
    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        LogUtil.debug("MarsServiceStub", "mars_im reportConnectInfo status:" + status + ", longlinkstatus:" + longlinkstatus);
        ImLog.debug("MarsServiceStub", "mars_im reportConnectInfo status:" + status + ", longlinkstatus:" + longlinkstatus);
        // The listener gets the raw status before the local state handling below.
        if (connectListener != null) {
            connectListener.onConnectStatusChanged(status);
        } else {
            LogUtil.debug("MarsServiceStub", "mars_im reportConnectInfo, mConnectListener is null");
            ImLog.debug("MarsServiceStub", "mars_im reportConnectInfo, mConnectListener is null");
        }
        // Status 3 is treated as connecting and 4 as connected, and every other value, for example
        // 5 or 0, as disconnected.
        switch (status) {
            case 3:
                handleConnecting();
                break;
            case 4:
                handleConnected();
                break;
            default:
                handleDisconnect();
                break;
        }
    }

    //连接成功
    private void handleConnected() {
        LogUtil.debug("MarsServiceStub", "mars_im onConnected");
        ImLog.debug("MarsServiceStub", "mars_im onConnected");
        // Connected is stored as 0, and EventBus subscribers receive a ConnectStateEvent with code
        // 101.
        connectState = 0;
        EventBus.getDefault().post(new ConnectStateEvent(101, ""));

        if (MarsLogManager.isDebug()) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("mars socket已连接");
                }
            });
        }

        // A login is sent on every connected report while loggedIn is false. A failed send is only
        // logged here; a later connected report or makesureAuthed tries again.
        if (!loggedIn) {
            if (connectListener != null) {
                if (connectListener.sendLoginTask()) {
                    LogUtil.debug("MarsServiceStub", "mars_im reportConnectInfo, send login task success");
                    ImLog.debug("MarsServiceStub", "mars_im reportConnectInfo, send login task success");
                } else {
                    LogUtil.debug("MarsServiceStub", "mars_im reportConnectInfo, send login task error");
                    ImLog.debug("MarsServiceStub", "mars_im reportConnectInfo, send login task error");
                }
            } else {
                LogUtil.debug("MarsServiceStub", "mars_im reportConnectInfo, connect listener null");
                ImLog.debug("MarsServiceStub", "mars_im reportConnectInfo, connect listener null");
            }
        }
    }

    //连接中
    private void handleConnecting() {
        LogUtil.debug("MarsServiceStub", "mars_im onConnecting");
        ImLog.debug("MarsServiceStub", "mars_im onConnecting");
        // Clearing loggedIn here makes the next connected report send a fresh login task.
        // Subscribers receive code 100.
        connectState = 1;
        loggedIn = false;
        EventBus.getDefault().post(new ConnectStateEvent(100, ""));

        // The network-unstable toast is posted only when MarsImManager allows it, and only if a
        // handler is set.
        if (MarsImManager.shouldShowNetworkToast()) {
            LogUtil.debug("MarsServiceStub", "mars_im showNetworkToast");
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("网络不稳定");
                }
            });
        }
    }

    //断开连接
    private void handleDisconnect() {
        LogUtil.debug("MarsServiceStub", "mars_im onDisconnect");
        ImLog.debug("MarsServiceStub", "mars_im onDisconnect");
        // Back to the initial -1 with loggedIn cleared. Unlike the other two states, no EventBus
        // event is posted here.
        connectState = -1;
        loggedIn = false;
        if (MarsLogManager.isDebug()) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("mars socket连接断开");
                }
            });
        }
    }

    //返回长链鉴权数据
    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf,
                                              ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        // Returns ECHECK_NEVER and writes nothing to the buffers, so no identify request is built
        // for the long link.
        return StnLogic.ECHECK_NEVER;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer) {
        //no use
        return false;
    }

    //域名解析
    @Override
    public String[] onNewDns(String host) {
        //no use
        return null;
    }

    //同步消息
    @Override
    public void requestDoSync() {
        //no use
    }

    //网络检查
    @Override
    public String[] requestNetCheckShortLinkHosts() {
        //no use
        return new String[0];
    }

    //是否登录
    @Override
    public boolean isLogoned() {
        // Gives Mars the same flag that isLoggedIn returns to the app.
        return loggedIn;
    }

    @Override
    public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
        // remove, not get, because this is the final callback for a task. A missing wrapper, for
        // instance one already dropped by a failed buf2Resp, is only logged. 0 is returned in
        // every case.
        MarsTask task = taskWrappers.remove(taskID);
        if (task == null) {
            LogUtil.warn("MarsServiceStub", "mars_im stn task onTaskEnd callback may fail, null wrapper, taskID=" + taskID);
            ImLog.warn("MarsServiceStub", "mars_im stn task onTaskEnd callback may fail, null wrapper, taskID=" + taskID);
        } else {
            task.onTaskEnd(errType, errCode);
        }
        return 0;
    }

    @Override
    public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer,
                           int[] errCode, int channelSelect) {
        // get, not remove: the entry must survive for buf2Resp and onTaskEnd. Returning false
        // reports the encode failure back to Mars.
        MarsTask taskWrapper = taskWrappers.get(taskID);
        if (taskWrapper == null) {
            LogUtil.error("MarsServiceStub", "mars_im invalid req2Buf for task, taskID=" + taskID);
            ImLog.error("MarsServiceStub", "mars_im invalid req2Buf for task, taskID=" + taskID);
            return false;
        }

        try {
            // ByteArrayOutputStream.write(byte[]) is declared to throw IOException, which is why
            // the catch below exists.
            reqBuffer.write(taskWrapper.encodeRequest());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error("MarsServiceStub", "mars_im task wrapper req2buf failed for short, check your encode process");
            ImLog.error("MarsServiceStub", "mars_im task wrapper req2buf failed for short, check your encode process");
            return false;
        }
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode,
                        int channelSelect) {
        // decodeResponse's result is passed straight back to Mars as the response code.
        MarsTask taskWrapper = taskWrappers.get(taskID);
        if (taskWrapper == null) {
            LogUtil.error("MarsServiceStub", "mars_im buf2Resp: wrapper not found for stn task, taskID=" + taskID);
            ImLog.error("MarsServiceStub", "mars_im buf2Resp: wrapper not found for stn task, taskID=" + taskID);
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }

        // On any exception the entry is removed and RESP_FAIL_HANDLE_TASK_END is returned, so a
        // later onTaskEnd for this ID finds no wrapper and only warns.
        try {
            return taskWrapper.decodeResponse(respBuffer);
        } catch (Exception e) {
            LogUtil.error("MarsServiceStub", "mars_im remote wrapper disconnected, clean this context, taskID=" + taskID);
            ImLog.error("MarsServiceStub", "mars_im remote wrapper disconnected, clean this context, taskID=" + taskID);
            taskWrappers.remove(taskID);
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
    }

    @Override
    public void reportTaskProfile(String string) {
        LogUtil.debug("MarsServiceStub", "mars_im reportTaskProfile: " + string);
        ImLog.debug("MarsServiceStub", "mars_im reportTaskProfile: " + string);
    }

    @Override
    public void reportSignalDetectResults(String string) {
        LogUtil.debug("MarsServiceStub", "mars_im reportSignalDetectResults: " + string);
        ImLog.debug("MarsServiceStub", "mars_im reportSignalDetectResults: " + string);
    }

    @Override
    public String getAppFilePath() {
        // Returns null when there is no context or when anything below throws; otherwise it
        // returns the path of the app's internal files directory.
        if (null == context) {
            return null;
        }

        try {
            File f = context.getFilesDir();

            if (!f.exists()) {
                f.createNewFile();
            }

            return f.toString();
        } catch (Exception e) {
            LogUtil.error("MarsServiceStub", e.getMessage());
            ImLog.error("MarsServiceStub", e.getMessage());
        }
        return null;
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        // The same instance on every call, filled in by setAccount.
        return accountInfo;
    }

    @Override
    public int getClientVersion() {
        // Read from AppUtil when the stub is built, not taken from config.
        return clientVersion;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        // The DeviceInfo built at construction from deviceName and osVersion.
        return deviceInfo;
    }
}
