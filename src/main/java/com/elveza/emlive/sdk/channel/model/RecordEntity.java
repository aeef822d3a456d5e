/*
 * Playback record model read by Gson from a channel record response, extending Channel. It holds
 * two sources of playable files: an HLS block, and plain lists of files and durations. The getters
 * choose between them in order: HLS files when present, otherwise the plain lists, otherwise an
 * empty list. HLS file URLs are decrypted with ApiUrl.videoKey when the inherited view type is 1
 * or the record is charged. The two fields at the end hold client-side playback state and carry no
 * SerializedName.
 */
package com.elveza.emlive.sdk.channel.model;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiUrl;
import com.google.gson.annotations.SerializedName;
import com.elribex.android.util.haitunutil.CryptoUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class RecordEntity extends Channel implements Serializable {

    /**
     * 录制文件列表
     */
    @SerializedName("record_file_set")
    private List<String> recordFileSet;

    /**
     * 每个录制文件的时长
     */
    @SerializedName("record_file_duration")
    private List<Integer> recordFileDuration;

    @SerializedName("top_users")
    private List<VodTopUser> topUsers;

    @SerializedName("record_hls")
    private RecordHlsEntity recordHls;

    /**
     * Nested records of this same type.
     */
    @SerializedName("comm_videos")
    private List<RecordEntity> videoInfos;

    @SerializedName("otype_video")
    private List<VideoType> videoTypes;

    public List<String> getRecordFileSet() {
        return recordFileSet;
    }

    public void setRecordFileSet(List<String> recordFileSet) {
        this.recordFileSet = recordFileSet;
    }

    public List<Integer> getRecordFileDuration() {
        return recordFileDuration;
    }

    public void setRecordFileDuration(List<Integer> recordFileDuration) {
        this.recordFileDuration = recordFileDuration;
    }

    public List<VodTopUser> getTopUsers() {
        return topUsers;
    }

    public void setTopUsers(List<VodTopUser> topUsers) {
        this.topUsers = topUsers;
    }

    public RecordHlsEntity getRecordHls() {
        return recordHls;
    }

    public void setRecordHls(RecordHlsEntity recordHls) {
        this.recordHls = recordHls;
    }

    public List<RecordEntity> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<RecordEntity> videoInfos) {
        this.videoInfos = videoInfos;
    }

    /**
     * The view type and charge check runs for each file but depends only on this record, so either
     * all HLS URLs are decrypted or none are. A file whose decryption throws is left out after its
     * stack trace prints, so the result can be shorter than the HLS file list. The recordFileSet
     * list is returned itself, not a copy.
     */
    public List<String> getVideoRecordFiles() {
        String key = ApiUrl.videoKey;
        if (recordHls != null && recordHls.getVideoFiles() != null && recordHls.getVideoFiles().size() != 0) {
            List<String> results = new ArrayList<>();
            for (VideoFile videoFile : recordHls.getVideoFiles()) {
                // 特定观看类型或收费视频的地址需要解密
                if (getViewType() == 1 || isCharge()) {
                    try {
                        results.add(CryptoUtil.decrypt(videoFile.getVideoUrl(), key));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    results.add(videoFile.getVideoUrl());
                }
            }
            return results;
        } else if (recordFileSet != null && recordFileSet.size() != 0) {
            return recordFileSet;
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Chooses its source by the same test as getVideoRecordFiles and takes each HLS file's
     * duration in order, so for HLS records both lists follow the same file order.
     */
    public List<Integer> getVideoRecordFileDuration() {
        if (recordHls != null && recordHls.getVideoFiles() != null && recordHls.getVideoFiles().size() != 0) {
            List<Integer> results = new ArrayList<>();
            for (VideoFile videoFile : recordHls.getVideoFiles()) {
                results.add(videoFile.getVideoDuration());
            }
            return results;
        } else if (recordFileDuration != null && recordFileDuration.size() != 0) {
            return recordFileDuration;
        } else {
            return new ArrayList<Integer>();
        }
    }

    /**
     * Builds the full list again on each call, decrypting again for HLS records. It returns ""
     * when the list is empty; otherwise the index must be within the list size or get throws
     * IndexOutOfBoundsException.
     */
    public String getVideoRecordFilesByIndex(int index) {
        List<String> results = getVideoRecordFiles();
        if (results == null || results.size() == 0) {
            return "";
        }
        return results.get(index);
    }

    /**
     * Follows the same rule as the URL lookup: 0 when there are no durations, otherwise the index
     * must be in range.
     */
    public int getVideoRecordFileDurationByIndex(int index) {
        List<Integer> results = getVideoRecordFileDuration();
        if (results == null || results.size() == 0) {
            return 0;
        }
        return results.get(index);
    }

    /**
     * 是否录制文件是HLS的。
     */
    public boolean isRecordFileHLS() {
        if (recordHls != null && recordHls.getVideoFiles() != null && recordHls.getVideoFiles().size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * 得到第一个MP4回放地址
     */
    public String getMp4Url() {
        // Returns the MP4 URL from the first video type that yields a non-empty one, skipping
        // types whose getMP4Url is null or empty, and null when none does.
        String mp4Url = null;
        if (videoTypes == null || videoTypes.size() == 0) {
            return null;
        } else {
            for (VideoType videoType : videoTypes) {
                mp4Url = videoType.getMP4Url();
                if (!TextUtils.isEmpty(mp4Url)) {
                    return mp4Url;
                }
            }
        }
        return null;
    }

    //---------------------以下为本地缓存数据--------- Start--------
    private boolean isPlaying;
    private int mLastArea = 4;

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getLastArea() {
        return mLastArea;
    }

    public void setLastArea(int lastArea) {
        mLastArea = lastArea;
    }
    //---------------------以上为本地缓存数据---------- End---------

}
