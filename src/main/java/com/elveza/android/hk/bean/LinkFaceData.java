/*
 * Plain data holder for the upload settings of the H5 account-opening page; it has only getters,
 * so its seven string fields hold whatever a JSON parser or other field-level filler sets and stay
 * null otherwise.
 */
package com.elveza.android.hk.bean;

/**
 * H5 开户页传来的视频/照片/签名上传参数（JSON）。
 */
public class LinkFaceData {

    private String submitVideoURL;
    private String videoType;
    private String submitPhotoURL;
    private String photoType;
    private String signatureType;
    private String uid;
    private String randomCode;

    public String getSubmitVideoURL() {
        return submitVideoURL;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getSubmitPhotoURL() {
        return submitPhotoURL;
    }

    public String getPhotoType() {
        return photoType;
    }

    public String getSignatureType() {
        return signatureType;
    }

    public String getUid() {
        return uid;
    }

    public String getRandomCode() {
        return randomCode;
    }
}
