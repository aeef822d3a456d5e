package com.elveza.lkvideo.util;

import android.text.TextUtils;

import com.elveza.lkvideo.data.ElribexVideoStore;

/**
 * The video screen's view of the current session ({@link ElribexVideoStore}) and the answer of
 * its last photo upload. Without a user id the upload authenticates by the hash code in a header.
 */
public class VideoSessionStore {

    private static final VideoSessionStore INSTANCE = new VideoSessionStore();

    private String result;

    public static VideoSessionStore getInstance() {
        return INSTANCE;
    }

    public boolean isHeaderAuth() {
        return TextUtils.isEmpty(getUid());
    }

    public String getUploadUrl() {
        return ElribexVideoStore.getInstance().getUploadUrl();
    }

    public String getUid() {
        return ElribexVideoStore.getInstance().getUid();
    }

    public String getHashCode() {
        return ElribexVideoStore.getInstance().getHashcode();
    }

    public void saveResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
