/*
 * Carries the state of one CA image step in a single lazily created instance: callback id,
 * timeout, the image values, upload target, identity fields and the image type being handled. The
 * constructor is private and getInstance always returns the same object, so every caller reads and
 * writes the same fields. CaCallbackScriptBuilder therefore sees whatever callback id and image
 * type were set last.
 */
package com.elveza.android.trade.h5.bean;

public class TradeH5CaInfo {
    private int callbackId;
    /**
     * Starts at 200 until setTimeout replaces it, while callbackId starts at 0 and imageType at
     * null.
     */
    private int timeout = 200;
    private String frontImage;
    private String backImage;
    private String faceImage;
    private String uploadUrl;
    private String idNumber;
    private String userName;

    private ImageType imageType;

    private TradeH5CaInfo() {
    }

    public static TradeH5CaInfo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built when InstanceHolder is first touched inside getInstance, and JVM class
     * initialization creates it exactly once.
     */
    private static class InstanceHolder {
        private static TradeH5CaInfo instance = new TradeH5CaInfo();
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(String frontImage) {
        this.frontImage = frontImage;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public enum ImageType {
        IDCARD_HEAD(1), IDCARD_EMBLEM(2), FACE(3);
        private int type;

        ImageType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Maps a numeric code back to its constant. 1 and 2 give the two ID card sides, and every
         * other code, such as 0 or 9, falls through to FACE just like 3.
         */
        public static ImageType instance(int i) {
            if (IDCARD_HEAD.type == i) {
                return IDCARD_HEAD;
            } else if (IDCARD_EMBLEM.type == i) {
                return IDCARD_EMBLEM;
            } else if (FACE.type == i) {
                return FACE;
            } else {
                return FACE;
            }
        }
    }

}
