/*
 * Connects the app to the Mars IM service and queues tasks for it. init creates the singleton and
 * starts a background loop. Tasks passed to sendTask go into a queue, and the loop sends them
 * through the bound IMarsService stub. When no stub is bound and needsRebind is set, the loop
 * rebinds. When the service connects, the proxy installs its receivers and immediately attempts an
 * IM login through ImLoginManager, which in turn calls startLogin once authentication succeeds.
 * The proxy also listens for foreground changes and flushes xlog when the app goes to the
 * background.
 */
package com.elveza.mars.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elveza.mars.im.remote.ConnectListener;
import com.elveza.mars.im.remote.ConnectListener2;
import com.elveza.mars.im.remote.IMarsService;
import com.elveza.mars.im.remote.MarsTask;
import com.elveza.mars.im.service.MarsServiceNative;
import com.elveza.mars.im.task.LoginTask;
import com.elveza.threadpool.EMThread;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.ForegroundMonitor;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class MarsServiceProxy implements ServiceConnection, ConnectListener,
        ForegroundMonitor.Listener {

    /**
     * These three fields are set once by the first init call and are used by bindRemoteService.
     */
    private static Context context;
    private static String packageName;
    private static String serviceClassName;

    /**
     * Set only by init. stopConnection, startConnection and startLogin dereference it directly, so
     * init must run before any of them.
     */
    public static MarsServiceProxy instance;
    /**
     * Volatile because the binding callbacks write it and the task thread reads it.
     */
    private volatile IMarsService serviceStub = null;
    /**
     * Unbounded, so offer in sendTask always accepts the task.
     */
    private LinkedBlockingQueue<MarsTask> taskQueue = new LinkedBlockingQueue<MarsTask>();
    // Task taken from the queue but not yet sent because no stub was bound; used only by taskThread.
    private MarsTask pendingTask = null;
    private EMThread taskThread = EMThreadFactory.newThread(ThreadPriority.IMMEDIATE);

    private boolean inForeground;
    /**
     * Set after a failed bind, a disconnect or a setup exception; processTaskQueue checks it to
     * decide whether to bind again.
     */
    private volatile boolean needsRebind;

    private ConnectListener2 connectListener = new MarsImReceiver();

    private MarsServiceProxy() {
        LogUtil.debug("MarsServiceProxy", "mars_im MarsServiceProxy init");
        ImLog.debug("MarsServiceProxy", "mars_im MarsServiceProxy init");
        ForegroundMonitor.getInstance().addListener(this);
    }

    /**
     * A repeated call returns early, so only one proxy and one task thread ever exist.
     */
    public static void init(Context context) {
        if (instance != null) {
            return;
        }
        MarsServiceProxy.context = context;
        packageName = context.getPackageName();
        serviceClassName = "com.elveza.mars.im.service.MarsServiceNative";

        instance = new MarsServiceProxy();
        instance.taskThread.start(new TaskLoop(instance));
    }

    /**
     * 向 mars ipc 发送任务
     *
     * @param task mars task
     */
    public static void sendTask(MarsTask task) {
        // Before init, a task is logged as an error and dropped.
        if (instance == null) {
            LogUtil.error("MarsServiceProxy", "mars_im send inst null");
            ImLog.error("MarsServiceProxy", "mars_im send inst null");
            return;
        }
        instance.taskQueue.offer(task);
    }

    /**
     * Records whether a connection was requested through this proxy; startLogin uses it to choose
     * between logging in and connecting.
     */
    private static boolean connected;

    public static void stopConnection() {
        if (instance.serviceStub != null) {
            LogUtil.debug("MarsServiceProxy", "mars_im stopConnection");
            ImLog.debug("MarsServiceProxy", "mars_im stopConnection");
            instance.serviceStub.stopConnection();
            connected = false;
        } else {
            LogUtil.error("MarsServiceProxy", "mars_im stopConnection mServiceStub null");
            ImLog.error("MarsServiceProxy", "mars_im stopConnection mServiceStub null");
        }
        // The login block is cleared even when no stub exists, so a later login attempt is not
        // held back.
        ImLoginManager.getInstance().stopLoginBlocked();
    }


    public static void startConnection() {
        if (instance.serviceStub != null) {
            LogUtil.debug("MarsServiceProxy", "mars_im startConnection");
            ImLog.debug("MarsServiceProxy", "mars_im startConnection");
            instance.serviceStub.startConnection();
            connected = true;
        } else {
            LogUtil.debug("MarsServiceProxy", "mars_im startService");
            ImLog.debug("MarsServiceProxy", "mars_im startService");
            // With no stub, this binds instead; onServiceConnected then attempts the login itself.
            instance.bindRemoteService();
        }
    }

    public static void startLogin() {
        if (instance.serviceStub != null) {
            if (connected) {
                LogUtil.debug("MarsServiceProxy", "mars_im startLogin");
                ImLog.debug("MarsServiceProxy", "mars_im startLogin");
                instance.doImLogin();
            } else {
                LogUtil.debug("MarsServiceProxy", "mars_im startConnection");
                ImLog.debug("MarsServiceProxy", "mars_im startConnection");
                // When not yet connected, this call only starts the connection and queues no login
                // task.
                instance.serviceStub.startConnection();
                connected = true;
            }
        } else {
            LogUtil.error("MarsServiceProxy", "mars_im startLogin mServiceStub null");
            ImLog.error("MarsServiceProxy", "mars_im startLogin mServiceStub null");
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        LogUtil.debug("MarsServiceProxy", "mars_im remote mars service connected");
        ImLog.debug("MarsServiceProxy", "mars_im remote mars service connected");
        try {
            // The cast needs the returned binder to implement IMarsService itself. If it does not,
            // the exception lands in the catch below, which flags a rebind.
            serviceStub = (IMarsService) service;
            serviceStub.setReceiver(connectListener);
            serviceStub.setConnectListener(this);
            serviceStub.registerModule(1L, "account");
            // Login is attempted as soon as the stub is usable; without a token this starts
            // authentication instead.
            doImLogin();
        } catch (Exception e) {
            LogUtil.debug("MarsServiceProxy", "mars_im remote mars service exception");
            ImLog.debug("MarsServiceProxy", "mars_im remote mars service exception");
            e.printStackTrace();
            needsRebind = true;
            serviceStub = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Clearing the stub stops sending, and needsRebind makes the next loop pass bind again.
        serviceStub = null;
        needsRebind = true;
        connected = false;
        LogUtil.debug("MarsServiceProxy", "mars_im remote mars service disconnected");
        ImLog.debug("MarsServiceProxy", "mars_im remote mars service disconnected");
    }

    private void bindRemoteService() {
        LogUtil.debug("MarsServiceProxy", "mars_im try to bind remote mars service, packageName: " + packageName + ", className: " + serviceClassName);
        ImLog.debug("MarsServiceProxy", "mars_im try to bind remote mars service, packageName: " + packageName + ", className: " + serviceClassName);
        Intent intent = new Intent(context, MarsServiceNative.class);
        // Starting the service as well as binding it keeps it running as a started service
        // independent of this binding.
        context.startService(intent);
        boolean bindSucc = context.bindService(intent, instance, Context.BIND_AUTO_CREATE);
        if (bindSucc == false) {
            LogUtil.error("MarsServiceProxy", "mars_im remote mars service bind failed");
            ImLog.error("MarsServiceProxy", "mars_im remote mars service bind failed");
            // The task loop retries the bind on every pass, about every 50 ms, while the stub is
            // null.
            needsRebind = true;
        } else {
            LogUtil.debug("MarsServiceProxy", "mars_im remote mars service bind success");
            ImLog.debug("MarsServiceProxy", "mars_im remote mars service bind success");
            needsRebind = false;
            connected = true;
        }
    }

    /**
     * The loop never exits: interrupts are swallowed and it simply continues.
     */
    private static class TaskLoop implements Runnable {
        private MarsServiceProxy proxy = null;

        public TaskLoop(MarsServiceProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void run() {
            for (; ; ) {
                proxy.processTaskQueue();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }


    /**
     * One pass of the loop. With no stub it may rebind and returns. Otherwise it sends one task.
     * The outer catch swallows every exception, including an interrupt during take.
     */
    private void processTaskQueue() {
        try {
            if (serviceStub == null) {
                if (needsRebind) {
                    LogUtil.debug("MarsServiceProxy", "mars_im continueProcessTaskWrappers, restart service");
                    ImLog.debug("MarsServiceProxy", "mars_im continueProcessTaskWrappers, restart service");
                    bindRemoteService();
                }
                return;
            }

            // Blocks until a task is queued, unless a task is still held from an earlier pass.
            MarsTask task = pendingTask != null ? pendingTask : taskQueue.take();
            // Cleared before sending, so a task whose send throws is dropped rather than retried.
            pendingTask = null;
            if (task == null) {
                return;
            }
            // A local copy is needed because the stub may be cleared by a disconnect while take
            // was blocked. In that case the task is parked in pendingTask and sent on a later pass
            // after rebinding.
            IMarsService stub = serviceStub;
            if (stub == null) {
                pendingTask = task;
                return;
            }

            try {
                LogUtil.debug("MarsServiceProxy", "mars_im sending task = " + task);
                ImLog.debug("MarsServiceProxy", "mars_im sending task = " + task);
                int taskID = stub.send(task, task.getProperties());
                // The id returned by send is written back into the task's own properties under
                // "task_id".
                task.getProperties().putInt("task_id", taskID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onConnectStateChange(int status) {
        LogUtil.debug("MarsServiceProxy", "mars_im onConnectStateChange, status: " + status);
        ImLog.debug("MarsServiceProxy", "mars_im onConnectStateChange, status: " + status);
    }

    /**
     * 返回im登录状态
     *
     * @return true - 已登录；false - 未登录
     */
    public boolean isLoggedIn() {
        if (serviceStub == null) {
            LogUtil.debug("MarsServiceProxy", "mars_im isLoggedIn, mServiceStub is null");
            ImLog.debug("MarsServiceProxy", "mars_im isLoggedIn, mServiceStub is null");
            return false;
        }
        return serviceStub.isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        if (serviceStub == null) {
            LogUtil.debug("MarsServiceProxy", "mars_im setLoggedIn, mServiceStub is null");
            ImLog.debug("MarsServiceProxy", "mars_im setLoggedIn, mServiceStub is null");
            return;
        }

        serviceStub.setLoggedIn(loggedIn);
        LogUtil.debug("MarsServiceProxy", "mars_im setLoggedIn: " + loggedIn);
        ImLog.debug("MarsServiceProxy", "mars_im setLoggedIn: " + loggedIn);
    }

    /**
     * Queues an IM login task unless already logged in.
     *
     * @return true if a login task was queued
     */
    @Override
    public boolean doImLogin() {
        int pid = android.os.Process.myPid();
        LogUtil.debug("MarsServiceProxy", "mars_im do im login, pid: " + pid);
        ImLog.debug("MarsServiceProxy", "mars_im do im login, pid: " + pid);

        if (isLoggedIn()) {
            LogUtil.debug("MarsServiceProxy", "mars_im im isLoggedIn");
            ImLog.debug("MarsServiceProxy", "mars_im im isLoggedIn");
            return false;
        }

        LoginTask loginTask = ImLoginManager.getInstance().getLoginTask();
        if (loginTask != null) {
            LogUtil.debug("MarsServiceProxy", "mars_im doLogin, send login task");
            ImLog.debug("MarsServiceProxy", "mars_im doLogin, send login task");
            // The task is only queued here; the task thread performs the actual send.
            sendTask(loginTask);
            return true;
        } else {
            LogUtil.debug("MarsServiceProxy", "mars_im doLogin, get login task null");
            ImLog.debug("MarsServiceProxy", "mars_im doLogin, get login task null");
            return false;
        }
    }

    @Override
    public void onChangeToForeground() {
        inForeground = true;
        LogUtil.debug("MarsServiceProxy", "mars_im onChangeToForeground");
        ImLog.debug("MarsServiceProxy", "mars_im onChangeToForeground");
    }

    @Override
    public void onChangeToBackground() {
        inForeground = false;
        // The flush runs before the background log lines are written, so those two lines stay
        // buffered until a later flush.
        MarsLogManager.flushXlog();
        LogUtil.debug("MarsServiceProxy", "mars_im onChangeToBackground");
        ImLog.debug("MarsServiceProxy", "mars_im onChangeToBackground");
    }
}
