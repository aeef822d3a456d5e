/*
 * Gson model for one stored video variant, holding its file type and file sets; getMP4Url reads a
 * URL only from the first file set.
 */
package com.elveza.emlive.sdk.channel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoType implements Serializable {

    /**
     * 服务器上存储文件的数据信息
     */
    @SerializedName("file_set")
    private List<FileSet> fileSets;

    /**
     * 视频文件类型，如mp4
     */
    @SerializedName("file_type")
    private String fileType;

    public String getMP4Url() {
        String mp4Url = null;
        // The type check ignores case, so "MP4" matches; any other type, or a missing first set,
        // yields null.
        if (fileType == null || fileSets == null || fileSets.size() == 0 || fileSets.get(0) == null) {
            return null;
        } else {
            String mp4Flag = "mp4".toLowerCase();
            if (mp4Flag.equals(fileType.toLowerCase())) {
                mp4Url = fileSets.get(0).getUrl();
            }
        }
        return mp4Url;
    }
}
