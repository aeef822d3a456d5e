/*
 * Turns each start Intent into a download task and keeps one foreground notification that
 * summarizes all active tasks. handleIntent reads the uri, mimeType and filename extras, fills in
 * defaults, creates the target file through DownloadManager and adds a task identified by the
 * start id. The service listens to DownloadManager for its whole life: the first added task builds
 * the notification and enters the foreground, progress updates that notification, and when the
 * last task ends or is removed the service leaves the foreground. Each finished task also opens
 * its file and posts its own notification.
 */
package com.elveza.android.module.download.internal.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elveza.android.berlin.R;
import com.elveza.android.update.InstallApkActivity;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.NotificationUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.io.File;

public class DownloadTasksService extends Service {

    private NotificationManager notificationManager;
    /**
     * Null while no task is running; showStartedNotification uses this to decide whether to enter
     * the foreground.
     */
    private NotificationCompat.Builder builder;

    private final DownloadManager.DownloadManagerListener listener = new DownloadManager.DownloadManagerListener() {
        @Override
        public void onTaskAdded(DownloadTask task) {
            showStartedNotification();
        }

        @Override
        public void onTaskProgress(DownloadTask task) {
            updateNotification(true);
        }

        @Override
        public void onTaskCompleted(DownloadTask task) {
            // The manager has already removed the task, so the foreground state reflects only the
            // remaining tasks.
            updateForegroundState();
            showCompletedNotification(task);
        }

        @Override
        public void onTaskFailed(DownloadTask task) {
            updateForegroundState();
            showFailedNotification(task.getId(), task.getFileName());
        }

        @Override
        public void onTaskRemoved(DownloadTask task) {
            updateForegroundState();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole lifetime, so tasks added by handleIntent reach this
        // listener.
        DownloadManager.getInstance().addListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().removeListener(listener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent, startId);
        // The default result lets the system restart the service later, which delivers the null
        // Intent handled below.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent, int startId) {
        if (intent == null) {
            // system kill and restart
            updateForegroundState();
            return;
        }

        String uri = intent.getStringExtra("uri");
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        String mimeType = intent.getStringExtra("mimeType");
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "unknown";
        }

        String filename = intent.getStringExtra("filename");
        if (TextUtils.isEmpty(filename)) {
            // The default name still goes through createFile, so a second unnamed download becomes
            // unknown1.
            filename = "unknown";
        }

        File file = DownloadManager.createFile(filename);
        // With no file there is no task, so the start id alone identifies the failure
        // notification.
        if (file == null) {
            showFailedNotification(startId, filename);
            return;
        }

        // The start id becomes the task id and later offsets the task's notification id.
        DownloadManager.getInstance().addTask(
                new DownloadTask(startId, uri, mimeType, file));
    }

    private void showStartedNotification() {
        Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // Only the first task of a run builds the notification and calls startForeground; later
        // tasks reuse the builder and just post an update.
        if (builder == null) {
            Intent intent = new Intent(this, DownloadTasksActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            builder = NotificationUtil.createBuilder(this)
                    .setSmallIcon(LocaleResources.getResourceId(R.drawable.notification_small))
                    .setLargeIcon(loadLargeIcon())
                    .setContentIntent(pendingIntent);
            // Passes false because startForeground posts the built notification itself.
            updateNotification(false);
            startForeground(1705241434, builder.build());
        } else {
            updateNotification(true);
        }
    }

    /**
     * Rebuilds the title, progress bar and text from the manager's current tasks; with notify
     * false it only fills the builder. It does nothing until showStartedNotification has set both
     * fields.
     */
    private void updateNotification(boolean notify) {
        if (builder == null || notificationManager == null) {
            return;
        }

        DownloadManager manager = DownloadManager.getInstance();
        int totalCount = manager.getTaskCount();
        int averageProgress = manager.getAverageProgress();
        // One task shows its file name; several tasks show a formatted count.
        if (totalCount == 1) {
            DownloadTask task = manager.getTasks().get(0);
            builder.setContentTitle(task.getFileName());
        } else {
            builder.setContentTitle(String.format(
                    LocaleResources.getString(""), manager.getTaskCount()));
        }
        // The bar uses a 0 to 100 scale, which matches getAverageProgress.
        builder.setProgress(100, averageProgress, false);
        builder.setContentText(
                String.format("", averageProgress));

        if (notify) {
            notificationManager.notify(1705241434, builder.build());
        }
    }

    /**
     * With no tasks left, the builder is dropped and the foreground notification is removed, so
     * the next task starts a fresh foreground notification. Otherwise the summary is refreshed.
     */
    private void updateForegroundState() {
        DownloadManager manager = DownloadManager.getInstance();
        if (!manager.hasTasks()) {
            if (builder != null) {
                builder = null;
                stopForeground(true);
            }
        } else {
            updateNotification(true);
        }
    }

    /**
     * The MIME type is looked up from the file extension first and falls back to the type from the
     * request. For a.apk the lookup gives the package archive type, which routes to
     * InstallApkActivity with the file path; other files open in a viewer through a content URI
     * with read and write grants.
     */
    private void showCompletedNotification(DownloadTask task) {
        String filename = task.getFileName();
        String mimeType = null;
        int idx = filename.lastIndexOf('.');
        if (idx > 0) {
            String extension = filename.substring(idx + 1);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = task.getMimeType();
        }

        Intent intent;
        if (task.getFile() != null
                && "application/vnd.android.package-archive".equals(mimeType)) {
            intent = new Intent(this, InstallApkActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("filePath", task.getFile().getAbsolutePath());
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUriUtil.getUriForFile(this, task.getFile()), mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // The file is opened right away. A failure, such as no matching app, is swallowed, and
        // only the notification remains.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // nothing to do
        }

        // The same Intent backs the notification, so tapping it tries the open or install again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = NotificationUtil.createBuilder(this)
                .setSmallIcon(LocaleResources.getResourceId(R.drawable.notification_small))
                .setLargeIcon(loadLargeIcon())
                .setContentTitle(filename)
                .setContentText(LocaleResources.getString(""))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Adding the task id keeps each completed notification apart from the ongoing one and from
        // one another.
        notificationManager.notify(task.getId() + 1705241434, notification);
    }

    /**
     * Posted with auto-cancel and no content intent, keyed by start id in the same way as
     * completed notifications.
     */
    private void showFailedNotification(int startId, String filename) {
        Notification notification = NotificationUtil.createBuilder(this)
                .setSmallIcon(LocaleResources.getResourceId(R.drawable.notification_small))
                .setLargeIcon(loadLargeIcon())
                .setContentTitle(filename)
                .setContentText(LocaleResources.getString(""))
                .setAutoCancel(true)
                .build();
        // may be called before any task started, when the manager is not yet obtained
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        notificationManager.notify(startId + 1705241434, notification);
    }

    /**
     * Decodes the large icon bitmap again on every call.
     */
    private Bitmap loadLargeIcon() {
        return BitmapFactory.decodeResource(
                getResources(), LocaleResources.getResourceId(R.drawable.notification));
    }
}
