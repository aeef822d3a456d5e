/*
 * Sets up the embedded live module and starts its pages. init hands AppInitializer a logging
 * bridge, switches between test and online environments to match config, and ties a
 * KeepAliveConnection to ActivityStack foreground and background events. The launch methods build
 * NEW_TASK intents; launchLive and launchHome add the current user's tokens, and launchHome also
 * adds a Gtoken from SecurityTokenManager. KeepAliveConnection binds KeepAliveService after a
 * 10-second delay in the foreground, and rebinds after a disconnect only if the previous
 * connection lasted at least 5 seconds.
 */
package com.elveza.android.berlin.support;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.config.ZhiboConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emlive.AppInitializer;
import com.elveza.emlive.KeepAliveService;
import com.elveza.emlive.LogEventListener;
import com.elveza.emlive.common.ui.EnvSwitch;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.million.view.activity.HomeActivity;
import com.elveza.emlive.sdk.gift.GiftCache;
import com.elveza.emlive.sdk.gift.GiftService;

import java.util.Map;

import org.json.JSONObject;

public class LiveLauncher {

  private static final LiveLauncher INSTANCE = new LiveLauncher();

  /**
   * Stays null until init runs, so init must be called before any foreground or background event
   * reaches the callback.
   */
  KeepAliveConnection keepAlive;

  private LiveLauncher() {
  }

  public static LiveLauncher getInstance() {
    return INSTANCE;
  }

  /**
   * 初始化
   */
  public void init(Application app, boolean online) {
    // The LogEventCallback routes the module's events into the host app's EMLogEvent reporting.
    AppInitializer.initialize(app, online, new LogEventCallback());
    applyTestEnvironment();
    // Keeps the live process bound to KeepAliveService while its pages are in the foreground.
    keepAlive = new KeepAliveConnection();
    // new Handler() takes the looper of the thread that calls init, so delayed binds and their
    // cancellation run on that thread.
    keepAlive.handler = new Handler();
    keepAlive.appContext = app.getApplicationContext();
    KeepAliveActivityCallback callback = new KeepAliveActivityCallback();
    callback.launcher = this;
    // The callback is registered last, so by the time an event arrives keepAlive and its handler
    // and context are already set.
    ActivityStack.getInstance().addListener(callback);
  }

  private void applyTestEnvironment() {
    // A null value means the config has no setting, and the current environment is left unchanged.
    Boolean on = ZhiboConfig.isTestEnvironmentOn.get();
    if (on != null && on != EnvSwitch.isTestEnvironment) {
      if (on) {
        EnvSwitch.switchToTest();
      } else {
        EnvSwitch.switchToOnline();
      }
      // After a switch, the gift cache is refreshed so gift data comes from the newly selected
      // environment; no callback is needed.
      GiftCache.refresh((GiftService.Callback) null);
    }
  }

  /**
   * 启动直播界面
   */
  public void launchLive(Context context, int channelId) {
    Intent it = new Intent(context, LiveActivity.class);
    // NEW_TASK is required because the caller may pass a Context that is not an Activity, such as
    // the application context.
    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    it.putExtra("channelId", channelId);
    it.putExtra("extraLiveType", 1);
    it.putExtra("avator_size", "500");
    it.putExtra("from",0);
    it.putExtra("is_not_scroll",true);
    attachUserExtras(it);
    context.startActivity(it);
  }

  /**
   * 启动视频播放界面
   */
  public void launchVod(Context context, int channelId) {
    Intent it = new Intent(context, VodPlayerActivity.class);
    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    it.putExtra("channelId", channelId);
    it.putExtra("", true);
    it.putExtra("avator_size", "500");
    context.startActivity(it);
  }

  /**
   * 启动百万挑战首页
   */
  public void launchHome(Context context) {
    Intent it = new Intent(context, HomeActivity.class);
    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    it.putExtra("extra_share_url", ZhiboConfig.millionChallengeShareUrl.get());
    it.putExtra("extra_share_content", LocaleResources.getString(""));
    // The value may be a fresh SDK token, the last one saved in preferences, or null.
    it.putExtra("Gtoken", SecurityTokenManager.getInstance().fetchGtoken());
    attachUserExtras(it);
    context.startActivity(it);
  }

  private void attachUserExtras(Intent it) {
    // When no user is logged in, no account extras are added and the page receives only the fixed
    // extras.
    User u = AccountManager.currentUser;
    if (u != null) {
      it.putExtra("", u.getUID());
      it.putExtra("EMCToken", u.getCToken());
      it.putExtra("EMUToken", u.getUToken());
      // The page expects a "certificated" flag, so the user's non-real-name state is inverted.
      it.putExtra("EMRealNameCertificated", !u.isNonRealNameUser());
    }
  }

  /**
   * 绑定 KeepAliveService 以保持进程
   */
  static class KeepAliveConnection implements ServiceConnection, Runnable {

    private Handler handler;
    private Context appContext;
    /**
     * Set only after bindService returns without throwing, and cleared on disconnect; while it is
     * true, start schedules nothing.
     */
    private boolean bound;
    /**
     * Records whether the app is in the foreground, so a disconnect while in the background does
     * not trigger a rebind.
     */
    private boolean wanted;
    /**
     * Uptime at the last connection, used to tell a short-lived connection from a long one.
     */
    private long connectedTime;

    /**
     * Removing earlier posts first keeps at most one pending bind, and each repeated call restarts
     * the 10-second delay.
     */
    void start() {
      this.wanted = true;
      if (!bound) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, 10000);
      }
    }

    /**
     * Only cancels a pending bind; an existing binding stays in place until the service
     * disconnects.
     */
    void stop() {
      this.wanted = false;
      handler.removeCallbacks(this);
    }

    @Override
    public void run() {
      try {
        Intent intent = new Intent(appContext, KeepAliveService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; any exception leaves bound
        // false, so a later start can try again.
        appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        bound = true;
      } catch (Throwable ignored) {
      }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      connectedTime = SystemClock.uptimeMillis();
      // Cancels any bind still queued, since the connection now exists.
      handler.removeCallbacks(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      bound = false;
      handler.removeCallbacks(this);
      try {
        // The connection is unbound before a possible rebind, so no more than one binding is held
        // at a time.
        appContext.unbindService(this);
      } catch (Throwable ignored) {
      }
      // Rebinding waits 10 s and only after a connection that lasted at least 5 s: connected at
      // uptime 100000 and lost at 103000 gives 3000 < 5000, so no retry follows.
      if (wanted && SystemClock.uptimeMillis() - connectedTime >= 5000) {
        handler.postDelayed(this, 10000);
      }
    }
  }

  /**
   * 使用应用的统计方法
   */
  private static class LogEventCallback implements LogEventListener {

    @Override
    public void logEvent(String eventId) {
      // The single-argument form sends the event with no values, so no content is attached.
      logEvent(eventId, null);
    }

    @Override
    public void logEvent(String eventId, Map<String, String> values) {
      // Events with a null or empty id are dropped before anything is built.
      if (eventId == null || eventId.length() == 0) {
        return;
      }
      AppLogEventInfo info = new AppLogEventInfo(eventId);
      // Every event is tagged with the same source page key, so all module events are grouped
      // under one page.
      info.setSourPageKey("page.zhibo");
      if (values != null && !values.isEmpty()) {
        // Content is only considered when there are values; addGiftContent then filters by event
        // id.
        addGiftContent(info, eventId, values);
      }
      EMLogEvent.w(info, null);
    }

    private void addGiftContent(AppLogEventInfo info, String eventId, Map<String, String> values) {
      String data = null;
      // Only the gift event carries content: a map {giftId=3} becomes the string {"giftId":"3"},
      // and if serializing fails the content is set to null.
      if ("zx.zb.room.gift".equals(eventId)) {
        try {
          JSONObject jo = new JSONObject(values);
          data = jo.toString();
        } catch (Throwable ignored) {
        }
        info.setEventContent(data);
      }
    }
  }
}
