/*
 * Keeps a per-user cache of the permission reply that the server returns to a 5065 request, and
 * uses it both to answer permission queries and to decide which requests go out on a server
 * connection. sendPermissionRequest builds a request from the cached reply and sends a 5065, a
 * 5084 or both. Each reply, or a pushed 5065, passes through parseResponse5065 and
 * handlePermissionResponse, which save or clear the cache, broadcast failure codes, and restart or
 * validate connections. The cache lives in memory and in preferences under a key built from user
 * id and app version, and every access to it is synchronized on the class. A failure broadcast
 * with code 2 becomes a duplicate-login dialog, deferred while setBusy(true) is in effect, and
 * activatePermission2 opens a five-second window that forces requests and fee-server use.
 */
package com.elveza.android.sdk.net.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.data.DataBundle;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.sdk.net.socket.helper.SocketJobHelper;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.filter.ServerChecker;
import com.elveza.android.sdk.net.socket.protocol.NatureUtil;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.extra.value.ExtraValue;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5065.Protocol5065;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.LoginResult;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionForRequest;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5084.Protocol5084;
import com.elveza.android.sdk.net.socket.protocol.p5085.Protocol5085;
import com.elveza.android.sdk.net.socket.protocol.p5203.Protocol5203;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.ServerConnection;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.TelephonyUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.LocalPermissionTestModeConfig;
import com.elveza.config.TestConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so all callers share one cache, one busy flag and one account helper.
 */
public class PermissionManager2 {
    //为true时，收到被踢事件先不弹框，只做标记
    private static boolean isBusy = false;
    //忙碌期间收到被踢事件
    private static boolean kickoffPending = false;

    /**
     * Registered in the static block for the local action "ACTION_LEVEL_2_PERMISSION_FAILED",
     * which handlePermissionResponse sends, so each failure code it handles comes back through
     * this receiver.
     */
    private static BroadcastReceiver permissionFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onPermissionFailedBroadcast(intent);
        }
    };

    /**
     * Set by reflection in the static block and used for the user id, account name, login state
     * and session token. If that load fails it stays null, and any method that reaches it throws
     * NullPointerException.
     */
    private static AccountHelper accountHelper;

    /**
     * Used by handlePushedP5065 to parse pushed 5065 packets, which arrive as a raw header and
     * body rather than through a socket job.
     */
    public static final Protocol5065 protocol5065 = new Protocol5065();
    public static final Nature nature5065 = NatureUtil.getNature(new Protocol5065());
    public static final Nature nature5203 = NatureUtil.getNature(new Protocol5203());

    /**
     * In-memory copy of the preference-backed cache; null means not loaded yet or cleared. Only
     * the three synchronized cache methods read or write it.
     */
    private static Response5065 cachedResponse;

    static {
        // Runs once at class load, so the receiver is registered before any method here can send
        // the failure broadcast, and it stays registered for the life of the process. The
        // reflective lookup then sets accountHelper, on which the cache keys and login checks
        // depend.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LEVEL_2_PERMISSION_FAILED");
        LocalBroadcastUtil.registerReceiver(AppContextHolder.getContext(), permissionFailedReceiver, filter);

        isBusy = false;
        kickoffPending = false;

        try {
            accountHelper = (AccountHelper) Class.forName("com.elveza.account.a").newInstance();
        } catch (Exception e) {
            Logger.exception("EmPermissionManager", "AccountManagerHelper error:" + e.getMessage(), e);
        }
    }

    /**
     * Acts only on code 2 of the failure action, and only when the app is in the foreground. For
     * code 2 in the background, handlePermissionResponse has already cleared the cache if it also
     * judged the app to be in the background.
     */
    private static void onPermissionFailedBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("ACTION_LEVEL_2_PERMISSION_FAILED".equals(action)) {
            //2被挤掉线; 只有app在前台时才提示
            byte byteExtra = intent.getByteExtra("ACTION_KEY_LEVEL_2_PERMISSION_EXTRA", (byte) -1);
            // A missing extra reads as -1 and, like every value other than 2, falls through with
            // no effect.
            if (byteExtra == 2) {
                boolean inForeground = AppInfo.isAppInForeground(AppContextHolder.getContext());
                if (inForeground) {
                    // While busy only the flag is set and nothing here shows the dialog later, so
                    // whoever ends the busy state must check isKickoffPending and call
                    // showDuplicateLoginDialog.
                    if (isBusy) {
                        kickoffPending = true;
                    } else {
                        showDuplicateLoginDialog();
                    }
                }
            }
        }
    }

    /**
     * Clears the pending flag before showing, so a deferred kick-off is shown once per flag. The
     * listener passed here returns to the home screen and then dismisses the dialog.
     */
    public static void showDuplicateLoginDialog() {
        kickoffPending = false;
        DialogUtil.showDialog("",
                "您的账号已在其他设备登录，根据交易所规定L2行情同时只能在一台设备上查看，" +
                        "即将为您切换为Level-1行情，您可以在【我】-【切换Level-2行情】进行切换",
                "", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startHomeActivity();
                        dialog.dismiss();
                    }
                }, null);
    }

    /**
     * The target activity is named by string, so this class has no compile-time reference to it.
     * NEW_TASK lets the start work when the held context is not an Activity, and an empty invoke
     * URL is passed as an extra.
     */
    private static void startHomeActivity() {
        Context context = AppContextHolder.getContext();
        final Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.berlin.activity.HomeActivity");
        intent.putExtra("CONTEXT_KEY_INVOKE_URL", "");
        // 回到已有的首页并清除其上的页面
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only sets the flag; turning busy off does not show a pending dialog by itself.
     */
    public static void setBusy(boolean busy) {
        isBusy = busy;
    }

    public static boolean isKickoffPending() {
        return kickoffPending;
    }

    /**
     * The login check comes first, so test mode never grants anything to a logged-out user.
     * Otherwise the cached reply needs result code 0 and an HS value in 1..4. For example, HS 3
     * with result 0 passes, while HS 3 with result 2, HS 0, or no cache at all fails.
     */
    public static boolean hasHSPermission() {
        if (!isLoggedIn()) {
            return false;
        }

        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            return true;
        }

        Response5065 cacheObj = getPermissionCache();
        return cacheObj != null && cacheObj.resultCode == 0
                && cacheObj.userHSPermission >= 1
                && cacheObj.userHSPermission <= 4;
    }

    /**
     * Same login, test-mode and result-code gates as hasHSPermission, but only an HS value of
     * exactly 3 counts.
     */
    public static boolean hasHSPermissionType3() {
        if (!isLoggedIn()) {
            return false;
        }

        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            return true;
        }

        Response5065 cacheObj = getPermissionCache();
        return cacheObj != null && cacheObj.resultCode == 0
                && cacheObj.userHSPermission == 3;
    }

    /**
     * Same gates again, with only an HS value of exactly 4 counting.
     */
    public static boolean hasHSPermissionType4() {
        if (!isLoggedIn()) {
            return false;
        }

        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            return true;
        }

        Response5065 cacheObj = getPermissionCache();
        return cacheObj != null && cacheObj.resultCode == 0
                && cacheObj.userHSPermission == 4;
    }

    /**
     * A cached HK value of 1 is enough. Otherwise the answer falls back to the land-IP flag stored
     * from the last 5084 reply, so it can be true with no cache at all.
     */
    public static boolean hasHKOrLandIPPermission() {
        if (!isLoggedIn()) {
            return false;
        }

        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            return true;
        }

        Response5065 obj5065 = getPermissionCache();
        if (obj5065 != null && obj5065.userHKPermission == 1) {
            return true;
        }

        return isLandIP();
    }

    /**
     * The value is written by the 5084 success callback in this class. The default -1 (no reply
     * yet) and 0 both read as false.
     */
    public static boolean isLandIP() {
        int lastIsLandIP = PreferenceUtil.getInt("P5084_KEY_IS_LAND_IP", -1);
        Logger.debug("EmPermissionManager", "lastIsLandIP() = " + lastIsLandIP);
        return lastIsLandIP == 1;
    }

    private static String getPermissionCacheKey() {
        // Because the user id and version code are both in the key, each user and each app version
        // has its own entry, and an entry stored under an older version code is not read. For
        // example, user "u1" on version code 250 uses "CACHE_KEY_LEVEL_2_PERMISSION|u1|250".
        return "CACHE_KEY_LEVEL_2_PERMISSION|" + accountHelper.getUserId()
                + "|" + AppInfo.getVersionCode();
    }

    private static boolean isLoggedIn() {
        return accountHelper.isLoggedIn();
    }

    private static String getActivateTimestampKey() {
        // Unlike the cache key, this key has no version code, so the activation window is tied to
        // the user alone.
        return "CACHE_KEY_LEVEL_2_ACTIVATE_PERMISSION_TIMESTAMP|" + accountHelper.getUserId();
    }

    /**
     * Joins the fields with "$$": session token, device id, an optional segment, then package name
     * and version name. The optional segment appears only when the test flag is on and holds "0"
     * for a free server or "1" otherwise, followed by MCC/MNC. With the flag off, token T, device
     * D, package P and version V give "T$$D$$P$$V"; with it on and a free server the result is
     * "T$$D$$0<mccmnc>$$P$$V".
     */
    public static String buildRequestToken() {
        String sessionToken = accountHelper.getSessionToken();
        String appPackageName = AppContextHolder.getContext().getPackageName();
        String versionName = AppInfo.getVersionName();

        String appClienInfo = "";
        if (TestConfig.addMCC_MNC_To5065.get()) {
            String strFeeServer = "";
            if (EmSocketManager.isFreeServer()) {
                strFeeServer = "0";
            } else {
                strFeeServer = "1";
            }
            appClienInfo = "$$" + strFeeServer + TelephonyUtil.getMccMnc(AppContextHolder.getContext());
        }

        String requestToken = sessionToken + "$$"
                + DeviceInfo.getDeviceId(AppContextHolder.getContext())
                + appClienInfo
                + "$$" + appPackageName + "$$" + versionName;

        return requestToken;
    }

    /**
     * Uses the same pieces but adds the account name and always includes the free/fee digit with
     * MCC/MNC: token$$account$$digit+MCC/MNC$$device$$package$$version.
     */
    public static String buildPermissionRequestInfo() {
        String sessionToken = accountHelper.getSessionToken();
        String account = accountHelper.getAccountName();
        String appPackageName = AppContextHolder.getContext().getPackageName();
        String versionName = AppInfo.getVersionName();

        String strFeeServer = "";
        if (EmSocketManager.isFreeServer()) {
            strFeeServer = "0";
        } else {
            strFeeServer = "1";
        }

        String appClienInfo = strFeeServer + TelephonyUtil.getMccMnc(AppContextHolder.getContext());

        String requestToken = sessionToken + "$$"
                + account + "$$"
                + appClienInfo + "$$"
                + DeviceInfo.getDeviceId(AppContextHolder.getContext())
                + "$$" + appPackageName + "$$" + versionName;

        return requestToken;
    }

    /**
     * Returns the memory copy once it is set, without rereading preferences, until
     * clearPermissionCache resets it or savePermissionCache replaces it. A missing or empty stored
     * entry gives null and leaves the memory copy unset. A JSON parse failure is logged and also
     * gives null, so the next call tries the stored entry again.
     */
    private synchronized static Response5065 getPermissionCache() {
        if (cachedResponse != null) {
            return cachedResponse;
        }

        String permissionCacheKey = getPermissionCacheKey();
        String permissionCache = PreferenceUtil.getString(permissionCacheKey, null);
        if (TextUtils.isEmpty(permissionCache)) {
            return null;
        }

        try {
            cachedResponse = JsonUtil.fromJson(permissionCache, Response5065.class);
            return cachedResponse;
        } catch (Exception e) {
            Logger.exception("EmPermissionManager", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Mutates the reply by stamping the current time, stores it as JSON under the user's key, then
     * replaces the memory copy and posts a PermissionChangedEvent. A null reply is ignored. If
     * serialisation or storage throws, the memory copy keeps its old value and no event is posted.
     */
    private synchronized static void savePermissionCache(Response5065 response) {
        if (response == null) {
            return;
        }

        try {
            response.timestamp = System.currentTimeMillis();
            String permissionCache = JsonUtil.toJson(response);
            String permissionCacheKey = getPermissionCacheKey();
            PreferenceUtil.putString(permissionCacheKey, permissionCache);

            cachedResponse = response;

            EventBus.getDefault().post(new PermissionChangedEvent());
        } catch (Exception e) {
            Logger.exception("EmPermissionManager", e.getMessage(), e);
        }
    }

    /**
     * Removes the stored entry before dropping the memory copy, so the next getPermissionCache
     * finds nothing in preferences either. If the removal throws, the memory copy is left as it
     * was.
     */
    private synchronized static void clearPermissionCache() {
        try {
            Logger.debug("EmPermissionManager", "clearPermissionCacheObject()");
            String permissionCacheKey = getPermissionCacheKey();
            PreferenceUtil.remove(permissionCacheKey);
            cachedResponse = null;
        } catch (Exception e) {
            Logger.exception("EmPermissionManager", e.getMessage(), e);
        }
    }

    public static long getRequestId() {
        // The base is an int, but adding the long literal makes the sum a long, so it cannot
        // overflow. Package "com.elveza.android.tokyo" at version code 250 gives 200000000 +
        // 2000000000 + 250 = 2200000250, which is above Integer.MAX_VALUE.
        return getServerIdBase() + 2000000000L + AppInfo.getVersionCode();
    }

    // 按包名区分请求ID的基数
    private static int getServerIdBase() {
        // Any package not listed below falls back to the same base as "com.elveza.android.berlin".
        String appPackageName = AppContextHolder.getContext().getPackageName();
        if (appPackageName.equals("com.elveza.android.berlin")) {
            return 100000000;
        }
        if (appPackageName.equals("com.elveza.gpad.mocha")) {
            return 600000000;
        }
        if (appPackageName.equals("com.elveza.android.gubaproj")) {
            return 300000000;
        }
        if (appPackageName.equals("com.elveza.android.tokyo")) {
            return 200000000;
        }

        return 100000000;
    }

    /**
     * Stores now plus 5000 ms when activating and 0 otherwise. Preference errors are only logged,
     * which leaves any earlier value in place.
     */
    private static void setActivateTimestamp(boolean needActivatePermission) {
        try {
            String timestampKey = getActivateTimestampKey();
            if (needActivatePermission) {
                long timestamp = System.currentTimeMillis() + 5000;
                PreferenceUtil.putLong(timestampKey, timestamp);
            } else {
                PreferenceUtil.putLong(timestampKey, 0L);
            }
        } catch (Exception e) {
            Logger.exception("EmPermissionManager", e.getMessage(), e);
        }
    }

    /**
     * True only while 0 < stored - now <= 5000, that is, during the five seconds after
     * setActivateTimestamp(true). A store at t = 10000 writes 15000: at t = 12000 the gap of 3000
     * is inside the window, and at t = 15000 the gap of 0 closes it. A stored 0 always gives a
     * negative gap, and a stored time more than 5000 ms ahead, for example after the clock moves
     * back, also reads false.
     */
    private static boolean isNeedActivatePermission() {
        String timestampKey = getActivateTimestampKey();
        long timestamp = PreferenceUtil.getLong(timestampKey, 0L);

        long delayMillis = timestamp - System.currentTimeMillis();
        return delayMillis > 0 && delayMillis <= 5000;
    }

    /**
     * Clearing happens before the restart, so any request built afterwards sees no cache, which
     * buildPermissionRequest treats as a reason to send.
     */
    public static void reLogin2() {
        Logger.debug("EmPermissionManager", "reLogin()");
        clearPermissionCache();
        restartConnection2();
    }

    /**
     * Runs the same Runnable twice, at 3000 ms and at 6000 ms after the call. The retried field
     * belongs to that one anonymous instance, so the second run does not schedule a third. Each
     * run reopens the five-second activation window, restarts the LINUX connection and refreshes
     * socket jobs, so requests built in the window use type 2.
     */
    public static void activatePermission2() {
        Logger.debug("EmPermissionManager", "activatePermission() delayed 3000ms");

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            boolean retried = false;

            @Override
            public void run() {
                Logger.debug("EmPermissionManager", "activatePermission now:" + (retried ? "retry!" : "first!"));
                setActivateTimestamp(true);
                restartConnection2();
                SocketJobHelper.refresh();
                if (!retried) {
                    retried = true;
                    handler.postDelayed(this, 3000);
                }
            }
        }, 3000);
    }

    /**
     * Restarts LINUX connections only; disconnect is the path that restarts every server type.
     */
    public static void restartConnection2() {
        Logger.debug("EmPermissionManager", "restartConnection()");
        EmSocketManager.getInstance().restartConnections(new Nature.ServerType[]{Nature.ServerType.LINUX});
    }

    /**
     * The checks run in a fixed order. A logged-out user gets false before the cache is read. A
     * missing cache gives true, and a usable reply (result 0, HS 1..4) gives true. Otherwise only
     * an open activation window gives true: a cached reply with HS 0 and result 0 gives false
     * unless activatePermission2 ran within the last five seconds.
     */
    public static boolean needUseFeeServer2() {
        if (!isLoggedIn()) {
            Logger.debug("EmPermissionManager", "needUseFeeServer(): not login");
            return false;
        }

        Response5065 cacheObj = getPermissionCache();
        Logger.debug("EmPermissionManager", "needUseFeeServer(): PermissionCacheObject()" + cacheObj);
        if (cacheObj == null) {
            return true;
        }

        boolean hasAvailableHSPermission = cacheObj.resultCode == 0
                && cacheObj.userHSPermission >= 1
                && cacheObj.userHSPermission <= 4;

        if (hasAvailableHSPermission) {
            return true;
        }

        boolean needActivatePermission = isNeedActivatePermission();
        if (needActivatePermission) {
            Logger.debug("EmPermissionManager", "getNeedActivatePermission(): true");
            return true;
        }

        return false;
    }

    /**
     * Public entry point; it never forces a send, so a 5065 goes out only when
     * buildPermissionRequest finds a reason.
     */
    public static void sendPermissionRequest(ServerConnection guard) {
        sendPermissionRequestIfNeeded(guard, false);
    }

    /**
     * A fee connection always gets a 5065, because the fee flag alone makes buildPermissionRequest
     * return a request, and then no 5084 follows. A free connection always gets a 5084, either
     * after a 5065 or on its own when no request was needed. The fee flag is also handed to the
     * reply handler, which restarts connections on a failure code only for a fee server.
     */
    private static void sendPermissionRequestIfNeeded(final ServerConnection guard, boolean forceSend) {
        //由当前连接判断是否是收费服务器
        boolean isFeeServerChosen = guard.getServer().isCharged();
        Logger.debug("EmPermissionManager", "sendPermissionRequestIfNeeded isFeeServerChosen=" + isFeeServerChosen);

        Response5065 cacheObj = getPermissionCache();
        PermissionRequest request = buildPermissionRequest("", isFeeServerChosen, cacheObj, forceSend);
        if (request != null) {
            //发5065并标记是否是收费服务器
            sendP5065Request(request, isFeeServerChosen);
            Logger.debug("EmPermissionManager", "[send]sendPermissionRequestIfNeeded: request=" + request + " --> cache=" + cacheObj);
            if (!isFeeServerChosen) {//给免费服务器,还要发一个5084
                Logger.debug("EmPermissionManager", "[force send P5084]sendPermissionRequestIfNeeded --> for free server!");
                sendP5084Request(guard);
            }
        } else {
            Logger.debug("EmPermissionManager", "[not send]sendPermissionRequestIfNeeded --> cache=" + cacheObj);
            sendP5084Request(guard);
        }
    }

    /**
     * The token starts with the account name (empty when null) and has no session token:
     * account$$digit+MCC/MNC$$device$$package$$version. The free/fee digit comes from
     * EmSocketManager.isFreeServer, not from the guard connection.
     */
    private static void sendP5084Request(final ServerConnection guard) {
        Logger.debug("EmPermissionManager", "now send P5084");

        DataBundle requestBundle = new DataBundle();
        SocketField[] result = new SocketField[]{
                Protocol5084.CLIENT_IP,
                Protocol5084.SERVER_IP,
                Protocol5084.IS_LAND_IP,
        };
        long requestId = getRequestId();
        String account = accountHelper.getAccountName();
        String strFeeServer = "";
        if (EmSocketManager.isFreeServer()) {
            strFeeServer = "0";
        } else {
            strFeeServer = "1";
        }

        String appClienInfo = "$$" + strFeeServer + TelephonyUtil.getMccMnc(AppContextHolder.getContext());
        String appPackageName = AppContextHolder.getContext().getPackageName();
        String versionName = AppInfo.getVersionName();
        String requestToken = (account == null ? "" : account)
                + appClienInfo + "$$"
                + DeviceInfo.getDeviceId(AppContextHolder.getContext())
                + "$$" + appPackageName + "$$" + versionName;
        requestBundle.put(Protocol5084.RESULT_FIELDS, result);
        requestBundle.put(Protocol5084.TOKEN, requestToken);
        requestBundle.put(Protocol5084.REQUEST_ID, requestId);
        SocketJobBuilder.create(new Protocol5084(), "")
                .request(requestBundle)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle resultBundle = job.getResponse();
                        byte[] clientIP = resultBundle.get(Protocol5084.CLIENT_IP);
                        byte[] serverIP = resultBundle.get(Protocol5084.SERVER_IP);
                        short isLandIP = resultBundle.get(Protocol5084.IS_LAND_IP);
                        String message = "[P5084] clientIP=" + EmSocketManager.formatIp(clientIP)
                                + ", serverIP=" + EmSocketManager.formatIp(serverIP)
                                + "" + isLandIP;
                        EmSocketManager.connectionLog.append(message);
                        Logger.debug("EmPermissionManager", "[P5084] returned!" + message);
                        //收到5084应答
                        int lastIsLandIP = PreferenceUtil.getInt("P5084_KEY_IS_LAND_IP", -1);
                        PreferenceUtil.putInt("P5084_KEY_IS_LAND_IP", isLandIP);

                        String log = "[P5084] lastIsLandIP=" + lastIsLandIP
                                + "" + isLandIP
                                + ((lastIsLandIP != isLandIP) ? "[need send 5065]" : "[need not send 5065]");
                        Logger.debug("EmPermissionManager", log);
                        EmSocketManager.connectionLog.append(log);
                        // A change forces a 5065 through sendPermissionRequestIfNeeded with
                        // forceSend true. On a free connection that call sends another 5084, and
                        // the chain stops once a reply matches the stored flag.
                        if (lastIsLandIP != isLandIP) {
                            sendPermissionRequestIfNeeded(guard, true);
                        }
                    }
                }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
                Logger.debug("EmPermissionManager", "[P5084]failed! " + job.getResponse());
            }
        }).build().start();
    }

    // 向收费服务器发送P5085
    public static void sendP5085Request(final ServerInfo guard) {
        // Builds the same token and result fields as sendP5084Request, but the success callback
        // only logs. It never writes the stored land-IP flag and never triggers a 5065; it only
        // reads the flag into the log line.
        Logger.debug("EmPermissionManager", "now send P5085 to fee server");

        DataBundle requestBundle = new DataBundle();
        SocketField[] result = new SocketField[]{
                Protocol5085.CLIENT_IP,
                Protocol5085.SERVER_IP,
                Protocol5085.IS_LAND_IP,
        };
        long requestId = getRequestId();
        String account = accountHelper.getAccountName();
        String strFeeServer = "";
        if (EmSocketManager.isFreeServer()) {
            strFeeServer = "0";
        } else {
            strFeeServer = "1";
        }

        String appClienInfo = "$$" + strFeeServer + TelephonyUtil.getMccMnc(AppContextHolder.getContext());
        String appPackageName = AppContextHolder.getContext().getPackageName();
        String versionName = AppInfo.getVersionName();
        String requestToken = (account == null ? "" : account)
                + appClienInfo + "$$"
                + DeviceInfo.getDeviceId(AppContextHolder.getContext())
                + "$$" + appPackageName + "$$" + versionName;
        requestBundle.put(Protocol5085.RESULT_FIELDS, result);
        requestBundle.put(Protocol5085.TOKEN, requestToken);
        requestBundle.put(Protocol5085.REQUEST_ID, requestId);
        SocketJobBuilder.create(new Protocol5085(), "")
                .request(requestBundle)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle resultBundle = job.getResponse();
                        byte[] clientIP = resultBundle.get(Protocol5085.CLIENT_IP);
                        byte[] serverIP = resultBundle.get(Protocol5085.SERVER_IP);
                        short isLandIP = resultBundle.get(Protocol5085.IS_LAND_IP);
                        String message = "[P5085] lastIsLandIP=" + PreferenceUtil.getInt("P5084_KEY_IS_LAND_IP", -1)
                                + ", clientIP=" + EmSocketManager.formatIp(clientIP)
                                + ", serverIP=" + EmSocketManager.formatIp(serverIP)
                                + "" + isLandIP;
                        EmSocketManager.connectionLog.append(message);
                        Logger.debug("EmPermissionManager", "[P5085] returned!" + message);
                    }
                }).serverChecker(new ServerChecker() {
            // Throwing from the checker rejects a connection whose server is not charged. A null
            // connection is not rejected here.
            @Override
            public void check(ServerConnection server) {
                // 只允许发往收费服务器
                if (server != null && !server.getServer().isCharged()) {
                    String fromMessage = "[P5085] aborted! server is not fee!";
                    throw new RuntimeException(fromMessage);
                }
            }
        }).build().start();
    }

    /**
     * Returns null only when every trigger is off: a cache exists with no HS value in 1..4 and no
     * HK value of 1, no activation window is open, the server is free, and nothing forces the
     * send. For example, a cached reply with HS 0 and HK 0 gives null on a free server but a
     * request on a fee server. The from argument appears only in the log.
     */
    private static PermissionRequest buildPermissionRequest(String from, boolean isFeeServerChosen, Response5065 cacheObj, boolean forceSend) {
        boolean noCache = cacheObj == null ? true : false;
        boolean hasHSPermission = cacheObj != null && cacheObj.userHSPermission >= 1
                && cacheObj.userHSPermission <= 4;
        boolean hasHKPermission = cacheObj != null && cacheObj.userHKPermission == 1;
        // HK without HS is its own trigger, because HK with HS already sends through
        // hasHSPermission.
        boolean needHKOrLandIP = !hasHSPermission && hasHKPermission ? true : false;
        boolean needActivatePermission = isNeedActivatePermission();
        boolean needSendRequest = noCache || hasHSPermission || needHKOrLandIP || needActivatePermission
                || isFeeServerChosen//使用收费服务器要发
                || forceSend;
        Logger.debug("EmPermissionManager",
                "[" + from + "]makePermissionRequestIfNeeded: "
                        + "[forceSend=" + forceSend + "]"
                        + "[needSendRequest=" + needSendRequest + "]"
                        + "[isFeeServerChosen=" + isFeeServerChosen + "] "
                        + "noCache=" + noCache + ""
                        + hasHSPermission + ""
                        + needHKOrLandIP
                        + ",needActivatePermission=" + needActivatePermission);

        if (needSendRequest) {
            PermissionRequest obj = new PermissionRequest();
            // Type 2 is used inside the activation window and type 1 otherwise. The cached
            // permissionExtra is sent back, or 0 when there is no cache.
            obj.requestType = (byte) (needActivatePermission ? 2 : 1);
            obj.requestId = getRequestId();
            obj.permissionExtra = cacheObj != null ? cacheObj.permissionExtra : 0;
            obj.token = buildRequestToken();

            // HS alone keeps 1 or 2 as they are and maps 3 to 5 and 4 to 7. HK alone gives 3. Both
            // together map HS 1 or 2 to 4, 3 to 6 and 4 to 8, so cached HS 4 with HK 1 requests 8.
            // With neither, the field is not set here.
            if (hasHSPermission && !hasHKPermission) {
                if (cacheObj.userHSPermission == 1
                        || cacheObj.userHSPermission == 2) {
                    obj.permissionForRequest = cacheObj.userHSPermission;
                } else if (cacheObj.userHSPermission == 3) {
                    obj.permissionForRequest = 5;
                } else if (cacheObj.userHSPermission == 4) {
                    obj.permissionForRequest = 7;
                }
            } else if (!hasHSPermission && hasHKPermission) {
                obj.permissionForRequest = 3;
            } else if (hasHSPermission && hasHKPermission) {
                if (cacheObj.userHSPermission == 1
                        || cacheObj.userHSPermission == 2) {
                    obj.permissionForRequest = 4;
                } else if (cacheObj.userHSPermission == 3) {
                    obj.permissionForRequest = 6;
                } else if (cacheObj.userHSPermission == 4) {
                    obj.permissionForRequest = 8;
                }
            }
            return obj;
        } else {
            return null;
        }
    }

    /**
     * Copies the request into a 5065 bundle, turning the numeric type and permission into their
     * enum forms. A success reply goes through parseResponse5065 and handlePermissionResponse,
     * using the fee flag captured when the request was sent. A failure restarts LINUX connections
     * only when the failed response carries a PUSH_FLAG extra, and is otherwise just logged.
     */
    private static void sendP5065Request(PermissionRequest obj, final boolean isFeeServerChosen) {
        DataBundle reqBundle = new DataBundle();
        reqBundle.put(Protocol5065.REQUEST_TYPE, SocketEnumParser.fromValue(RequestType.class, (short) obj.requestType));
        reqBundle.put(Protocol5065.REQUEST_ID, obj.requestId);
        reqBundle.put(Protocol5065.FLAG, obj.flag);
        reqBundle.put(Protocol5065.PERMISSION_FOR_REQUEST, SocketEnumParser.fromValue(PermissionForRequest.class, obj.permissionForRequest));
        reqBundle.put(Protocol5065.PERMISSION_EXTRA, obj.permissionExtra);
        reqBundle.put(Protocol5065.TOKEN, obj.token);
        SocketJobBuilder.create(new Protocol5065(), "PermissionRequest-P5065")
                .request(reqBundle)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle bundle = job.getResponse();
                        Logger.debug("EmPermissionManager",
                                "[P5065][first]receive OK! "
                                        + (bundle == null ? null : bundle.get(ExtraField.PUSH_FLAG))
                                        + " ,isFeeServerChosen=" + isFeeServerChosen);
                        Response5065 response = parseResponse5065(bundle);
                        handlePermissionResponse(response, isFeeServerChosen);
                    }
                }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                Logger.debug("EmPermissionManager", "[P5065]failed! " + bundle);
                if (bundle != null) {
                    ExtraValue extra = bundle.get(ExtraField.PUSH_FLAG);
                    if (extra != null) {
                        Logger.debug("EmPermissionManager", "[P5065]receive failed! restartConnection():" + extra);
                        restartConnection2();
                    }
                }
            }
        }).build().start();
    }

    /**
     * Built as for a fee server with forceSend, and sent as a 5203 job using the 5065 field
     * layout. Only a parsed reply with result code 0 validates the guard. A non-zero code, a null
     * parse, an exception while reading, or a job failure each invalidate it. The reply is never
     * written to the permission cache.
     */
    public static void sendP5203Request(final ServerConnection guard) {
        Response5065 cacheObj = getPermissionCache();
        PermissionRequest request = buildPermissionRequest("", true, cacheObj, true);
        if (request == null) {
            // 无需请求时令牌作废
            guard.invalidate();
            Logger.debug("EmPermissionManager", "[P5203][super level2]cache-request=null, not send! Invalidate this token: " + guard);
            return;
        }

        DataBundle reqBundle = new DataBundle();
        reqBundle.put(Protocol5065.REQUEST_TYPE, SocketEnumParser.fromValue(RequestType.class, (short) request.requestType));
        reqBundle.put(Protocol5065.REQUEST_ID, request.requestId);
        reqBundle.put(Protocol5065.FLAG, request.flag);
        reqBundle.put(Protocol5065.PERMISSION_FOR_REQUEST, SocketEnumParser.fromValue(PermissionForRequest.class, request.permissionForRequest));
        reqBundle.put(Protocol5065.PERMISSION_EXTRA, request.permissionExtra);
        reqBundle.put(Protocol5065.TOKEN, request.token);

        SocketJobBuilder.create(new Protocol5203(), "PermissionRequest-P5203")
                .request(reqBundle)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The try wraps the whole callback, so anything thrown while reading the
                        // reply still ends with the guard invalidated.
                        try {
                            DataBundle bundle = job.getResponse();
                            Response5065 response5065 = parseResponse5065(bundle);
                            if (response5065 != null) {
                                // 结果码为0时令牌有效，否则作废
                                if (response5065.resultCode == 0) {
                                    guard.validate();
                                    Logger.debug("EmPermissionManager",
                                            "[P5203][super level2]receive OK! " + guard
                                                    + (bundle == null ? null : bundle.get(ExtraField.PUSH_FLAG))
                                                    + " -> " + response5065);
                                } else {
                                    guard.invalidate();
                                    Logger.debug("EmPermissionManager",
                                            "[P5203][super level2]receive OK! but login failed, invalidate this token: " + guard
                                                    + (bundle == null ? null : bundle.get(ExtraField.PUSH_FLAG))
                                                    + " -> " + response5065);
                                }
                            } else {
                                guard.invalidate();
                                Logger.error("EmPermissionManager",
                                        "[P5203][super level2]receive OK! but response=null!  Invalidate this token: " + guard
                                                + " -> " + (bundle == null ? null : bundle.get(ExtraField.PUSH_FLAG)));
                            }
                        } catch (Exception e) {
                            guard.invalidate();
                            Logger.exception("EmPermissionManager",
                                    "[P5203][super level2]receive OK! but error in result!  Invalidate this token: " + guard, e);
                        }
                    }
                }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle bundle = job.getResponse();
                // 使该令牌失效
                guard.invalidate();

                Logger.debug("EmPermissionManager", "[P5203][super level2]failed! invalidate this token: " + guard + " -> " + bundle);
            }
        }).build().start();
    }

    /**
     * A bundle without LOGIN_RESULT gives null, which handlePermissionResponse answers with a
     * connection restart. Missing HS or HK values become 0, so they fail every permission check;
     * permissionExtra and reserved are copied as received.
     */
    private static Response5065 parseResponse5065(DataBundle resultBundle) {
        if (resultBundle == null || resultBundle.get(Protocol5065.LOGIN_RESULT) == null) {
            return null;
        }

        Response5065 response = new Response5065();
        response.resultCode = (resultBundle.get(Protocol5065.LOGIN_RESULT) == null ? LoginResult.PARSE_ERROR : resultBundle.get(Protocol5065.LOGIN_RESULT)).toValue();
        response.userHSPermission = resultBundle.get(Protocol5065.HS_PERMISSION) == null ? (byte) 0 : resultBundle.get(Protocol5065.HS_PERMISSION).toValue();
        response.permissionExtra = resultBundle.get(Protocol5065.PERMISSION_EXTRA);
        response.userHKPermission = resultBundle.get(Protocol5065.HK_PERMISSION) == null ? (byte) 0 : resultBundle.get(Protocol5065.HK_PERMISSION).toValue();
        response.reserved = resultBundle.get(Protocol5065.RESERVED);
        return response;
    }

    /**
     * A null pack is ignored without logging. A pack with no body restarts LINUX connections, the
     * same reaction handlePermissionResponse has to a null reply.
     */
    public static void handlePushedP5065(PendingPack pendingPack, boolean isFeeServerChosen) {
        if (pendingPack == null) {
            return;
        }
        Logger.warn("EmPermissionManager", "[P5065][push]receive OK! isFeeServerChosen=" + isFeeServerChosen + ", pendingPack=" + pendingPack);
        if (pendingPack.body != null && pendingPack.body.length > 0) {
            DataBundle bundle = protocol5065.parse(pendingPack.header, pendingPack.body);
            Response5065 response = parseResponse5065(bundle);
            handlePermissionResponse(response, isFeeServerChosen);
        } else {
            Logger.warn("EmPermissionManager", "[P5065][push]empty package! restartConnection()");
            PermissionManager2.restartConnection2();
        }
    }

    /**
     * Updates the cache first: result 2 while the app is in the background clears it, and any
     * other reply, failure codes included, is saved. Any open activation window is then closed,
     * since a reply has arrived. Codes -1 and 1 to 6 are broadcast to permissionFailedReceiver
     * and, for a fee server, restart connections. Code 0 validates the current LINUX connection if
     * its server is charged, and other codes change nothing beyond the cache.
     */
    private static void handlePermissionResponse(Response5065 response, boolean isFromFeeServer) {
        Logger.debug("EmPermissionManager", "receivePermissionResponse completed![from fee server=" + isFromFeeServer + "]" + response);

        if (response != null) {
            boolean isAppForeground = AppInfo.isAppInForeground(AppContextHolder.getContext());
            // For example, code 2 in the foreground is saved and broadcast, and the receiver shows
            // or defers the dialog. Code 2 in the background is cleared from the cache and
            // broadcast, but the receiver ignores it while the app stays in the background.
            boolean isKickedOffInBackground = response.resultCode == 2 && !isAppForeground;
            if (isKickedOffInBackground) {
                Logger.debug("EmPermissionManager", "completed: clear cache! [kickoff in background]");
                clearPermissionCache();
            } else {
                Logger.debug("EmPermissionManager", "completed: save Permisson to cache! isAppInForeground=" + isAppForeground);
                savePermissionCache(response);
            }

            boolean needActivatePermission = isNeedActivatePermission();
            if (needActivatePermission) {
                Logger.debug("EmPermissionManager", "completed: clear needActivatePermission!]");
                setActivateTimestamp(false);
            }

            int resultCode = response.resultCode;
            switch (resultCode) {
                case -1:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    Logger.debug("EmPermissionManager", "completed: server will changed!");
                    Intent broadIntent = new Intent();
                    broadIntent.setAction("ACTION_LEVEL_2_PERMISSION_FAILED");
                    broadIntent.putExtra("ACTION_KEY_LEVEL_2_PERMISSION_EXTRA", response.resultCode);
                    LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), broadIntent);

                    if (isFromFeeServer) {
                        Logger.debug("EmPermissionManager", "completed: Server is Fee, server will be changed! call restartConnection().");
                        restartConnection2();
                    } else {
                        Logger.debug("EmPermissionManager", "completed: Server is Free, server will not be changed. ");
                    }
                    break;

                case 0:
                    ServerConnection server = EmSocketManager.getInstance().getConnection(Nature.ServerType.LINUX);
                    // Only a charged connection is validated, so a code 0 reply leaves a free
                    // connection as it was.
                    if (server != null && server.getServer() != null && server.getServer().isCharged()) {
                        server.validate();
                    }
                    break;

                default:
                    break;
            }

        } else {
            Logger.warn("EmPermissionManager", "completed: illegal 5065 response=null, restartConnection()");
            PermissionManager2.restartConnection2();
        }
    }

    /** Hong Kong level-2 permission of the logged-in user. */
    public static boolean hasHkPermission() {
        // Same login and test-mode gates as hasHSPermission, but only a cached HK value of 1
        // counts, and the stored land-IP flag is not consulted.
        if (!isLoggedIn()) {
            return false;
        }
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get()) {
            return true;
        }
        Response5065 cacheObj = getPermissionCache();
        return cacheObj != null && cacheObj.userHKPermission == 1;
    }

    /** Asks the permission again after a login: the cache is dropped and the connection restarted. */
    public static void refresh() {
        // Delegates to reLogin2, so only LINUX connections restart, unlike disconnect.
        reLogin2();
    }

    /** After a logout: the permission cache is dropped and every quote connection closed. */
    public static void disconnect() {
        clearPermissionCache();
        // Every Nature.ServerType value is passed here, whereas restartConnection2 passes only
        // LINUX.
        EmSocketManager.getInstance().restartConnections(Nature.ServerType.values());
    }

    public static boolean isConnected() {
        return EmSocketManager.getInstance().isConnected();
    }

    public static AccountHelper getAccountHelper() {
        return accountHelper;
    }

    /**
     * Posted by savePermissionCache after each successful save. Because it extends the package's
     * top-level PermissionChangedEvent, subscribers to the parent type also receive it under
     * EventBus's default event inheritance.
     */
    public static class PermissionChangedEvent extends com.elveza.android.sdk.net.socket.PermissionChangedEvent {
    }

    /**
     * Every account-dependent value in this class comes through these four methods, on the
     * instance loaded reflectively in the static block.
     */
    public static interface AccountHelper {
        String getUserId();

        String getAccountName();

        boolean isLoggedIn();

        String getSessionToken();
    }
}
