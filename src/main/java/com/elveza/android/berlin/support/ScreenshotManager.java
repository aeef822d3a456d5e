/*
 * Detects new screenshots while the app is in the foreground and shows a ScreenshotPopup with a
 * small thumbnail over the top activity. init must run first: it sets the main-thread handler and
 * the ContentResolver, and registers ScreenshotLifecycle with ActivityStack. That listener
 * registers MediaObservers for the internal and external image tables, which run on a dedicated
 * HandlerThread. Each observer reads the newest image, checks its age and path, decodes a
 * thumbnail with retries, and posts showPopup to the main thread. When the app goes to the
 * background, the observers are unregistered after a 2-second delay, which is cancelled if the app
 * returns to the foreground first.
 */
package com.elveza.android.berlin.support;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.elveza.android.berlin.ui.view.ScreenshotPopup;
import com.elveza.android.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 监听截屏事件创建悬浮窗口
 */
public class ScreenshotManager {

  /**
   * Matched as substrings of the lowercased file path.
   */
  private static final String[] SCREENSHOT_KEYWORDS = new String[]{
      "screenshot", "screen_shot", "screen-shot", "screen shot",
      "screencapture", "screen_capture", "screen-capture", "screen capture",
      "screencap", "screen_cap", "screen-cap",
      "screen cap", "",
  };
  /**
   * DATA is the image file path and DATE_TAKEN a millisecond timestamp, which is compared with
   * System.currentTimeMillis().
   */
  private static final String[] MEDIA_COLUMNS = new String[]{
      MediaStore.Images.Media.DATA,
      MediaStore.Images.Media.DATE_TAKEN
  };

  private static final ScreenshotManager INSTANCE = new ScreenshotManager();

  private ContentResolver resolver;
  private Handler mainHandler;
  /**
   * A weak reference lets a popup tied to a closed activity be released; a live popup is reused
   * only while it belongs to the current top activity.
   */
  private WeakReference<ScreenshotPopup> popupRef;

  private ScreenshotManager() {
  }

  public static ScreenshotManager getInstance() {
    return INSTANCE;
  }

  public void init(Application app) {
    mainHandler = new Handler(Looper.getMainLooper());
    resolver = app.getContentResolver();
    ActivityStack.getInstance().addListener(new ScreenshotLifecycle());
  }

  /**
   * Runs on the main thread, because it is only reached through mainHandler; nothing is shown
   * while the app is in the background or when the top activity has opted out.
   */
  private void showPopup(String path, Bitmap thumbnail) {
    ActivityStack stack = ActivityStack.getInstance();
    if (!stack.isForeground()) {
      return;
    }
    Activity current = stack.getTopActivity();
    if (current == null || !isScreenshotEnabled(current)) {
      return;
    }
    try {
      ScreenshotPopup popup = null;
      if (popupRef != null) {
        popup = popupRef.get();
        if (popup != null) {
          // A popup left over from another activity is dismissed and replaced by a new one for the
          // current activity.
          if (!popup.isOwnedBy(current)) {
            popup.dismiss();
            popup = null;
          }
        } else {
          popupRef = null;
        }
      }
      if (popup == null) {
        popup = new ScreenshotPopup(current);
      }
      popup.setPath(path);
      popup.setScreenshot(thumbnail);
      // The reference is kept only when show reports success, so a failed popup is not reused
      // later.
      if (popup.show()) {
        popupRef = new WeakReference<ScreenshotPopup>(popup);
      }
    } catch (Throwable t) {
      Logger.error("ScreenshotManager", "Failed to show screenshot popup window", t);
    }
  }

  /**
   * Reads the EM_HANDLE_SCREENSHOT meta-data; if the key is missing or the lookup throws, the
   * result is true, so an activity must set it to false to opt out.
   */
  private boolean isScreenshotEnabled(Activity activity) {
    try {
      ActivityInfo info = activity.getPackageManager()
          .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
      if (info != null && info.metaData != null) {
        return info.metaData.getBoolean("EM_HANDLE_SCREENSHOT", true);
      }
    } catch (Throwable ignored) {
    }
    return true;
  }

  private class ScreenshotLifecycle extends ActivityStack.ActivityCallbackAdapter {

    /**
     * The thread and its handler are created once and then reused for every later observer
     * registration.
     */
    private Handler observerHandler;
    private HandlerThread observerThread;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /**
     * Tracks whether both observers are registered, so foreground events do not register them
     * twice and unregistering runs only once.
     */
    private boolean observing;

    @Override
    public void onForeground() {
      // Coming back within 2 seconds of going to the background cancels the pending unregister, so
      // the observers stay registered.
      mainHandler.removeCallbacks(unregisterTask);
      if (observing) {
        return;
      }
      if (observerThread == null) {
        observerThread = new HandlerThread("Screenshot Observer");
        observerThread.start();
        observerHandler = new Handler(observerThread.getLooper());
      }
      if (internalObserver == null) {
        internalObserver = new MediaObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            observerHandler);
      }
      if (externalObserver == null) {
        externalObserver = new MediaObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            observerHandler);
      }
      resolver.registerContentObserver(
          MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
      resolver.registerContentObserver(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
      observing = true;
    }

    @Override
    public void onBackground() {
      if (!observing) {
        return;
      }
      // Unregistering is delayed: going to the background at t=0 and returning at t=1500 ms keeps
      // the observers, while returning at t=2500 ms registers them again.
      mainHandler.postDelayed(unregisterTask, 2000);
    }

    private final Runnable unregisterTask = new Runnable() {
      @Override
      public void run() {
        if (!observing) {
          return;
        }
        if (internalObserver != null) {
          resolver.unregisterContentObserver(internalObserver);
        }
        if (externalObserver != null) {
          resolver.unregisterContentObserver(externalObserver);
        }
        observing = false;
      }
    };
  }

  private class MediaObserver extends ContentObserver {

    private final Uri uri;

    MediaObserver(Uri uri, Handler handler) {
      super(handler);
      this.uri = uri;
    }

    /**
     * Dispatched on the observer HandlerThread, so the query, the decode attempts and the sleeps
     * do not block the main thread.
     */
    @Override
    public void onChange(boolean selfChange) {
      Logger.info("ScreenshotManager", "Media content changed.");
      Cursor cursor = null;
      try {
        // Adding " desc limit 1" to the sort order returns only the most recently added image.
        cursor = resolver.query(uri, MEDIA_COLUMNS, null, null,
            MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
        if (cursor != null && cursor.moveToFirst()) {
          String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
          long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
          handleNewImage(path, dateTaken);
        }
      } catch (Throwable t) {
        Logger.error("ScreenshotManager", "Failed to resolve screenshot", t);
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }

    private void handleNewImage(String path, long dateTaken) {
      if (!isScreenshotPath(path, dateTaken)) {
        return;
      }
      // Up to 8 decode attempts with a 250 ms sleep after each failure, about 2000 ms in total,
      // before the screenshot is given up.
      for (int i = 0; i < 8; i++) {
        final Bitmap thumbnail = decodeThumbnail(path);
        if (thumbnail != null) {
          // The popup is UI, so showing it is posted to the main thread together with the decoded
          // thumbnail.
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              showPopup(path, thumbnail);
            }
          });
          break;
        }
        Logger.info("ScreenshotManager", "Failed to decode screenshot, retries: " + i);
        SystemClock.sleep(250L);
      }
    }

    private boolean isScreenshotPath(String path, long dateTaken) {
      long current = System.currentTimeMillis();
      // Only images taken within the last 10 seconds count: an image 10001 ms old is rejected.
      if (current - dateTaken > 10000) {
        // 非最近截屏，排除
        return false;
      }
      if (path != null) {
        String lower = path.toLowerCase();
        for (String keyword : SCREENSHOT_KEYWORDS) {
          if (lower.contains(keyword)) {
            return true;
          }
        }
      }
      return false;
    }

    private Bitmap decodeThumbnail(String path) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // An inSampleSize of 8 reduces each side to about one eighth, so a 1080x2340 screenshot
      // decodes to about 135x292.
      options.inSampleSize = 8;
      Bitmap bitmap = null;
      try {
        // decodeFile returns null when the file cannot be decoded yet, and handleNewImage then
        // retries.
        bitmap = BitmapFactory.decodeFile(path, options);
      } catch (Throwable t) {
        Logger.error("ScreenshotManager", "Failed to decode screenshot", t);
      }
      return bitmap;
    }
  }
}
