/*
 * Outside code: a stand-in for Tencent Mars (com.tencent.mars), which no registry serves, written
 * from its callers in this project.
 */
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Tencent Mars' StnLogic, the task and long-link part. There is no native network
 * engine in this build: a long-link connect attempt reports the network as unavailable, and a
 * started task waits for that link, the answers Mars gives without a network.
 */
public class StnLogic {

    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int RESP_FAIL_HANDLE_TASK_END = -2;

    public static final int ECHECK_NEVER = 2;

    /** Connect status: no network is available. */
    private static final int NETWORK_UNAVAILABLE = 0;

    private static final Set<Integer> pendingTasks = ConcurrentHashMap.newKeySet();
    private static ICallBack callBack;
    private static String longLinkHost;
    private static int[] longLinkPorts;
    private static int shortLinkPort;
    private static int clientVersion;

    /**
     * One request the engine sends and answers.
     */
    public static class Task {
        public static final int EShort = 0x1;
        public static final int ELong = 0x2;
        public static final int EBoth = 0x3;

        private static int nextTaskId = 0;

        public int taskID;
        public int cmdID;
        public ArrayList<String> shortLinkHostList;
        public String cgi;
        public int channelSelect;
        public boolean sendOnly;
        public boolean needAuthed;
        public int priority;
        public Object userContext;

        public Task(int channelselect, int cmdid, String cgi, ArrayList<String> shortLinkHostList) {
            synchronized (Task.class) {
                this.taskID = ++nextTaskId;
            }
            this.channelSelect = channelselect;
            this.cmdID = cmdid;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    /**
     * What the engine asks of and reports to the app.
     */
    public interface ICallBack {
        boolean makesureAuthed();

        String[] onNewDns(String host);

        void onPush(int cmdid, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);
    }

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
        longLinkHost = host;
        longLinkPorts = ports;
    }

    public static void setShortlinkSvrAddr(int port) {
        shortLinkPort = port;
    }

    public static void setClientVersion(int version) {
        clientVersion = version;
    }

    /**
     * Reports the long link as unreachable: there is no network engine to connect with.
     */
    public static void makesureLongLinkConnected() {
        if (callBack != null) {
            callBack.reportConnectInfo(NETWORK_UNAVAILABLE, NETWORK_UNAVAILABLE);
        }
    }

    /**
     * Queues the task for the long link, which never comes up here, so it stays pending; as in
     * Mars, only a network-status-sensitive task (none here) ends at once for want of a network.
     */
    public static void startTask(Task task) {
        pendingTasks.add(task.taskID);
    }

    public static boolean hasTask(int taskID) {
        return pendingTasks.contains(taskID);
    }
}
