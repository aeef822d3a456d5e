/*
 * Holds one process-wide set of plain values for the video session. Callers fill it through the
 * setters and read it back through the getters. Nothing is validated, synchronized or cleared
 * here, so values stay until they are overwritten.
 */
package com.elveza.lkvideo.data;

/**
 * The account-opening video session the web page hands over: user, hash code, password, upload
 * addresses, photo type and the hint read out.
 */
public class ElribexVideoStore {

    /**
     * Created eagerly and never replaced, so every getInstance call returns the same object.
     */
    private static final ElribexVideoStore INSTANCE = new ElribexVideoStore();

    private String uid;
    private String hashcode;
    /**
     * Write-only in this class: it has a setter but no getter.
     */
    private String password;
    private String photoType;
    private String uploadUrl;
    private String secondUploadUrl;
    private String hintText;

    public static ElribexVideoStore getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getSecondUploadUrl() {
        return secondUploadUrl;
    }

    public void setSecondUploadUrl(String secondUploadUrl) {
        this.secondUploadUrl = secondUploadUrl;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }
}
