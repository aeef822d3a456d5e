/*
 * Handles the files behind the gifts. Images are put into the Fresco disk cache, and the animation
 * file of each special gift is downloaded, one gift after another, on a new background thread.
 * Once the thread ends, the numbers downloaded are posted to the main thread. The caller is
 * expected to hand them to onSpecialGiftsDownloaded, which marks them in GiftCache's saved list.
 * GiftListDiffer uses isDownloaded to decide which gifts still need their file, and deleteGifts
 * removes the files of gifts that are no longer listed.
 */
package com.elveza.emlive.sdk.gift;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.connect.http.connector.HttpConnector;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The files of the gifts: icons and previews go to the image cache; the animation file of a
 * special gift ("1002") is downloaded to files/gift/&lt;gift number&gt;.
 */
public class GiftResourceManager {

    private static final String TAG = "GiftResourceManager";

    /**
     * Gift type compared by GiftListDiffer; gifts of this type need an animation file on disk.
     */
    static final String TYPE_SPECIAL = "1002";

    /**
     * Told, on the main thread, which gift numbers were downloaded.
     */
    public interface DownloadCallback {
        void onComplete(List<Integer> downloadNos);
    }

    public static File getGiftFile(String giftNo) {
        // AppContext must already hold a context; the gift number is used as the file name as it
        // stands.
        return new File(new File(AppContext.getContext().getFilesDir(), "gift"), giftNo);
    }

    static boolean isDownloaded(String giftNo) {
        // isFile rather than exists, so a directory with the gift's name does not count as
        // downloaded.
        return giftNo != null && getGiftFile(giftNo).isFile();
    }

    /**
     * Puts the image into the disk cache; skipped while the image pipeline is not set up.
     */
    public static void prefetch(String url) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        // Only the disk cache is filled, not memory, and no caller context is passed.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
    }

    public static void deleteGifts(List<GiftItem> gifts) {
        for (GiftItem gift : gifts) {
            if (gift.getGiftNo() == null) {
                continue;
            }
            File file = getGiftFile(gift.getGiftNo());
            // A file that cannot be deleted is only logged, and the rest of the list is still
            // handled.
            if (file.exists() && !file.delete()) {
                LogUtil.info(TAG, "em_gift cannot delete " + file);
            }
        }
    }

    /**
     * Downloads the animation files of the saved gifts of these numbers on a background thread.
     */
    public static void downloadSpecialGifts(final List<Integer> giftNos,
            final DownloadCallback callback) {
        // Each call starts its own thread. callback must be non-null, because it is called on the
        // main thread without a check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Integer> done = new ArrayList<>();
                for (Integer no : giftNos) {
                    // Looks the number up in the saved list, so the list must be saved before this
                    // runs; a number not found is skipped without a log.
                    GiftItem gift = GiftCache.find(String.valueOf(no));
                    // A gift counts as done only when download returns true, so a failed file
                    // leaves its number out of done.
                    if (gift != null && download(gift.getResourceUrl(), getGiftFile(gift.getGiftNo()))) {
                        done.add(no);
                    }
                }
                // done is handed to the main thread only after the loop has ended, so the callback
                // sees the final list.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(done);
                    }
                });
            }
        }, "gift-download").start();
    }

    /**
     * Marks the downloaded gifts in the saved list and tells the listener.
     */
    public static void onSpecialGiftsDownloaded(List<Integer> downloadNos, GiftLoadListener listener) {
        GiftCache.markDownloaded(downloadNos);
        if (listener != null) {
            listener.onGiftsDownloaded(downloadNos);
        }
    }

    private static boolean download(String url, File target) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File dir = target.getParentFile();
        // Creates files/gift on the first download; if it cannot be made, the download fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The data is written to a ".part" file and renamed at the end, so the target name only
        // ever holds a complete file for isDownloaded to find.
        File part = new File(dir, target.getName() + ".part");
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the OkHttp response, and with it the body stream, on every
        // path.
        try (Response response = HttpConnector.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtil.info(TAG, "em_gift download " + url + " failed: " + response.code());
                return false;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The rename's result is the download's result, so a failed rename reports the gift as
            // not done.
            return part.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.info(TAG, "em_gift download " + url + " failed: " + e.getMessage());
            // Removes the partial file after an error, so the next attempt starts from an empty
            // file.
            part.delete();
            return false;
        }
    }
}
