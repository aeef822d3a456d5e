/*
 * Downloads an attachment from a URL into an app cache folder and opens it, and opens a file
 * already on disk without downloading again. A static set of URLs blocks a second download of the
 * same URL while one is in progress. After the network checks, with a confirmation dialog on
 * non-Wi-Fi connections, an AsyncTask streams the body to disk and updates a progress
 * notification. On success the file opens in H5Activity or in an app chooser. On failure the
 * partial file is deleted. Every path that ends the attempt takes the URL out of the set.
 */
package com.elveza.emlive.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.elveza.emlive.R;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 通用附件下载器
 */
public class AttachmentDownloader {

    private String downloadUrl;

    /**
     * Download folder plus the bare file name. The same path is used to check for an existing
     * file, to write, to delete and to open.
     */
    private String filePath;

    private String mimeType;

    /**
     * Set to this instance's hashCode when the notification is first shown, so separate
     * downloaders use separate notifications.
     */
    private int notificationId;

    private String fileName;

    private Activity activity;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Shared by all instances and holds URLs, not file paths. An entry stays until the download
     * finishes, the user declines the dialog, or no network is found.
     */
    private static final Set<String> activeDownloads = Collections.synchronizedSet(new HashSet<String>());

    public AttachmentDownloader(Activity activity, String downloadUrl, String fileName, String mimeType){
        this.activity = activity;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;

        // baseName removes any directory part, so a name such as "a/b.pdf" is saved as "b.pdf" in
        // the download folder.
        this.filePath = getDownloadDirectory(activity) + File.separator + baseName(fileName);
        LogUtil.log("AttachmentDownload", "file path:" + filePath + " download url:" + downloadUrl);
    }

    public AttachmentDownloader(Activity activity, String downloadUrl, String fileName){
        // Without a MIME type the file is treated as a PDF when it is opened.
        this(activity, downloadUrl, fileName, "application/pdf");
    }

    private static String baseName(String fileName) {
        return fileName == null ? null : new File(fileName).getName();
    }

    public void download() {
        File file = new File(filePath);
        // A file already on disk is opened without touching the queue or the network.
        if (file.exists()) {
            openFile();
            return;
        }

        // A true result means another downloader holds this URL; only a toast is shown then.
        if (tryEnqueue()) {
            return;
        }

        if (NetworkUtil.isConnected()) {
            if (NetworkUtil.isWifi()) {
                startDownloadTask();
            } else {
                //提示用户正在使用非WIFI网络，是否继续下载
                confirmMobileDownload();
            }
        } else {
            showToast("暂无可用网络");
            // The URL was already claimed by tryEnqueue, so it must be released here or later
            // attempts would be refused.
            removeFromQueue();
        }
    }

    private boolean tryEnqueue() {
        // Locking on the synchronized set uses the same lock as its own methods, so the check and
        // the add happen as one step and two callers cannot both claim a URL.
        synchronized (activeDownloads) {
            if (activeDownloads.contains(downloadUrl)) {
                showToast("文件已在下载队列中");
                return true;
            }
            activeDownloads.add(downloadUrl);
            return false;
        }
    }

    private void showToast(String message) {
        // Toasts are skipped when no activity was given, although startDownloadTask shows its
        // toast without this check.
        if (activity != null) {
            ToastUtil.show(message);
        }
    }

    private void startDownloadTask() {
        showProgressNotification(activity);
        ToastUtil.show("文件下载中,请在通知栏中查看进度");
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute();
    }

    private void removeFromQueue() {
        activeDownloads.remove(downloadUrl);
    }

    private void confirmMobileDownload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您现在不在Wifi环境下，确定下载？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownloadTask();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining or dismissing the dialog releases the URL so the user can try again
                // later.
                removeFromQueue();
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                removeFromQueue();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showProgressNotification(Context context) {
        // If context is null, no builder is created, and updateProgress then does nothing.
        notificationId = this.hashCode();
        if (context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Ongoing, with a determinate progress bar from 0 to 100 that updateProgress advances.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_live_small))
                    .setSmallIcon(R.drawable.notification_live_small)
                    .setTicker("正在下载 请稍候")
                    .setContentTitle("附件下载中")
                    .setOngoing(true)
                    .setContentText("正在进行下载...")
                    .setProgress(100, 0, false)
                    .setAutoCancel(false);

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        // Called once after every task finishes, on success or failure, so it also frees the URL
        // for later downloads.
        removeFromQueue();
    }

    private void updateProgress(int currentPosition) {
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(100, currentPosition, false)
                    .setContentText("已完成" + currentPosition + "%");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Starts at 0, so the first chunk read always publishes; after that, progress is published
         * at most once every 500 ms.
         */
        long lastPublishTime = 0;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            updateProgress(values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            URL url;
            HttpURLConnection conn = null;
            BufferedInputStream input = null;
            FileOutputStream output = null;
            try {
                url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Asks for an uncompressed body, so the bytes counted while reading can be
                // compared with the Content-Length.
                conn.setRequestProperty("Accept-Encoding", "identity");

                // Any status other than 200 leaves result false, and onPostExecute then deletes
                // the file and shows the error toast.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the length is unknown. The fileLength > 0
                    // check then skips progress during the loop, which avoids a division by zero.
                    long fileLength = conn.getContentLength();
                    File localFile = new File(filePath);
                    input = new BufferedInputStream(conn.getInputStream());
                    output = new FileOutputStream(localFile);
                    byte data[] = new byte[2 * 1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        output.flush();
                        total += count;
                        if(fileLength > 0 && System.currentTimeMillis() - lastPublishTime > 500) {
                            // Example: 51,200 bytes read of 102,400 gives 51,200 × 100 / 102,400 =
                            // 50. The product is computed as a long, so large files do not
                            // overflow int.
                            publishProgress((int) (total * 100 / fileLength));
                            lastPublishTime = System.currentTimeMillis();
                        }
                    }
                    // Sent after the loop, so the bar reaches 100% even when the length was
                    // unknown or the last throttled update was skipped.
                    publishProgress(100);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                openFile();
            } else {
                showToast("文件下载出现异常");
                // Removing the partial file matters because download() opens any existing file at
                // this path without checking it.
                deleteFile();
            }
            cancelNotification();
        }
    }

    private void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void openFile() {
        LogUtil.log("AttachmentDownload", "openFile fileName:" + fileName);
        if (fileName.endsWith("html") || fileName.endsWith(".htm") || fileName.endsWith(".txt")) {
            Intent intent = new Intent();
            intent.setClass(activity, H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "file://" + filePath);
            bundle.putBoolean("supportzoom", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Context context = AppContext.getContext();
                // This authority has to match a provider declared in the app manifest, or
                // getUriForFile throws and the toast below is shown.
                String authority = context.getPackageName() + ".emlive.fileprovider";

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUri = FileProvider.getUriForFile(context, authority, new File(filePath));
                intent.setDataAndType(fileUri, mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
            }

            // A chooser is always shown. If no app accepts the type, the exception ends in the
            // "cannot open" toast.
            activity.startActivity(Intent.createChooser(intent, "请选择应用"));

        } catch (Exception ex) {
            showToast("无法打开该类型文件");
        }
    }

    /**
     * Called from the constructor. Uses the external cache directory when storage is mounted and
     * that directory exists, and the internal cache directory otherwise.
     */
    public String getDownloadDirectory(Context context) {
        String basePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (context.getExternalCacheDir() != null) {
                basePath = context.getExternalCacheDir().getPath();
            } else {
                basePath = context.getCacheDir().getPath();
            }
        } else {
            basePath = context.getCacheDir().getPath();
        }

        File fileBasePath = new File(basePath + File.separator + "eastmoney_attachments");
        // If the subfolder can neither be found nor created, files go directly into the cache
        // directory.
        if (!fileBasePath.exists() && !fileBasePath.mkdirs()) {
            return basePath;
        }

        return fileBasePath.getPath();
    }
}
