/*
 * Downloads the like-image zip to the path supplied by LikeHeartManager, unpacks it into the like
 * folder on a background thread and reports the outcome back to that manager. On success,
 * unzipResource empties the folder, extracts the zip, deletes it, flattens a single wrapping
 * directory and then calls onDownloadSucceed. A network failure calls onNetworkError, and an
 * extraction failure calls onUnzipError.
 */
package com.elveza.emlive.live.resource;

import com.elveza.emlive.live.resource.download.DownloadCallback;
import com.elveza.emlive.live.resource.download.DownloadClient;
import com.elveza.threadpool.EMThreadFactory;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.ZipUtils;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public class LikeImageDownloader {
    private String url;
    private LikeHeartManager likeImageManager;

    public LikeImageDownloader(LikeHeartManager likeImageManager, String url) {
        this.url = url;
        this.likeImageManager = likeImageManager;
    }

    public void download() {
        final String localPath = likeImageManager.getZipPath();
        File file = new File(localPath);
        // Any previous zip is deleted first, so the download writes a fresh file.
        if (file.exists()) {
            file.delete();
        }

        DownloadClient.getInstance().download(url, localPath, new DownloadCallback() {
            @Override
            public void onResponse(Response response) {
                //开启线程解压
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        // Extraction runs on its own new thread rather than on the download
                        // callback's thread.
                        unzipResource();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.info(getClass().getSimpleName(), "like_image download  resource from:" +
                        url + " to:" + localPath + " fail");
                likeImageManager.onNetworkError();
            }
        });
    }

    private void unzipResource() {
        String unzipToFolderPath = likeImageManager.getLikeDirPath();
        final File targetFile = new File(unzipToFolderPath);
        final String zipPath = likeImageManager.getZipPath();
        final File resourceFile = new File(zipPath);

        // Old images are removed first so the folder holds only the new set, whose file count
        // refreshDrawableSource later compares.
        if (targetFile.exists()) {
            clearDirectory(targetFile);
        }

        ZipUtils.extractAsync(zipPath, unzipToFolderPath, null, new ZipUtils.Callback() {
            @Override
            public void onSuccess() {
                LogUtil.info(getClass().getSimpleName(), "like_image unzip  resource from:" +
                        resourceFile + " to:" + targetFile + " succeed");
                resourceFile.delete();
                flattenDirectory(targetFile);
                likeImageManager.onDownloadSucceed();
            }

            @Override
            public void onFailure() {
                LogUtil.info(getClass().getSimpleName(), "like_image unzip  resource from:" +
                        resourceFile + " to:" + targetFile + " exception");
                likeImageManager.onUnzipError();
            }
        });
    }

    private void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Only top-level entries are removed, because File.delete fails on a directory that still
        // contains files.
        for (File file : files) {
            file.delete();
        }
    }

    private void flattenDirectory(File dir) {
        File[] fileList1 = dir.listFiles();
        // Only the first listed entry is checked. When it is a directory, its children are moved
        // up (for example, like/hearts/a.png becomes like/a.png) and the emptied directory is
        // deleted.
        if (fileList1 == null || fileList1.length == 0 || !fileList1[0].isDirectory()) {
            return;
        }

        File[] fileList2 = fileList1[0].listFiles();
        for (File file : fileList2) {
            String newPath = dir.getAbsolutePath() + File.separator + file.getName();
            file.renameTo(new File(newPath));
        }
        fileList1[0].delete();
    }

}
