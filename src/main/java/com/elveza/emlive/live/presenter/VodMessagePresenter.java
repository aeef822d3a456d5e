package com.elveza.emlive.live.presenter;

/**
 * Plays the chat record of a replay along with it: loads the record, follows the progress over
 * the segments and seeks, and hands the page the messages as they fall due.
 */
public interface VodMessagePresenter {

    void setRecordInfo(String anchorId, int vodId, String subDir);

    void setTotalDuration(int totalDuration);

    void setCurrentDuration(int segmentDuration);

    void onProgress(int progress);

    void onSegmentChanged(int segmentDuration);

    void onStartSeek(int progress);

    void onStopSeek(int position);

    void reset();

    void destroy();
}
