package com.elveza.android.gubainfo.util;

import com.elveza.android.gubainfo.photo.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the photo list of the photo picker to the image viewer, which is too large for an intent.
 */
public class ImageItemListManager {

    private static final ImageItemListManager INSTANCE = new ImageItemListManager();

    private List<ImageItem> imageItemList;

    public static ImageItemListManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setImageItemList(List<ImageItem> list) {
        imageItemList = list == null ? null : new ArrayList<ImageItem>(list);
    }

    public synchronized List<ImageItem> getImageItemList() {
        return imageItemList;
    }

    public synchronized void clearList() {
        imageItemList = null;
    }
}
