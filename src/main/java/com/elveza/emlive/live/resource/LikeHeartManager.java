/*
 * Chooses which heart images a like animation shows: either six bundled drawables or images
 * unpacked from a downloaded zip into the app's external files folder. Most state is static and
 * shared by every instance: which source is in use, the sorted local paths, the raw file count
 * recorded at load time, and the download and retry status. The constructor, reset and each error
 * callback run refreshDrawableSource on a background thread. When the folder is unusable, that
 * method restarts the download through LikeImageDownloader, which later calls onDownloadSucceed,
 * onNetworkError or onUnzipError. Each instance picks its indexes in initRandomHeartSet and caches
 * Drawables in getLikeDrawable.
 */
package com.elveza.emlive.live.resource;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elveza.emlive.R;
import com.elveza.threadpool.EMThreadFactory;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.RandomUtils;
import com.elribex.android.util.haitunutil.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class LikeHeartManager {
    private static final String TAG = "c";
    /**
     * Bundled fallbacks. Their count of 6 is also the default value of count and the minimum
     * number of distinct local images that loadLocalImagePaths accepts.
     */
    private static int[] heartResIds = new int[]{R.drawable.icon_heart_001, R.drawable.icon_heart_002,
            R.drawable.icon_heart_003, R.drawable.icon_heart_004, R.drawable.icon_heart_005,
            R.drawable.icon_heart_006};
    private static boolean useDefaultDrawable = true;
    private static String likeImageDownloadUrl;
    private static String likeImageVersion;
    private static String zipName = "like.zip";

    /**
     * Number of heart images available: the number of local paths after a successful load, set
     * back to 6 whenever the local folder is judged unusable.
     */
    public static int count = 6;
    /**
     * Absolute paths of local images, one per file-name prefix before '@', sorted ascending. The
     * values in heartIndexSet index into this array.
     */
    private static String[] localImagePaths;
    //本地图片数量,-1表示未设置
    private static int localFileCount = -1;
    /**
     * Starting as true means that a refresh run before any startDownload, reset or error callback
     * does not start a retry.
     */
    private static boolean downloading = true;
    /**
     * Failed attempts since the last success. retryDownload stops at 3 and resets it to 0.
     */
    private static int retryCount;

    /**
     * Image indexes chosen for this instance. In local mode, drawables holds one Drawable per
     * position of this array.
     */
    private int[] heartIndexSet;
    private Drawable[] drawables;

    public LikeHeartManager() {
        refreshDrawableSource();
    }

    public void initRandomHeartSet() {
        int range;
        int fileNum;
        // With local images, indexes are drawn from all localFileCount files but at most 8 are
        // kept; for example, 12 files give 8 indexes from 0..11. Otherwise the 6 bundled indexes
        // are used.
        if (useDefaultDrawable || localFileCount <= 0) {
            range = heartResIds.length;
            fileNum = heartResIds.length;
        } else {
            range = localFileCount;
            fileNum = localFileCount > 8 ? 8 : localFileCount;
        }

        heartIndexSet = RandomUtils.pickRandomIndexes(0, range, fileNum);
        LogUtil.info(TAG, "initRandomHeartSet sUseDefaultDrawable:"
                + useDefaultDrawable + " sLikeImageFileCount:" + localFileCount
                + " sHeartIndexArrayLength:" + heartIndexSet.length
        );
    }

    public int getRandomLightIndex() {
        int index;

        // Returns an image index, not a position: a random member of heartIndexSet, or any bundled
        // index when no set has been chosen.
        if (heartIndexSet != null && heartIndexSet.length != 0) {
            index = heartIndexSet[new Random().nextInt(heartIndexSet.length)];
        } else {
            index = new Random().nextInt(heartResIds.length);
        }

        LogUtil.info(TAG, "getRandomLightDrawable index:" + index);
        return index;
    }

    public Drawable getLikeDrawable(int index) {
        // Built once per instance; a later initRandomHeartSet or a change of image source does not
        // rebuild it.
        if (drawables == null) {
            drawables = loadDrawables();
        }
        // Maps the image index back to its position in heartIndexSet. An index missing from the
        // set becomes position 0, and the bound check below also falls back to 0.
        index = getContainIndex(index);
        LogUtil.info(TAG, "getRandomLikeDrawable drawablesSize:" + drawables.length + " index:" + index);
        return drawables[index < drawables.length ? index : 0];
    }

    private int getContainIndex(int index) {
        int targetIndex = 0;

        // Linear search for the first position holding index. Without a set, a bundled index in
        // range is used directly, and anything else gives 0.
        if (heartIndexSet != null && heartIndexSet.length != 0) {
            for (int i = 0; i < heartIndexSet.length; i++) {
                if (index == heartIndexSet[i]) {
                    targetIndex = i;
                    break;
                }
            }
        } else {
            if (index >= 0 && index < heartResIds.length) {
                targetIndex = index;
            }
        }
        LogUtil.info(TAG, "getContainIndex ret:" + targetIndex + " index:" + index);
        return targetIndex;
    }

    private Drawable[] loadDrawables() {
        Drawable[] temp;

        if (!useDefaultDrawable) {
            // Requires initRandomHeartSet to have run first, since this line and the log line at
            // the end, in either branch, read heartIndexSet.
            temp = new Drawable[heartIndexSet.length];
            for (int i = 0; i < heartIndexSet.length; i++) {
                int index = heartIndexSet[i];
                Drawable drawable = null;
                // heartIndexSet is drawn from the raw file count, which can exceed the number of
                // distinct paths. An index past localImagePaths, or a failed decode, therefore
                // falls back to a bundled drawable, clamped to the last one.
                if (localImagePaths != null && index < localImagePaths.length) {
                    drawable = decodeDrawable(localImagePaths[index]);
                }
                if (drawable == null) {
                    if (index >= heartResIds.length) {
                        index = heartResIds.length - 1;
                    }
                    drawable = ContextCompat.getDrawable(AppContext.getContext(), heartResIds[index]);
                }
                temp[i] = drawable;
            }
        } else {
            temp = new Drawable[heartResIds.length];
            for (int i = 0; i < heartResIds.length; i++) {
                temp[i] = ContextCompat.getDrawable(AppContext.getContext(), heartResIds[i]);
            }
        }


        LogUtil.info(TAG, "getRandomLightDrawable drawablesSize:" + temp.length + " sHeartIndexArraySize:" + heartIndexSet.length);
        return temp;
    }

    public void startDownload(String url) {
        likeImageDownloadUrl = url;
        // The zip file name is the last segment of the URL, which getZipPath then uses; for
        // example, .../res/like.zip gives like.zip.
        parseZipName();

        // The download is skipped when storage is unavailable or getAvailableSize() is below 50.
        // downloading is cleared so that a later refresh may retry.
        if (!StorageUtils.isSdCardAvailable() || StorageUtils.getAvailableSize() < 50) {
            LogUtil.info(TAG, "like_image sd not available");
            downloading = false;
        } else {
            LogUtil.info(TAG, "like_image start download url:" + likeImageDownloadUrl);
            LikeImageDownloader downloader = new LikeImageDownloader(this, likeImageDownloadUrl);
            downloading = true;
            downloader.download();
        }
    }

    public void reset() {
        downloading = false;
        refreshDrawableSource();
    }

    public void onDownloadSucceed() {
        downloading = false;
        retryCount = 0;
        // Paths are reloaded off the calling thread. The version and URL are then saved so that
        // retryDownload can restart from them later.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                loadLocalImagePaths();
            }
        });
        LogUtil.info(TAG, "like_image sCache put likeImageVersion with " + likeImageVersion);
        ConfigPreference.putString("likeImageVersion", likeImageVersion);
        LogUtil.info(TAG, "like_image sCache put likeImageDownloadUrl with " + likeImageDownloadUrl);
        ConfigPreference.putString("likeImageDownloadUrl", likeImageDownloadUrl);
    }

    public void onNetworkError() {
        downloading = false;
        // Counts the failure; the refresh then starts another attempt if the folder is still
        // unusable.
        retryCount++;
        refreshDrawableSource();
        LogUtil.info(TAG, "like_image network error");
    }

    public void onUnzipError() {
        downloading = false;
        retryCount++;
        refreshDrawableSource();
        LogUtil.info(TAG, "like_image unzip error");
    }

    public void setLikeImageVersion(String likeImageVersion) {
        LikeHeartManager.likeImageVersion = likeImageVersion;
    }

    public String getLikeDirPath() {
        return getStorageDir() + "like";
    }

    public String getZipPath() {
        return getStorageDir() + zipName;
    }

    private String getStorageDir() {
        File externalFile = AppContext.getContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available.
        return externalFile != null ? (externalFile.getAbsolutePath() + File.separator) : null;
    }

    private void parseZipName() {
        String[] temp = likeImageDownloadUrl.split("/");
        zipName = temp[temp.length - 1];
        LogUtil.info(TAG, "like_image zip_name:" + zipName);
    }

    private void refreshDrawableSource() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                boolean localFileValid = false;
                String path = getLikeDirPath();
                File file = new File(path);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    // The folder is accepted when its raw file count matches the count recorded at
                    // the last load, or when none has been recorded yet. Paths are loaded only if
                    // they are not already held in memory.
                    if (files != null && (files.length == localFileCount || isFileCountUnset())) {
                        if (localImagePaths == null) {
                            localFileValid = loadLocalImagePaths();
                        } else {
                            localFileValid = true;
                        }
                    }
                }

                // An unusable folder switches back to the bundled images and, unless a download is
                // already running, starts a retry.
                useDefaultDrawable = !localFileValid;
                if (!localFileValid) {
                    count = 6;
                }
                LogUtil.info(TAG, "like_image use default drawable " + useDefaultDrawable);

                if (!localFileValid && !downloading) {
                    retryDownload();
                }
            }
        });

    }

    private boolean loadLocalImagePaths() {
        String path = getLikeDirPath();
        File file = new File(path);

        boolean result = false;
        if (file.exists()) {
            File[] files = file.listFiles();

            if (files == null) {
                useDefaultDrawable = true;
                return false;
            }

            List<String> imgUrls = new ArrayList<>();
            Set<String> imgNameSet = new HashSet<>();
            for (int i = 0; i < files.length; i++) {
                String[] strings = files[i].getName().split("@");
                String imgName = null;
                if (strings != null && strings.length != 0) {
                    imgName = strings[0];
                    if (!imgNameSet.contains(imgName)) {
                        LogUtil.info(TAG, "like_image temp file name:" + imgName);
                        imgNameSet.add(imgName);
                        imgUrls.add(files[i].getAbsolutePath());
                    }
                }
            }
            // With fewer than 6 distinct images, the bundled drawables stay in use.
            if (imgUrls.size() < 6) {
                useDefaultDrawable = true;
                return false;
            }
            String[] imagePaths = new String[imgUrls.size()];
            imgUrls.toArray(imagePaths);
            //sort升序排列
            Arrays.sort(imagePaths);
            // Records the raw file count, duplicates included; refreshDrawableSource later
            // compares the folder against this number.
            localFileCount = files.length;
            localImagePaths = imagePaths;
            count = localImagePaths.length;
            useDefaultDrawable = false;
            result = true;
            LogUtil.info(TAG, "like_image set like image path succeed");
        }
        return result;
    }

    private Drawable decodeDrawable(String path) {
        Drawable drawable = null;
        try {
            // The bitmap is scaled to the screen density. A decode that runs out of memory returns
            // null, so the caller falls back to a bundled drawable.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromPath(path);
            if (bitmapDrawable != null) {
                bitmapDrawable.setTargetDensity(AppContext.getContext().getResources().getDisplayMetrics());
            }
            drawable = bitmapDrawable;
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return drawable;
    }

    private void retryDownload() {
        // Allows up to three attempts after failures, each reusing the version and URL saved by
        // the last success; nothing happens when no URL was saved. At 3 the counter is reset, so a
        // later refresh starts a new round.
        if (retryCount < 3) {
            LogUtil.info(TAG, "like_image redownload count:" + retryCount);
            setLikeImageVersion(ConfigPreference.getString("likeImageVersion", null));
            String url = ConfigPreference.getString("likeImageDownloadUrl", null);
            if (!TextUtils.isEmpty(url)) {
                startDownload(url);
            }
        } else {
            LogUtil.info(TAG, "like_image stop redownload");
            retryCount = 0;
            downloading = false;
        }
    }

    /**
     * localFileCount is -1 until a load succeeds.
     */
    private boolean isFileCountUnset() {
        return localFileCount == -1;
    }
}
