package com.elveza.android.kaihu.h5;

/**
 * The calls that the account-opening H5 pages make into the app: photos of the ID card and other
 * papers, the video verification and the face check.
 */
public interface IWebKaihuH5Methods {
    /**
     * Scans the ID card (front when photoType is 1) and uploads the images to imgUrl1/imgUrl2.
     */
    void openLocalIDScanner(String id, String handle, int photoType, String imgUrl1, String imgUrl2);

    /**
     * Takes a photo with the camera and uploads it to url.
     */
    void openLocalCamera(String id, String handle, int photoType, String url);

    /**
     * Picks a photo from the gallery and uploads it to url.
     */
    void openLocalGallery(String id, String handle, int photoType, String url);

    /**
     * Starts the video verification with the connection parameters in paramJson.
     */
    void openAnyChatVideo(String paramJson);

    /**
     * Plays the recorded video at videoPath.
     */
    void playVideo(String videoPath);

    /**
     * Opens the app's own camera page; json holds the photo type, user, hash code and upload address.
     */
    void emH5CustomCamera(String json);

    /**
     * Starts the face check; json holds the upload addresses and the user's codes.
     */
    void openLinkFace(String json);
}
