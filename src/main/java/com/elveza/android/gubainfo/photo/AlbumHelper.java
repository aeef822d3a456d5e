/*
 * Queries the media store for images, optionally filtered by MIME type and sorted by modification
 * time descending, and groups them by album display name into ImageBucket lists. init configures
 * one shared instance. getImageBucketList caches the last read until it is asked to refresh.
 * getPhotoList flattens the buckets into one list for an all-photos view. Selection flags are set
 * only when photos are read, so a changed selected list takes effect only after init and a
 * refreshed read.
 */
package com.elveza.android.gubainfo.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the photos of the device from the media store, newest first, grouped into albums. Photos
 * whose path is in the selected list come marked as selected.
 */
public class AlbumHelper {

    /**
     * One instance is shared by all callers, and every init call overwrites its context, selection
     * and MIME filter.
     */
    private static AlbumHelper instance;

    private Context context;
    private List<String> selectedPaths;
    private String[] mimeTypes;
    private List<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    /**
     * @param selectedPaths paths already picked
     * @param mimeTypes     MIME types to list (e.g. image/jpeg), or null for all images
     */
    public static synchronized AlbumHelper init(Context context, List<String> selectedPaths, String[] mimeTypes) {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        instance.context = context.getApplicationContext();
        instance.selectedPaths = selectedPaths;
        instance.mimeTypes = mimeTypes;
        return instance;
    }

    /**
     * The albums, read again when refresh is set or nothing was read yet.
     */
    public synchronized List<ImageBucket> getImageBucketList(boolean refresh) {
        // The cached list survives an init with a new filter or selection, so pass refresh as true
        // after such a change.
        if (refresh || bucketList == null) {
            bucketList = readBuckets();
        }
        return bucketList;
    }

    private List<ImageBucket> readBuckets() {
        // A LinkedHashMap keeps albums in the order their first photo appears, so with
        // newest-first rows the album holding the newest photo comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection = null;
        // Adds one placeholder per MIME type. For two types the selection reads MIME_TYPE IN
        // (?,?), and the array is bound as its arguments.
        if (mimeTypes != null && mimeTypes.length > 0) {
            StringBuilder sb = new StringBuilder(MediaStore.Images.Media.MIME_TYPE).append(" IN (");
            for (int i = 0; i < mimeTypes.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
            }
            selection = sb.append(')').toString();
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selection == null ? null : mimeTypes, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // query may return null, and an empty list is returned in that case.
            if (cursor == null) {
                return new ArrayList<ImageBucket>();
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows without a file path are skipped, so they appear in no album.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                // Photos with no bucket name, or with no name column, all share the single bucket
                // whose key is empty.
                String key = name == null ? "" : name;
                ImageBucket bucket = buckets.get(key);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = key;
                    buckets.put(key, bucket);
                }
                ImageItem item = new ImageItem();
                item.imagePath = path;
                item.isSelected = selectedPaths != null && selectedPaths.contains(path);
                bucket.imageList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }

    /**
     * All photos of all albums, in album order.
     */
    public static List<ImageItem> getPhotoList(List<ImageBucket> bucketList) {
        // The result is never null: a null bucket list gives an empty list.
        List<ImageItem> list = new ArrayList<ImageItem>();
        if (bucketList != null) {
            for (ImageBucket bucket : bucketList) {
                list.addAll(bucket.imageList);
            }
        }
        return list;
    }
}
