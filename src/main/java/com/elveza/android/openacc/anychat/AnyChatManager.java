package com.elveza.android.openacc.anychat;

/**
 * Holds the state of one video-verification session of the account-opening flow: the login data
 * the H5 page hands over, and, once the video screen ends, its result (state 6 = a finished
 * recording, the video path and the result type) for the page to read back.
 */
public class AnyChatManager {
    /** The video screen ended with a result that the page has not read yet. */
    public static final int STATE_FINISHED = 6;

    private static final AnyChatManager INSTANCE = new AnyChatManager();

    private String userId = "";
    private String password = "";
    private String hashcode = "";
    private String photoUrl = "";
    private int state;
    private String videoPath = "";
    private String videoResultType = "";

    private AnyChatManager() {
    }

    public static AnyChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** The user whose video the result belongs to, the one that logged in. */
    public synchronized String getVideoUserId() {
        return userId;
    }

    public synchronized void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public synchronized void setHashcode(String hashcode) {
        this.hashcode = hashcode == null ? "" : hashcode;
    }

    public synchronized void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl == null ? "" : photoUrl;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized String getVideoPath() {
        return videoPath;
    }

    public synchronized String getVideoResultType() {
        return videoResultType;
    }

    /**
     * Records the end of the video screen: the recorded file (empty when none) and the result type
     * the page expects, and marks the result as waiting to be read.
     */
    public synchronized void finish(String videoPath, String resultType) {
        this.videoPath = videoPath == null ? "" : videoPath;
        this.videoResultType = resultType == null ? "" : resultType;
        this.state = STATE_FINISHED;
    }
}
