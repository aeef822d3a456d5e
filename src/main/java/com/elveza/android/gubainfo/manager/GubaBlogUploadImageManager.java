/*
 * Turns the paragraph list into one HTML string on a background thread, then hands it to
 * GubaPostBlogManager on the main thread. doInBackground adds each paragraph's escaped text and,
 * through encodeImage, its picture as an inline base64 JPEG data URI. onPostExecute sends the body
 * with the stored post id, title and reply setting. Its handler clears the draft from
 * DraftsDataCache. Any arguments given to execute are ignored.
 */
package com.elveza.android.gubainfo.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.gubainfo.network.bean.BlogPostListData;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a blog post: builds its HTML body from the paragraphs (text, and each picture scaled down
 * and embedded as a JPEG) off the main thread, then posts it. A draft it was written from is
 * deleted once the post succeeds.
 */
public class GubaBlogUploadImageManager extends AsyncTask<String, Void, String> {

    private static final String TAG = "GubaBlogUploadImageManager";
    private static final int MAX_SIDE = 1000;

    private final String postId;
    private final List<BlogPostListData> paragraphs;
    private final String title;
    private final int replyAuthority;
    private final int draftId;

    public GubaBlogUploadImageManager(String postId, ArrayList<BlogPostListData> paragraphs, String title,
                                      int replyAuthority, int draftId) {
        this.postId = postId;
        // The list is copied, so later changes by the caller do not change what is sent. A null
        // list becomes empty and yields an empty body.
        this.paragraphs = paragraphs == null ? new ArrayList<BlogPostListData>() : new ArrayList<BlogPostListData>(paragraphs);
        this.title = title;
        this.replyAuthority = replyAuthority;
        this.draftId = draftId;
    }

    @Override
    protected String doInBackground(String... params) {
        StringBuilder body = new StringBuilder();
        for (BlogPostListData paragraph : paragraphs) {
            if (paragraph == null) {
                continue;
            }
            if (!TextUtils.isEmpty(paragraph.getContent())) {
                // Escaping makes characters such as < or & show as text instead of markup. Null or
                // empty text adds no element.
                body.append("<p>").append(Html.escapeHtml(paragraph.getContent())).append("</p>");
            }
            String image = encodeImage(paragraph.getImgPath());
            if (image != null) {
                body.append("<p><img src=\"data:image/jpeg;base64,").append(image).append("\"/></p>");
            }
        }
        return body.toString();
    }

    /**
     * Returns null for an empty path, a file that does not decode, or any exception. Otherwise
     * returns base64 with no line breaks, so it fits in one attribute.
     */
    private static String encodeImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample size doubles until the longer side over it is at most MAX_SIDE. For
            // 4000x3000: 4000, 2000, then 1000, which stops at 4, giving about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            bitmap.recycle();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(TAG, "image not read: " + path);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String text) {
        // The handler is bound to the main looper, so handleMessage runs on the main thread
        // whichever thread the reply comes from.
        new GubaPostBlogManager(postId, text, title, replyAuthority).send(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                // The draft is removed only for a bundle reporting success and a positive draftId.
                // On failure it stays.
                if (bundle != null && bundle.getBoolean(GubaPostBlogManager.TAG_IS_SUCCESS) && draftId > 0) {
                    new DraftsDataCache(AppContextHolder.getContext()).deleteCache(String.valueOf(draftId));
                }
            }
        });
    }
}
